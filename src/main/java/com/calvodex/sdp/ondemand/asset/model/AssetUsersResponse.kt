/*
 * Models a paged user-list response that Gson fills from JSON, with each field mapped by its
 * @SerializedName key. The user, department and site entries implement SDPObjectFaFr through their
 * id and name properties, and they are also Parcelable. The outer response and ListInfo are not
 * Parcelable, so only the individual entries can be passed on through a Parcel.
 */
package com.calvodex.sdp.ondemand.asset.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.SDPSiteObject
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import kotlinx.parcelize.Parcelize

data class AssetUsersResponse(
    @SerializedName("list_info")
    val listInfo: ListInfo,
    @SerializedName("user")
    val users: List<User>
) {
    @Parcelize
    data class User(
        @SerializedName("department")
        val department: Department?,

        @SerializedName("email_id")
        val emailId: String?,

        @SerializedName("employee_id")
        val employeeId: String?,

        @SerializedName("first_name")
        val firstName: String?,

        @SerializedName("id")
        override val id: String,

        @SerializedName("is_vip_user")
        val isVipUser: Boolean,

        @SerializedName("job_title")
        val jobTitle: String?,

        @SerializedName("last_name")
        val lastName: String?,

        @SerializedName("login_user")
        val loginUser: Boolean,

        @SerializedName("mobile")
        val mobile: String?,

        @SerializedName("name")
        override val name: String,

        @SerializedName("phone")
        val phone: String?,

        @SerializedName("photo_url")
        val photoUrl: String?,

        @SerializedName("site")
        val site: Site?
    ) : SDPObjectFaFr, Parcelable {
        @Parcelize
        data class Department(
            @SerializedName("id")
            override val id: String,

            @SerializedName("name")
            override val name: String,

            @SerializedName("site")
            val site: SDPSiteObject?,
        ) : SDPObjectFaFr, Parcelable

        /**
         * isDefault is read from the JSON key "id_default", so that key string, not the property
         * name, decides the mapping.
         */
        @Parcelize
        data class Site(
            @SerializedName("id")
            override val id: String,

            @SerializedName("name")
            override val name: String,

            @SerializedName("id_default")
            val isDefault: Boolean,

            @SerializedName("deleted")
            val deleted: Boolean
        )  : SDPObjectFaFr, Parcelable
    }

    /**
     * hasMoreRows reports whether the server has rows beyond this page.
     */
    data class ListInfo(
        @SerializedName("has_more_rows")
        val hasMoreRows: Boolean,

        @SerializedName("row_count")
        val rowCount: Int,

        @SerializedName("sort_field")
        val sortField: String,

        @SerializedName("start_index")
        val startIndex: Int,
    )
}
