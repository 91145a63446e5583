/*
 * Gson maps the JSON keys "request" and "response_status" onto one request record and its status,
 * which is kept as an untyped JsonElement.
 */
package com.calvodex.sdp.ondemand.requests.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class RequestDetailResponse(
    @SerializedName("request") var request: RequestListResponse.Request,
    @SerializedName("response_status") var responseStatus: JsonElement
)
