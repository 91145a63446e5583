/*
 * Gson model for a bulk close reply, holding a list of ClosureRuleResponseStatus entries.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.model

import com.google.gson.annotations.SerializedName

data class RequestBulkCloseResponse(
    @SerializedName("response_status")
    val responseStatus: List<ClosureRuleResponseStatus>
)
