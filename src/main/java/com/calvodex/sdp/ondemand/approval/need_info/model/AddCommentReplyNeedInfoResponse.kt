/*
 * Models the response to posting a need-more-info comment: the saved comment with its id, plus a
 * status text and numeric code.
 */
package com.calvodex.sdp.ondemand.approval.need_info.model

import com.google.gson.annotations.SerializedName

/**
 * Gson sets these fields by reflection from the snake_case keys, so a missing key can leave a
 * non-null property null.
 */
data class AddCommentReplyNeedInfoResponse(
    @field:SerializedName("need_more_info")
    val needMoreInfo: NeedMoreInfo,
    @field:SerializedName("response_status")
    val responseStatus: ResponseStatus
) {
    data class NeedMoreInfo(
        @field:SerializedName("comments")
        val comments: String,
        @field:SerializedName("id")
        val id: String
    )

    data class ResponseStatus(
        @field:SerializedName("status")
        val status: String,
        @field:SerializedName("status_code")
        val statusCode: Int
    )
}
