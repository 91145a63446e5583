/*
 * Holds the response_status object of a close reply, which Gson reads from JSON.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.model

import com.google.gson.annotations.SerializedName

data class RequestCloseResponse(
    @SerializedName("response_status")
    val responseStatus: ClosureRuleResponseStatus
)
