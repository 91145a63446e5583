/*
 * Keeps response_status as a raw JSON element, so any JSON shape is accepted.
 */
package com.calvodex.sdp.ondemand.asset.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class SubmitAcknowledgmentResponse(
    @SerializedName("response_status")
    var responseStatus: JsonElement
)
