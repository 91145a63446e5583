/*
 * Gson model for a bulk delete reply, whose response_status array is read into
 * BulkOperationResponseStatus entries.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.model

import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.errorhandling.model.BulkOperationResponseStatus

data class RequestBulkDeleteResponse(
    @SerializedName("response_status")
    val responseStatus: List<BulkOperationResponseStatus>
)
