package com.calvodex.sdp.ondemand.requests.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * Body returned when a request is saved from the add/edit form: the saved request and the status.
 * Gson fills it by reflection, so the non-null request can still be null if the key is missing.
 */
data class RequestDetailsResponse(
    @SerializedName("request") val request: RequestListResponse.Request,
    @SerializedName("response_status") val responseStatus: JsonElement?
)
