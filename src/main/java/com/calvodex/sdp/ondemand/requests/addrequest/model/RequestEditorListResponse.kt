/*
 * Models one JSON page of editors, read by Gson: a list of editors that may be null, plus paging
 * details in ListInfo. Each Editor satisfies SDPObjectFaFr through its overridden id and name. Its
 * department and site are marked @Embedded, so if Editor is used in a Room entity their fields
 * become columns of the Editor row.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.model

import androidx.room.Embedded

import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse

data class RequestEditorListResponse(
    @SerializedName("editor")
    val editor: List<Editor>?,
    @SerializedName("list_info")
    val listInfo: ListInfo
) {
    /**
     * Only id and name are non-null here, as SDPObjectFaFr requires. When department or site is
     * null, Room writes their embedded columns as null.
     */
    data class Editor(
        @SerializedName("department")
        @Embedded
        var department: RequestListResponse.Request.Requester.Department?,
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
        var loginUser: Boolean,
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
        var site: Site?
    ) : SDPObjectFaFr {
        data class Site(
            @SerializedName("deleted")
            var deleted: Boolean,
            @SerializedName("id")
            var id: String,
            @SerializedName("name")
            var name: String
        )
    }

    /**
     * Paging details returned with the editor list; hasMoreRows shows whether more rows exist
     * beyond this page.
     */
    data class ListInfo(
        @SerializedName("has_more_rows")
        var hasMoreRows: Boolean,
        @SerializedName("row_count")
        var rowCount: Int,
        @SerializedName("sort_field")
        var sortField: String
    )
}
