/*
 * Models an upload reply: uploaded files reuse the list's Attachment shape, plus a list of status
 * entries.
 */
package com.calvodex.sdp.ondemand.attachments.model

import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.apiservice.model.BaseResponse

data class UploadAttachmentResponse(

    @SerializedName("files")
    var files: List<AttachmentListResponse.Attachment>,

    @SerializedName("response_status")
    var responseStatus: List<BaseResponse>

)
