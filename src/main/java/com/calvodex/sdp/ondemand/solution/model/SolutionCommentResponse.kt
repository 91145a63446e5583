/*
 * Describes the JSON body returned for one solution comment so that Gson can turn it into Kotlin
 * objects. The outer class holds a raw status element and one SolutionComment. That comment nests
 * its Solution, a CreatedTime and a User, and Solution in turn nests ApprovalStatus, DisplayId and
 * Template. Each property is bound to its JSON key through SerializedName, so Kotlin names can
 * change while the key strings must match the payload.
 */
package com.calvodex.sdp.ondemand.solution.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * response_status is kept as a JsonElement, so its shape is not fixed here and callers read it
 * through Gson's tree API.
 */
data class SolutionCommentResponse(
    @SerializedName("response_status")
    val responseStatus: JsonElement,
    @SerializedName("solution_comment")
    val solutionComment: SolutionComment
) {
    data class ApprovalStatus(
        @SerializedName("id")
        val id: String
    )

    /**
     * Holds a time as two strings, the formatted display_value and the raw value; no date parsing
     * happens here.
     */
    data class CreatedTime(
        @SerializedName("display_value")
        val displayValue: String,
        @SerializedName("value")
        val value: String
    )

    /**
     * Has the same two fields as CreatedTime but is a distinct type, so the two cannot be passed
     * for each other.
     */
    data class DisplayId(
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

    /**
     * updated_time is typed Any, so Gson fills it with whatever it builds for an untyped value: a
     * map for an object, a Double for a number, a String, or null.
     */
    data class SolutionComment(
        @SerializedName("comment")
        val comment: String,
        @SerializedName("created_time")
        val createdTime: CreatedTime,
        @SerializedName("id")
        val id: String,
        @SerializedName("is_public")
        val isPublic: Boolean,
        @SerializedName("solution")
        val solution: Solution,
        @SerializedName("updated_time")
        val updatedTime: Any,
        @SerializedName("user")
        val user: User
    )

    data class Template(
        @SerializedName("id")
        val id: String
    )

    /**
     * department is Any for the same reason as updated_time; every other field is a String or
     * Boolean read directly from its key.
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
}
