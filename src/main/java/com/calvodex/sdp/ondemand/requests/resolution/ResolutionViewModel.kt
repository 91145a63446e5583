/*
 * Holds the resolution screen's state: the request ids, the resolution HTML, the network state of
 * saves, and the saved and updating flags. removeResolution clears the resolution on the server
 * through the API client. Updates from here and from ResolutionResultCallback keep their
 * subscriptions in disposables until the model is cleared.
 */
package com.calvodex.sdp.ondemand.requests.resolution

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import io.reactivex.disposables.CompositeDisposable

class ResolutionViewModel(application: Application) : BaseViewModel(application) {

    @JvmField
    var requestId: String? = null

    val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * The API service is fetched only when an update first needs it.
     */
    val lazyOauthProvider = lazy {
        com.calvodex.sdp.ondemand.apiservice.ApiClient.getApiService()
    }

    /**
     * Display id of the request, shown in the screen's titles.
     */
    var requestDisplayId: String? = null

    val resolutionHtml = MutableLiveData<String>()
    /**
     * Both names refer to one object, so a value set through either reaches every observer.
     */
    val resolutionLiveData: MutableLiveData<String> = resolutionHtml

    val networkState = MutableLiveData<NetworkState>()
    val networkStateLiveData: MutableLiveData<NetworkState> = networkState

    @JvmField
    var isResolutionSaved = false

    @JvmField
    var isUpdating = false

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
        // clear() drops any pending subscriptions, and dispose() then makes any later add dispose
        // its item at once.
        disposables.dispose()
    }

    /**
     * Clears the request's resolution: the update sends "resolution" as null (nulls serialized),
     * and the local copy is emptied first, as the editor's save does with its new text.
     */
    fun removeResolution() {
        // Without a request id there is nothing to update, and nothing changes.
        val requestId = requestId ?: return
        if (isNetworkUnAvailableErrorThrown(networkState)) return
        resolutionHtml.value = ""
        networkState.value = NetworkState.RUNNING
        val inputData = com.google.gson.GsonBuilder().serializeNulls().create()
            .toJson(mapOf("request" to mapOf("resolution" to null)))
        getOauthTokenFromIAM().flatMap {
            lazyOauthProvider.value.quickUpdateRequest(portalName, requestId, inputData, it)
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribeWith(ResolutionUpdateObserver(this)).run {
                disposables.add(this)
            }
    }
}
