/*
 * Gson model for a bulk pick-up reply with its status list and a requests array. The @JsonAdapter
 * annotation makes Gson read requests through PickUpResponseTypeAdapter instead of its default
 * mapping.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.model

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.errorhandling.model.BulkOperationResponseStatus
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse

data class RequestBulkPickUpResponse(
    @SerializedName("response_status")
    val responseStatus: List<BulkOperationResponseStatus>,

    @SerializedName("requests")
    @JsonAdapter(PickUpResponseTypeAdapter::class)
    val requests: List<RequestListResponse.Request>
)
