/*
 * Gson fills this holder from an add-request reply: the created request and its closure-rule
 * status; @Keep stops shrinking from renaming it.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse

@Keep
data class AddRequestResponse(
    @SerializedName("request")
    var request: RequestListResponse.Request,
    @SerializedName("response_status")
    var responseStatus: ClosureRuleResponseStatus
)
