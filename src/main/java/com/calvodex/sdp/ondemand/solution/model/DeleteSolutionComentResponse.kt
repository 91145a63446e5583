/*
 * Gson maps a comment-deletion reply here; its response_status object becomes the nested
 * ResponseStatus with status text and numeric code.
 */
package com.calvodex.sdp.ondemand.solution.model

import com.google.gson.annotations.SerializedName

data class DeleteSolutionComentResponse(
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
