/*
 * Gson maps a paged reply-template list response into these classes; response_status is kept as a
 * raw JsonElement, so its shape is not checked here.
 */
package com.calvodex.sdp.ondemand.requests.replyforward.model

import android.os.Parcelable
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

data class ReplyTemplateResponse(
    @SerializedName("list_info")
    val listInfo: ListInfo,
    @SerializedName("reply_templates")
    val replyTemplates: List<ReplyTemplate>,
    @SerializedName("response_status")
    val responseStatus: JsonElement
) {
    /**
     * Parcelable through Parcelize so a template can go into a Bundle; id is matched by its field
     * name, having no SerializedName.
     */
    @Parcelize
    data class ReplyTemplate(
        val id: String,
        @SerializedName("inactive")
        val inactive: Boolean,
        @SerializedName("is_default")
        val isDefault: Boolean,
        @SerializedName("name")
        val name: String
    ) : Parcelable

    /**
     * Only page is declared nullable among the paging fields.
     */
    data class ListInfo(
        @SerializedName("has_more_rows")
        val hasMoreRows: Boolean,
        @SerializedName("page")
        val page: Int?,
        @SerializedName("row_count")
        val rowCount: Int,
        @SerializedName("sort_field")
        val sortField: String,
        @SerializedName("start_index")
        val startIndex: Int
    )
}
