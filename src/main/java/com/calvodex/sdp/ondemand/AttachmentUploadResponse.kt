/*
 * Gson-mapped reply to an attachment upload, holding a nullable list of uploaded file records; a
 * missing "files" key leaves it null.
 */
package com.calvodex.sdp.ondemand

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AttachmentUploadResponse(
    @SerializedName("files") val files: List<File>?
) {
    /**
     * One uploaded file; size is kept as a String, so numeric use needs parsing.
     */
    @Keep
    data class File(
        @SerializedName("content_type") val contentType: String,
        @SerializedName("content_url") val contentUrl: String,
        @SerializedName("file_id") val fileId: String,
        @SerializedName("name") val name: String,
        @SerializedName("size") val size: String,
    )
}
