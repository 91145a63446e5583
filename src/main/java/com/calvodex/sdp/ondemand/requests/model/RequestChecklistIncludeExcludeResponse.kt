/*
 * Gson model for a checklist include or exclude reply, with paging details in ListInfo and the
 * result in ResponseStatus, which may carry messages.
 */
package com.calvodex.sdp.ondemand.requests.model

import com.google.gson.annotations.SerializedName

data class RequestChecklistIncludeExcludeResponse(
    @SerializedName("list_info")
    var listInfo: ListInfo,
    @SerializedName("response_status")
    var responseStatus: ResponseStatus,
) {

    /**
     * start_index, row_count and has_more_rows describe the returned page together with its sort
     * field and order.
     */
    data class ListInfo(
        @SerializedName("has_more_rows")
        var hasMoreRows: Boolean,
        @SerializedName("row_count")
        var rowCount: Int,
        @SerializedName("sort_field")
        var sortField: String,
        @SerializedName("sort_order")
        var sortOrder: String,
        @SerializedName("start_index")
        var startIndex: Int
    )

    /**
     * messages may be null and each message text may be null, so both need checking before use.
     */
    data class ResponseStatus(
        @SerializedName("status")
        var status: String,
        @SerializedName("status_code")
        var statusCode: Int,
        @SerializedName("messages")
        val messages: ArrayList<Message>?,
    ) {
        data class Message(
            @SerializedName("message")
            val message: String?,
        )
    }
}
