package com.calvodex.sdp.ondemand.approval.model

import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.change.listing.model.ChangeListResponse.Change as ChangeDetail

/**
 * Gson model for one change's detail reply: the listing model's Change, aliased as ChangeDetail,
 * plus a status block.
 */
data class ChangeDetailResponse(
    @SerializedName("change")
    val change: ChangeDetail,
    @SerializedName("response_status")
    val responseStatus: ResponseStatus
) {
    /**
     * Both fields are nullable, so a reply without a status or code leaves them null.
     */
    data class ResponseStatus(
        @SerializedName("status")
        val status: String?,
        @SerializedName("status_code")
        val statusCode: Int?
    )
}
