/*
 * Gson response model for adding a task comment: the top object holds the raw response status and
 * the new comment, which nests its author, creation time and parent task. @Keep on each class
 * keeps names for reflection-based mapping under code shrinking.
 */
package com.calvodex.sdp.ondemand.task.viewmodel

import androidx.annotation.Keep
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * responseStatus stays a raw JsonElement so its shape is read by the caller, while taskComment is
 * nullable for replies without a comment.
 */
@Keep
data class AddTaskComments(
    @SerializedName("response_status")
    var responseStatus: JsonElement,
    @SerializedName("task_comment")
    var taskComment: TaskComment?
) {
    /**
     * Every field is nullable, so a missing JSON key leaves it null instead of failing the parse.
     */
    @Keep
    data class TaskComment(
        @SerializedName("comment")
        var comment: String?,
        @SerializedName("created_by")
        var createdBy: CreatedBy?,
        @SerializedName("created_time")
        var createdTime: CreatedTime?,
        @SerializedName("id")
        var id: String?,
        @SerializedName("task")
        var task: Task?
    ) {
        /**
         * Fields typed Any? take whatever JSON value arrives, so callers must check the runtime
         * type before use.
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
         * Carries the creation time twice as text: a display string and a raw value.
         */
        @Keep
        data class CreatedTime(
            @SerializedName("display_value")
            var displayValue: String?,
            @SerializedName("value")
            var value: String?
        )

        @Keep
        data class Task(
            @SerializedName("id")
            var id: String?,
            @SerializedName("title")
            var title: String?
        )
    }
}
