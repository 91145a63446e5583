/*
 * Gson maps this detail response for one change. It reuses the Change type from
 * ChangeListResponse, so detail and list share one model.
 */
package com.calvodex.sdp.ondemand.change.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.change.listing.model.ChangeListResponse

data class ChangeDetailResponse(
    @SerializedName("change")
    val change: ChangeListResponse.Change,
    @SerializedName("response_status")
    val responseStatus: JsonElement
)
