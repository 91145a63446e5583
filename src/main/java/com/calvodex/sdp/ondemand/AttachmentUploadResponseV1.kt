/*
 * Gson-mapped upload reply in an older layout, nesting a result status and the stored file's
 * details under one operation object.
 */
package com.calvodex.sdp.ondemand

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AttachmentUploadResponseV1(@SerializedName("operation") val operation: Operation) {

  @Keep
  data class Operation(
    @SerializedName("name") val name: String,
    @SerializedName("result") val result: Result,
    @SerializedName("Details") val details: Details
  ) {
    /**
     * These keys are upper-case, and Gson matches names case-sensitively, so the SerializedName
     * values must keep that exact casing.
     */
    @Keep
    data class Details(
      @SerializedName("SIZE") val size: String,
      @SerializedName("FILEID") val fileId: String,
      @SerializedName("FILENAME") val fileName: String,
    )
    /**
     * Outcome of the operation: errorCode is numeric, while message and status are text.
     */
    @Keep
    data class Result(
      @SerializedName("error_code") val errorCode: Int,
      @SerializedName("message") val message: String,
      @SerializedName("status") val status: String,
    )
  }
}
