/*
 * Gson model for a response carrying a list of files; response_status stays a raw JsonElement, so
 * its structure is not fixed here.
 */
package com.calvodex.sdp.ondemand.requests.replyforward.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class DuplicateAttachmentsResponse(
    @SerializedName("files")
    val files: List<File>,
    @SerializedName("response_status")
    val responseStatus: JsonElement
) {
    /**
     * Same JSON keys as Attachment, minus id and isDuplicated, with size required.
     */
    data class File(
        @SerializedName("content_type")
        val contentType: String,
        @SerializedName("content_url")
        val contentUrl: String,
        @SerializedName("file_id")
        val fileId: String,
        @SerializedName("name")
        val name: String,
        @SerializedName("size")
        val size: String
    )
}
