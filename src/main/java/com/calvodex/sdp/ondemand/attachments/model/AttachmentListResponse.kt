/*
 * Models a paged attachment list reply that Gson fills from JSON through the serialized names. The
 * outer object carries the attachments, paging details and a raw status element, while the nested
 * Attachment type is Parcelable so one can travel in an Android Intent or Bundle.
 */
package com.calvodex.sdp.ondemand.attachments.model

import android.os.Parcelable
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

data class AttachmentListResponse(
    @SerializedName("attachments")
    var attachments: ArrayList<Attachment>,
    @SerializedName("list_info")
    var listInfo: ListInfo,
    @SerializedName("response_status")
    var responseStatus: JsonElement
) {
    data class ListInfo(
        @SerializedName("has_more_rows")
        var hasMoreRows: Boolean,
        @SerializedName("row_count")
        var rowCount: Int,
        @SerializedName("sort_field")
        var sortField: String,
        @SerializedName("total_count")
        var totalCount: Int
    )

    @Parcelize
    data class Attachment(
        @SerializedName("content_type")
        val contentType: String?,
        @SerializedName("content_url")
        val contentUrl: String,
        @SerializedName("file_id")
        val fileId: String,
        @SerializedName("id")
        val id: String,
        @SerializedName("module")
        val module: String?,
        @SerializedName("name")
        val name: String,
        @SerializedName("size")
        val size: String
    ) : Parcelable
}
