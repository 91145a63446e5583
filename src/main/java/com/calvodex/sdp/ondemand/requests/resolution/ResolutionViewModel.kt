package com.calvodex.sdp.ondemand.requests.resolution

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import io.reactivex.disposables.CompositeDisposable

/**
 * Holds the resolution HTML and the save state for the resolution screen, surviving configuration
 * changes.
 */
class ResolutionViewModel(application: Application) : BaseViewModel(application) {

    @JvmField
    var requestId: String? = null

    val disposables: CompositeDisposable = CompositeDisposable()
    val lazyOauthProvider = lazy {
        com.calvodex.sdp.ondemand.apiservice.ApiClient.getApiService()
    }

    /**
     * Display id of the request, shown in the screen's titles.
     */
    var requestDisplayId: String? = null

    val resolutionHtml = MutableLiveData<String>()
    val resolutionLiveData: MutableLiveData<String> = resolutionHtml

    val networkState = MutableLiveData<NetworkState>()
    val networkStateLiveData: MutableLiveData<NetworkState> = networkState

    @JvmField
    var isResolutionSaved = false

    @JvmField
    var isUpdating = false

    /**
     * Clearing and then disposing the disposables ends any pending update call so its observer
     * cannot touch this model after it is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
        disposables.dispose()
    }
}
