/*
 * Holds the state for reverting a request's cancellation. The dialog fills requestId and
 * requestDisplayId and observes networkStateLiveData. reopenRequest builds the JSON body, fetches
 * an OAuth token, then calls the reopen API on the io scheduler, and the result reaches
 * ReopenRequestObserver on the main thread. Pending calls are disposed in onCleared.
 */
package com.calvodex.sdp.ondemand.requests.details

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.approval.viewmodel.ApprovalLazyValueProvider
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class RevertCancellationViewmodel(application: Application) : BaseViewModel(application) {

    /**
     * Both must be assigned before reopenRequest or the title are used, or access throws.
     */
    lateinit var requestId: String
    lateinit var requestDisplayId: String

    val networkStateLiveData: MutableLiveData<NetworkState> = MutableLiveData()

    val disposables = CompositeDisposable()

    val lazyRepository = lazy(ApprovalLazyValueProvider(25))

    // Whether a reason is mandatory when changing the request status
    val mandateReason = lazy(RequestActionListener(this, 4))

    private val apiService by lazy { ApiService() }

    /**
     * Reverts the cancellation by reopening the request with the given reason; the result goes to
     * networkStateLiveData.
     */
    fun reopenRequest(comments: String) {
        // When the base check reports no network, nothing is sent and the state is not set to
        // running.
        if (isNetworkUnAvailableErrorThrown(networkStateLiveData)) return
        networkStateLiveData.value = NetworkState.RUNNING
        // For the comment "ok" the body is {"request":{"comments":"ok"}}.
        val inputData = Gson().toJson(mapOf("request" to mapOf("comments" to comments)))
        disposables.add(
            getOauthTokenFromIAM()
                .flatMap { apiService.reopenRequest(portalName, requestId, inputData, it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(ReopenRequestObserver(this))
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing pending calls stops results from reaching the observer after the view model is
        // gone.
        disposables.clear()
    }
}
