package com.calvodex.sdp.ondemand.richtexteditor

import com.calvodex.sdp.ondemand.AttachmentUploadResponseV1
import io.reactivex.observers.DisposableSingleObserver

// No result handler is attached, so both callbacks end in a NullPointerException.
class RichTextEditorUploadFileObserver : DisposableSingleObserver<AttachmentUploadResponseV1>() {
    /**
     * The file id is read from the nested response details before the callback throws.
     */
    override fun onSuccess(response: AttachmentUploadResponseV1) {
        val fileId = response.operation.details.fileId
        throw NullPointerException()
    }

    override fun onError(e: Throwable) {
        throw NullPointerException()
    }
}
