/*
 * Gson maps a quick-update reply onto the same request record type, with the status parsed into
 * ClosureRuleResponseStatus instead of being kept as raw JSON.
 */
package com.calvodex.sdp.ondemand.requests.model

import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.requests.addrequest.model.ClosureRuleResponseStatus

data class RequestQuickUpdateResponse(
    @SerializedName("request") var request: RequestListResponse.Request,
    @SerializedName("response_status") var responseStatus: ClosureRuleResponseStatus
)
