/*
 * Holds the Gson-mapped shape of a task comments response: a comment list, list info and a raw
 * status element. Each nested class mirrors one JSON object, and @SerializedName ties each
 * property to its snake_case key.
 */
package com.calvodex.sdp.ondemand.task.model

import androidx.annotation.Keep
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

@Keep
data class TaskCommentsResponse(
    @SerializedName("comments")
    var comments: List<Comment>?,
    @SerializedName("list_info")
    var listInfo: ListInfo?,
    @SerializedName("response_status")
    var responseStatus: JsonElement
) {
    /**
     * Only createdTime and id are declared non-nullable; the other fields accept missing keys as
     * null.
     */
    @Keep
    data class Comment(
        @SerializedName("comment")
        var comment: String?,
        @SerializedName("created_by")
        var createdBy: CreatedBy?,
        @SerializedName("created_time")
        var createdTime: CreatedTime,
        @SerializedName("id")
        var id: String,
        @SerializedName("task")
        var task: Task?
    ) {
        /**
         * department, mobile and phone are typed Any?, so they hold whatever form Gson builds from
         * the JSON.
         */
        @Keep
        data class CreatedBy(
            @SerializedName("department")
            var department: Any?,
            @SerializedName("email_id")
            var emailId: String?,
            @SerializedName("id")
            var id: String?,
            @SerializedName("is_technician")
            var isTechnician: Boolean?,
            @SerializedName("is_vip_user")
            var isVipUser: Boolean?,
            @SerializedName("mobile")
            var mobile: Any?,
            @SerializedName("name")
            var name: String?,
            @SerializedName("phone")
            var phone: Any?,
            @SerializedName("photo_url")
            var photoUrl: String?
        )

        /**
         * Both values stay strings; nothing here parses them into a time type.
         */
        @Keep
        data class CreatedTime(
            @SerializedName("display_value")
            var displayValue: String,
            @SerializedName("value")
            var value: String
        )

        @Keep
        data class Task(
            @SerializedName("id")
            var id: String?,
            @SerializedName("title")
            var title: String?
        )
    }

    /**
     * Both fields are nullable.
     */
    @Keep
    data class ListInfo(
        @SerializedName("has_more_rows")
        var hasMoreRows: Boolean?,
        @SerializedName("row_count")
        var rowCount: Int?
    )
}
