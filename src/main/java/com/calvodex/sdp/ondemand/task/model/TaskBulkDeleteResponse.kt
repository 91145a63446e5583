/*
 * Gson model for a bulk task delete reply, which carries only the list of per-item statuses.
 */
package com.calvodex.sdp.ondemand.task.model

import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.errorhandling.model.BulkOperationResponseStatus

data class TaskBulkDeleteResponse(
    @SerializedName("response_status")
    val responseStatus: List<BulkOperationResponseStatus>
)
