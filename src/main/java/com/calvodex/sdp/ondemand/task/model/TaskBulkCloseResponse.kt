/*
 * Gson model for a bulk task close reply, pairing per-item statuses with tasks that
 * FailedFieldsTaskTypeAdapter parses.
 */
package com.calvodex.sdp.ondemand.task.model

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.errorhandling.model.BulkOperationResponseStatus

/**
 * tasks stays null when the reply has no tasks key.
 */
data class TaskBulkCloseResponse(
    @SerializedName("response_status")
    val responseStatus: List<BulkOperationResponseStatus>,
    @SerializedName("tasks")
    @JsonAdapter(FailedFieldsTaskTypeAdapter::class)
    var tasks: List<TaskDetailsResponse.Task>? = null
)
