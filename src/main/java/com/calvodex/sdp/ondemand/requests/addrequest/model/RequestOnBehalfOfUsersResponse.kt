/*
 * Maps the JSON body that lists on_behalf_of users, via Gson SerializedName keys, together with
 * the list_info paging data returned for that list.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.model

import androidx.room.Embedded
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.SDPSiteObject
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse

data class RequestOnBehalfOfUsersResponse(
    @SerializedName("list_info")
    val listInfo : ListInfo,
    @SerializedName("on_behalf_of")
    val onBehalfOf: ArrayList<OnBehalfOf>
) {
    /**
     * Only id, name and isVipUser are non-null; id and name implement the SDPObjectFaFr members,
     * and every other field may be missing.
     */
    data class OnBehalfOf(
        @SerializedName("department")
        @Embedded
        var department: Department?,
        @SerializedName("email_id")
        var emailId: String?,
        @SerializedName("employee_id")
        var employeeId: String?,
        @SerializedName("id")
        override var id: String,
        @SerializedName("is_vip_user")
        var isVipUser: Boolean,
        @SerializedName("job_title")
        var jobTitle: String?,
        @SerializedName("login_user")
        var loginUser: Boolean?,
        @SerializedName("mobile")
        var mobile: String?,
        @SerializedName("name")
        override var name: String,
        @SerializedName("phone")
        var phone: String?,
        @SerializedName("photo_url")
        var photoUrl: String?,
        @SerializedName("site")
        @Embedded
        var site: RequestListResponse.Request.Site?
    ) : SDPObjectFaFr {
        data class Department(
            @SerializedName("id")
            var id: String,
            @SerializedName("name")
            var name: String,
            @SerializedName("site")
            @Embedded
            var site: SDPSiteObject?
        )
    }

    /**
     * Paging metadata for the returned list, read straight from list_info; no field here is
     * nullable.
     */
    data class ListInfo(
        @SerializedName("has_more_rows")
        var hasMoreRows: Boolean,
        @SerializedName("row_count")
        var rowCount: Int,
        @SerializedName("sort_field")
        var sortField: String,
        @SerializedName("start_index")
        var startIndex: Int
    )
}
