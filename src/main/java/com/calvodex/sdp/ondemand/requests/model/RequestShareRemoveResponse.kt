/*
 * Gson maps a reply whose response_status is a single object, not an array, into its status text
 * and numeric code.
 */
package com.calvodex.sdp.ondemand.requests.model

import com.google.gson.annotations.SerializedName

data class RequestShareRemoveResponse(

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
