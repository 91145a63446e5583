/*
 * Subscribes to a single JsonElement result from an RxJava Single as a disposable observer.
 */
package com.calvodex.sdp.ondemand.task.viewmodel

import com.google.gson.JsonElement
import io.reactivex.observers.DisposableSingleObserver

class UdfDataObserver : DisposableSingleObserver<JsonElement>() {
    override fun onSuccess(t: JsonElement) {
        throw NullPointerException()
    }

    override fun onError(e: Throwable) {
        throw NullPointerException()
    }
}
