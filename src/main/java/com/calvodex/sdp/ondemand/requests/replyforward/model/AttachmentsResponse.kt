/*
 * Gson model for one page of attachments: the attachment list, paging data from list_info, and
 * response_status kept as raw JSON.
 */
package com.calvodex.sdp.ondemand.requests.replyforward.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class AttachmentsResponse(
    @SerializedName("attachments")
    val attachments: List<BaseNotification.Attachment>,
    @SerializedName("list_info")
    val listInfo: ListInfo,
    @SerializedName("response_status")
    val responseStatus: JsonElement
) {
    /**
     * has_more_rows tells whether another page follows, while start_index and row_count place this
     * page within the full result.
     */
    data class ListInfo(
        @SerializedName("has_more_rows")
        val hasMoreRows: Boolean,
        @SerializedName("page")
        val page: Int,
        @SerializedName("row_count")
        val rowCount: Int,
        @SerializedName("sort_field")
        val sortField: String,
        @SerializedName("start_index")
        val startIndex: Int
    )
}
