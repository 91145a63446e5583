/*
 * Holds the LiveData for choosing a request status and a closure code, and starts the calls that
 * fill it. Each fetch checks connectivity against its own state, marks that state RUNNING and gets
 * an OAuth token. It then makes the call on the io scheduler and hands the result, on the main
 * thread, to an observer that writes back into these fields. Every subscription is kept in
 * disposables and released in onCleared.
 */
package com.calvodex.sdp.ondemand.requests.fieldsupdate

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class RequestStatusChooserViewModel(application: Application) : BaseViewModel(application) {

    val disposables = CompositeDisposable()

    /**
     * Created on first use by getRequestClosureCodes, then reused for later calls.
     */
    val apiService by lazy {
        ApiService.create()
    }

    val statusState = MutableLiveData<NetworkState>()

    /**
     * statusList keeps every status returned. filteredStatuses keeps only those with inProgress
     * true and stopTimer false.
     */
    val statusList = MutableLiveData<List<RequestListResponse.Request.Status>>()

    val filteredStatuses = MutableLiveData<List<RequestListResponse.Request.Status>>()

    val closureCodeState = MutableLiveData<NetworkState>()

    val closureCodes = MutableLiveData<List<com.calvodex.sdp.ondemand.requests.model.RequestClosureCodeResponse.ClosureCode>>()

    fun fetchStatuses(requestId: String?) {
        // When the connectivity check returns true, no request is made and statusState is not set
        // to RUNNING here.
        if (isNetworkUnAvailableErrorThrown(statusState)) {
            return
        }
        // Set synchronously before the call starts; RequestStatusObserver later replaces it with
        // success, empty or error.
        statusState.value = NetworkState.RUNNING
        // The token from the first step is passed to DialogCallbackHandler, and its result is cast
        // to a Single of StatusListResponse.
        getOauthTokenFromIAM()
            .flatMap { DialogCallbackHandler(this, 2).invoke(it) as io.reactivex.Single<com.calvodex.sdp.ondemand.requests.model.StatusListResponse> }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(RequestStatusObserver(this)).also(disposables::add)
    }

    fun getRequestClosureCodes() {
        if (isNetworkUnAvailableErrorThrown(closureCodeState)) {
            return
        }
        closureCodeState.value = NetworkState.RUNNING
        // The list_info map is turned into JSON with Gson and sent as the input argument, with the
        // token passed last.
        getOauthTokenFromIAM()
            // The first 100 closure codes, as for the statuses.
            .flatMap { apiService.getClosureCodes(portalName, com.google.gson.Gson().toJson(mapOf("list_info" to mapOf("start_index" to 1, "row_count" to 100))), it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(RequestClosureCodesObserver(this)).also(disposables::add)
    }

    override fun onCleared() {
        super.onCleared()
        // clear disposes the pending calls. dispose then makes the container dispose any later add
        // at once, so no fetch can deliver after clearing.
        disposables.clear()
        disposables.dispose()
    }
}
