/*
 * Gson model for a checklist-deletion result, holding only status entries, each with status text
 * and a numeric code.
 */
package com.calvodex.sdp.ondemand.requests.model

import com.google.gson.annotations.SerializedName

data class DeleteRequestChecklistResponse(
    @SerializedName("response_status")
    var responseStatus: List<ResponseStatus>
) {
    data class ResponseStatus(
        @SerializedName("status")
        var status: String,
        @SerializedName("status_code")
        var statusCode: Int
    )
}
