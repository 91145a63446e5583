package com.calvodex.sdp.ondemand.requests.addrequest.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * Reply to the field-and-form-rule list request made when service approvers are set by rules;
 * the caller only needs to know the call succeeded, so the body is kept as its status.
 */
data class ServiceApproversByFAFR(
    @SerializedName("response_status") val responseStatus: JsonElement?
)
