package com.calvodex.sdp.ondemand.requests.details.share.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.requests.details.share.RequestShareEntity
import com.calvodex.sdp.ondemand.requests.model.RequestShareDetailsResponse
import com.calvodex.sdp.ondemand.requests.model.RequestShareMetaInfoResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

/**
 * Activity-scoped model of the share screen: the item being shared (set from the launching
 * intent), its existing share (comments and the entities it is shared with), the share meta info,
 * and the fab mode the fragments switch between. The share id is fetched first; ShareRequestIdObserver
 * then loads either the existing share with its meta info or the meta info alone.
 */
class RequestShareViewModel(application: Application) : BaseViewModel(application) {

    var moduleType: String = ""
    var moduleItemId: String = ""
    var moduleDisplayId: String = ""
    var isServiceRequest = false

    val apiServiceLazy = lazy { ApiService() }
    val lazyHelper = lazy { ApiService() }

    val disposables = CompositeDisposable()
    val cancelTokenSource = CancellationTokenSource()
    val networkState = MutableLiveData<NetworkState>()
    val finished = MutableLiveData<Boolean>()
    val actionEvent = SingleLiveEvent<Action>()
    val contactFragmentEvent = SingleLiveEvent<ContactFragmentAction>()

    @JvmField
    val fabAction = MutableLiveData<FabAction>()

    var requestShareId: String? = null
    var detailsAndMetaInfo: RequestShareDetailsAndMetaInfo? = null
    var comments: String? = null

    /** The entities the request is already shared with, filled by RequestShareMetaInfoAndListObserver. */
    val entities = ArrayList<RequestShareEntity>()
    val shareEntities: List<RequestShareEntity> get() = entities
    val selectedEntities: List<RequestShareEntity> get() = entities
    val shareComment: String? get() = comments
    val requestFieldsData: RequestShareDetailsAndMetaInfo? get() = detailsAndMetaInfo

    val requestId: String
        @JvmName("requestIdValue") get() = moduleItemId

    fun getRequestId(): String = moduleItemId

    fun getFabAction(): LiveData<FabAction> = fabAction

    /** The query of the contact search and the contacts it matched when last kept. */
    var searchQuery: String = ""
    val searchSelectList = ArrayList<RequestShareEntity>()

    /** The contacts whose name or e-mail contains the query; all of them for a blank query. */
    fun searchContacts(query: String): List<RequestShareEntity> =
        if (query.isBlank()) entities.toList()
        else entities.filter {
            it.entityName?.contains(query, ignoreCase = true) == true ||
                    it.emailId?.contains(query, ignoreCase = true) == true
        }

    /** Keeps the current search result as the list the search step shows on return. */
    fun setSearchSelectList() {
        searchSelectList.clear()
        searchSelectList.addAll(searchContacts(searchQuery))
    }

    fun sendEvent(action: ContactFragmentAction) {
        contactFragmentEvent.value = action
    }

    /**
     * Fetches the share ids of the request; the observer goes on to load the share or the meta info.
     */
    fun getShareRequestId(requestId: String) {
        if (isNetworkUnAvailableErrorThrown(networkState)) return
        networkState.value = NetworkState.RUNNING
        val inputData = Gson().toJson(
            mapOf("list_info" to mapOf("fields_required" to arrayOf("id")))
        )
        disposables.add(
            getOauthTokenFromIAM().flatMap {
                apiServiceLazy.value.getRequestShareId(portalName, requestId, inputData, it)
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(ShareRequestIdObserver(this))
        )
    }

    /**
     * Loads the existing share and its meta info together; the result pairs the share details with
     * the meta info.
     */
    fun getShareMetaInfoAndList(
        oAuthToken: String,
        requestId: String,
        requestShareId: String
    ): Single<RequestShareDetailsAndMetaInfo> {
        val metaInfo = apiServiceLazy.value.getRequestShareItemMetaInfo(
            portalName,
            requestId,
            requestShareId,
            oAuthToken
        ).subscribeOn(Schedulers.io())
        val details = apiServiceLazy.value.getRequestShareDetails(
            portalName,
            requestId,
            requestShareId,
            oAuthToken
        ).subscribeOn(Schedulers.io())
        return Single.zip(
            metaInfo,
            details,
            BiFunction<RequestShareMetaInfoResponse, RequestShareDetailsResponse, RequestShareDetailsAndMetaInfo> { meta, share ->
                RequestShareDetailsAndMetaInfo(share.share, meta.metainfo)
            }
        )
    }

    /** Loads the share meta info of a request that has no share yet. */
    fun getShareMetaInfo(oAuthToken: String, requestId: String): Single<RequestShareMetaInfoResponse> =
        apiServiceLazy.value.getRequestShareMetaInfo(portalName, requestId, oAuthToken)

    override fun onCleared() {
        super.onCleared()
        cancelTokenSource.cancel()
        disposables.clear()
        disposables.dispose()
    }

    /** The existing share (null when the request has none yet) with the share meta info. */
    data class RequestShareDetailsAndMetaInfo(
        val share: RequestShareDetailsResponse.Share?,
        val metaInfo: RequestShareMetaInfoResponse.Metainfo
    )

    enum class Action {
        CANCEL_ACTION
    }

    enum class ContactFragmentAction {
        DO_NOT_UPDATE_VALUE,
        RESET_VALUE,
        HIDE_SEARCH
    }

    companion object {
        enum class FabAction {
            SHARE,
            SHARE_REQUEST,
            EDIT_SHARE,
            REMOVE_SHARE
        }
    }
}
