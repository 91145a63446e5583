package com.calvodex.sdp.ondemand.richtexteditor

import io.reactivex.observers.DisposableSingleObserver
import kotlin.Result

// No result handler is attached, so both callbacks end in a NullPointerException.
class RichTextEditorValidateImageObserver : DisposableSingleObserver<String>() {
    /**
     * The Result value is built and then discarded; only the exception reaches the caller.
     */
    override fun onSuccess(cameraImageFilePath: String) {
        Result.success(cameraImageFilePath)
        throw NullPointerException()
    }

    override fun onError(e: Throwable) {
        Result.failure<String>(e)
        throw NullPointerException()
    }
}
