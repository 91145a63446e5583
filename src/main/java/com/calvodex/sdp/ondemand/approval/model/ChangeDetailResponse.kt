package com.calvodex.sdp.ondemand.approval.model

import com.google.gson.annotations.SerializedName
import zc.a_2.a_3 as ChangeDetail

/**
 * Single-object status here, unlike the list in ChangeApprovalLinksResponse.
 */
data class ChangeDetailResponse(
    @SerializedName("change")
    val change: ChangeDetail,
    @SerializedName("response_status")
    val responseStatus: ResponseStatus
) {
    /**
     * Both fields are nullable because Gson leaves them null when absent.
     */
    data class ResponseStatus(
        @SerializedName("status")
        val status: String?,
        @SerializedName("status_code")
        val statusCode: Int?
    )
}
