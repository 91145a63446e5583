/*
 * Posts a Single's string, or its error, into the given LiveData as a Kotlin Result. It uses
 * value, so callbacks must arrive on the main thread.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import androidx.lifecycle.MutableLiveData

import io.reactivex.observers.DisposableSingleObserver

class ValidateImageFileObserver(private val resultLiveData: MutableLiveData<Result<String>>) :
    DisposableSingleObserver<String>() {
    override fun onSuccess(t: String) {
        resultLiveData.value = Result.success(t)
    }

    override fun onError(e: Throwable) {
        resultLiveData.value = Result.failure(e)
    }
}
