/*
 * Keeps the editor's upload state across configuration changes. The activity observes resultEvent
 * and networkState, and compositeDisposable collects Rx subscriptions, which are released when the
 * view model is cleared.
 */
package com.calvodex.sdp.ondemand.richtexteditor

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.requests.resolution.ResolutionInvoker
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import io.reactivex.disposables.CompositeDisposable

class RichTextEditorViewModel(application: Application) : BaseViewModel(application) {
    val compositeDisposable = CompositeDisposable()
    /**
     * ResolutionInvoker serves as the lazy initializer, so it runs only on first access.
     */
    val lazyHelper by lazy(ResolutionInvoker(this, 3))
    val resultEvent = SingleLiveEvent<Any?>()
    val networkState = MutableLiveData<NetworkState>()

    override fun onCleared() {
        super.onCleared()
        // Clearing first disposes the current subscriptions, and dispose then makes the container
        // dispose anything added later.
        compositeDisposable.clear()
        compositeDisposable.dispose()
    }
}
