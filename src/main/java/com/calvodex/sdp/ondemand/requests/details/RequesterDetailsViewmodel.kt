/*
 * Keeps the state for the requester-details sheet: the ids set by the fragment, the LiveData the
 * fragment observes, and the subscriptions it registers. The API service is created lazily on
 * first use. Pending subscriptions are disposed when the view model is cleared.
 */
package com.calvodex.sdp.ondemand.requests.details

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.calvodex.sdp.ondemand.apiservice.ApiClient
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequesterInfoResponse
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

class RequesterDetailsViewmodel(application: Application) : BaseViewModel(application) {

    val networkState = MutableLiveData<NetworkState>()
    val requesterInfo = MutableLiveData<RequestListResponse.Request.Requester>()
    /**
     * Both ids must be assigned before getRequesterInfo runs, or lateinit access throws.
     */
    lateinit var requesterId: String
    lateinit var requestId: String

    private val apiService by lazy { ApiClient.getApiService() }

    val disposables = CompositeDisposable()

    fun getRequesterInfo(accessToken: String): Single<RequesterInfoResponse> =
        apiService.getRequesterInfo(getPortalName(), requestId, requesterId.toLong(), accessToken)

    override fun onCleared() {
        super.onCleared()
        // Clears the pending subscriptions first, then disposes the container so later additions
        // are disposed immediately.
        disposables.clear()
        disposables.dispose()
    }
}
