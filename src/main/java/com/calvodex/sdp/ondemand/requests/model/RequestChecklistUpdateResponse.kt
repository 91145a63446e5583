/*
 * Gson model for a checklist update reply, where response_status must arrive as a JSON array of
 * status and code pairs.
 */
package com.calvodex.sdp.ondemand.requests.model

import com.google.gson.annotations.SerializedName

data class RequestChecklistUpdateResponse(
    @SerializedName("response_status") val responseStatus: List<ResponseStatus>
) {
    data class ResponseStatus(
        @SerializedName("status") val status: String,
        @SerializedName("status_code") val statusCode: Int
    )
}
