/*
 * Gson maps this response for a single downtime. It reuses the Downtime type nested in
 * ChangeDownTimeListResponse and keeps the status as raw JSON.
 */
package com.calvodex.sdp.ondemand.change.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class ChangeDownTimeResponse(
    @SerializedName("downtime")
    val downtime: ChangeDownTimeListResponse.Downtime,
    @SerializedName("response_status")
    val responseStatus: JsonElement
)
