/*
 * Gson-mapped reply to an upload-signature request, pairing a list of uploaded file entries with
 * the response status kept as a raw JsonElement.
 */
package com.calvodex.sdp.ondemand.asset.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class UploadSignatureResponse(
    @SerializedName("files") val files: List<File>,
    @SerializedName("response_status") val responseStatus: JsonElement
) {
    /**
     * Size is declared as a String, so any numeric use needs parsing by the caller.
     */
    data class File(
        @SerializedName("content_type") val contentType: String,
        @SerializedName("content_url") val contentUrl: String,
        @SerializedName("file_id") val fileId: String,
        @SerializedName("name") val name: String,
        @SerializedName("size") val size: String
    )
}
