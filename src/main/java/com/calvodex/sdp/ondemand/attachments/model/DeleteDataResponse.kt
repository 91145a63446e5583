/*
 * Models the reply to a delete call, holding only a status text and numeric status code.
 */
package com.calvodex.sdp.ondemand.attachments.model

import com.google.gson.annotations.SerializedName

data class DeleteDataResponse(
    @SerializedName("response_status")
    var responseStatus: ResponseStatus
) {
    data class ResponseStatus(
        @SerializedName("status")
        var status: String,
        @SerializedName("status_code")
        var statusCode: Int
    )
}
