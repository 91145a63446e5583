/*
 * Gson target for a single-user reply: response_status stays as untyped JSON, while user reuses
 * the requester model from RequestListResponse.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse

data class RequesterInfoResponse(
    @SerializedName("response_status") val responseStatus: JsonElement,
    @SerializedName("user") val user: RequestListResponse.Request.Requester
)
