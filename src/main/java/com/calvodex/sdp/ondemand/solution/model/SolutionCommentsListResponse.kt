/*
 * Models the JSON body of a list of solution comments for Gson to parse. The top-level class holds
 * one page of comments, its paging info and status entries, and each nested class mirrors one JSON
 * object. Properties are matched by their @SerializedName keys, not by their Kotlin names. Gson
 * builds these objects by reflection, so a key missing from the JSON leaves the property null even
 * though its Kotlin type is non-null.
 */
package com.calvodex.sdp.ondemand.solution.model

import com.google.gson.annotations.SerializedName

/**
 * Response status arrives as a JSON array, so it is read as a list of status and code pairs, not
 * as a single object.
 */
data class SolutionCommentsListResponse(
    @SerializedName("comments")
    val comments: List<Comment>,
    @SerializedName("list_info")
    val listInfo: ListInfo,
    @SerializedName("response_status")
    val responseStatus: List<ResponseStatusSort>
) {



    /**
     * The comment text is the only var in this model, so it can be reassigned after parsing while
     * every other field stays fixed.
     */
    data class Comment(
        @SerializedName("comment")
        var comment: String,
        @SerializedName("created_time")
        val createdTime: CreatedTime,
        @SerializedName("id")
        val id: String,
        @SerializedName("is_public")
        val isPublic: Boolean,
        @SerializedName("solution")
        val solution: Solution,
        @SerializedName("updated_time")
        val updatedTime: UpdatedTime,
        @SerializedName("user")
        val user: User
    )

    /**
     * Same display_value and value pair as UpdatedTime and DisplayId, but each is a separate type,
     * so one cannot be passed where another is expected.
     */
    data class CreatedTime(
        @SerializedName("display_value")
        val displayValue: String,
        @SerializedName("value")
        val value: String
    )

    data class Solution(
        @SerializedName("approval_status")
        val approvalStatus: ApprovalStatus,
        @SerializedName("display_id")
        val displayId: DisplayId,
        @SerializedName("id")
        val id: String,
        @SerializedName("template")
        val template: Template,
        @SerializedName("title")
        val title: String
    )

    data class UpdatedTime(
        @SerializedName("display_value")
        val displayValue: String,
        @SerializedName("value")
        val value: String
    )

    /**
     * Because department is typed Any, Gson keeps whatever JSON shape arrives: a map for an
     * object, a String, a Double for a number, or null.
     */
    data class User(
        @SerializedName("department")
        val department: Any,
        @SerializedName("email_id")
        val emailId: String,
        @SerializedName("first_name")
        val firstName: String,
        @SerializedName("id")
        val id: String,
        @SerializedName("is_technician")
        val isTechnician: Boolean,
        @SerializedName("is_vip_user")
        val isVipUser: Boolean,
        @SerializedName("job_title")
        val jobTitle: String,
        @SerializedName("last_name")
        val lastName: String,
        @SerializedName("mobile")
        val mobile: String,
        @SerializedName("name")
        val name: String,
        @SerializedName("phone")
        val phone: String,
        @SerializedName("photo_url")
        val photoUrl: String,
        @SerializedName("user_scope")
        val userScope: String
    )

    data class DisplayId(
        @SerializedName("display_value")
        val displayValue: String,
        @SerializedName("value")
        val value: String
    )

    /**
     * Paging data for this page of rows; hasMoreRows says whether further rows exist past this
     * page.
     */
    data class ListInfo(
        @SerializedName("has_more_rows")
        val hasMoreRows: Boolean,
        @SerializedName("row_count")
        val rowCount: Int,
        @SerializedName("sort_field")
        val sortField: String,
        @SerializedName("sort_order")
        val sortOrder: String,
        @SerializedName("start_index")
        val startIndex: Int
    )

    data class ApprovalStatus(
        @SerializedName("id")
        val id: String
    )

    data class ResponseStatusSort(
        @SerializedName("status")
        val status: String,
        @SerializedName("status_code")
        val statusCode: Int
    )

    data class Template(
        @SerializedName("id")
        val id: String
    )

}
