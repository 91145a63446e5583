/*
 * Gson model for a post-reply result that holds only response_status, which is nullable, so
 * callers must handle its absence.
 */
package com.calvodex.sdp.ondemand.requests.conversation.model

import com.google.gson.annotations.SerializedName

data class RequestPostReplyResponse(
    @SerializedName("response_status")
    val responseStatus: ResponseStatus?
) {
    data class ResponseStatus(
        @SerializedName("status")
        val status: String,
        @SerializedName("status_code")
        val statusCode: Int
    )
}
