/*
 * Gson target for a posted request notification's reply, reading only the status text and code
 * under response_status.
 */
package com.calvodex.sdp.ondemand.requests.replyforward.model

import com.google.gson.annotations.SerializedName

data class RequestPostNotificationResponse(
    @SerializedName("response_status")
    val responseStatus: ResponseStatus
) {
    data class ResponseStatus(
        @SerializedName("status")
        val status: String,
        @SerializedName("status_code")
        val statusCode: Int
    )
}
