/*
 * Gson model for a list of change statuses that reuses ChangeListResponse.Change.Status. Both
 * fields are declared nullable, so callers must handle a missing list_info or status.
 */
package com.calvodex.sdp.ondemand.change.model

import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.ListInfo
import com.calvodex.sdp.ondemand.change.listing.model.ChangeListResponse

data class ChangeStatusListResponse(
    @SerializedName("list_info")
    val listInfo: ListInfo?,
    @SerializedName("status")
    val status: List<ChangeListResponse.Change.Status>?
)
