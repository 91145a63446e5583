/*
 * Gson model for a single task comment reply; the status stays raw JSON rather than a typed
 * object.
 */
package com.calvodex.sdp.ondemand.task.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class TaskCommentDetailsResponse(
    @SerializedName("response_status")
    val responseStatus: JsonElement,
    @SerializedName("task_comment")
    val taskComment: TaskCommentsResponse.Comment
)
