/*
 * Gson model for a tag list response: paging info plus an optional list of tags, where each Tag
 * implements SDPObjectFaFr so RequestTagsAdapter can show it directly.
 */
package com.calvodex.sdp.ondemand.requests.details

import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr

data class RequestTagsListResponse(
    @SerializedName("list_info")
    private val listInfo: ListInfo,
    @SerializedName("tags")
    val tags: List<Tag>?
) {
    data class ListInfo(
        @SerializedName("has_more_rows")
        private val hasMoreRows: Boolean,
        @SerializedName("row_count")
        private val rowCount: Int
    )

    data class Tag(
        @SerializedName("id")
        override val id: String = "",
        @SerializedName("name")
        override val name: String = ""
    ) : SDPObjectFaFr
}
