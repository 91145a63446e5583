/*
 * Relays the outcome of a single RxJava validation that yields a file path into the LiveData as a
 * Kotlin Result, either success or failure.
 */
package com.calvodex.sdp.ondemand.requests.replyforward.viewmodel

import androidx.lifecycle.MutableLiveData
import io.reactivex.observers.DisposableSingleObserver

class ImageFileValidationObserver(
    private val liveData: MutableLiveData<Result<String>>
) : DisposableSingleObserver<String>() {

    override fun onSuccess(path: String) {
        liveData.value = Result.success(path)
    }

    override fun onError(exception: Throwable) {
        liveData.value = Result.failure(exception)
    }
}
