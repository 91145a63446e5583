/*
 * Gson maps the JSON "response_status" object onto a nested ResponseStatus carrying a status
 * string and a numeric status_code.
 */
package com.calvodex.sdp.ondemand.task.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TaskDeleteResponse(
    @SerializedName("response_status")
    var responseStatus: ResponseStatus
) {
    @Keep
    data class ResponseStatus(
        @SerializedName("status")
        var status: String,
        @SerializedName("status_code")
        var statusCode: Int
    )
}
