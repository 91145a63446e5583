/*
 * Loads history entries for requests, changes and assets from the API, turns them into display
 * items and publishes them through LiveData along with loading and pagination state. The request
 * and change loads fetch meta info alongside the first history page with Single.zip, while asset
 * history uses coroutines and keeps its asset meta info between pages. Every success path ends in
 * applyHistoryResponse, which picks a module-specific util, appends to or replaces the current
 * list, sets hasMore and isRefresh, and updates paginationState before historyItems. The Rx
 * subscriptions are collected in one CompositeDisposable that onCleared clears.
 */
package com.calvodex.sdp.ondemand.history.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.asset.model.AssetHistoryResponse
import com.calvodex.sdp.ondemand.database.DatabaseManager
import com.calvodex.sdp.ondemand.asset.model.AssetMetaInfoResponse
import com.calvodex.sdp.ondemand.history.model.HistoryListResponse
import com.calvodex.sdp.ondemand.history.model.SDPHistoryItem
import com.calvodex.sdp.ondemand.history.utils.AssetHistoryUtil
import com.calvodex.sdp.ondemand.history.utils.ChangeHistoryUtil
import com.calvodex.sdp.ondemand.history.utils.HistoryItemDataProvider
import com.calvodex.sdp.ondemand.history.utils.RequestHistoryUtil
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.MetaInfoRepository
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Also acts as the HistoryItemDataProvider handed to each history util, so messages those utils
 * display arrive on messageEvent.
 */
class HistoryViewModel(application: Application) : BaseViewModel(application), HistoryItemDataProvider {

    /**
     * changeState is set to RUNNING and given errors only by the two combined first-page loads;
     * their successes are reported on paginationState by applyHistoryResponse.
     */
    val changeState: MutableLiveData<NetworkState> = MutableLiveData<NetworkState>()
    val paginationState: MutableLiveData<PaginationNetworkState> = MutableLiveData<PaginationNetworkState>()

    val apiService: ApiService by lazy { ApiService.getInstance(application) }
    /**
     * Created on first use by the change load; the database is asserted non-null, so a null
     * database throws at that point.
     */
    private val metaInfoRepository: MetaInfoRepository by lazy { MetaInfoRepository(apiService, DatabaseManager.getDatabase(getApplication<Application>())!!, ::getOauthTokenFromIAM, portalName) }
    private val disposables = CompositeDisposable()

    // ── History item LiveData ────────────────────────────────────────────────
    val historyItems = MutableLiveData<List<SDPHistoryItem>?>()
    val messageEvent = SingleLiveEvent<String>()
    val refreshEvent = SingleLiveEvent<Any>()
    /** Carries the id of an asset acknowledgement whose form is to be shown. */
    val acknowledgmentEvent = SingleLiveEvent<String>()

    /**
     * These meta info caches outlive a single call and are read by applyHistoryResponse; later
     * pages reuse whatever the last first-page load stored.
     */
    private var changeMetaInfo: Map<String, JsonElement>? = null
    private var requestMetaInfo: Map<String, Any>? = null
    private var assetMetaInfo: AssetMetaInfoResponse.MetaInfo? = null

    /**
     * hasMore mirrors hasMoreRows of the last applied response, and isRefresh is true when that
     * response replaced the list rather than extending it.
     */
    var hasMore: Boolean = false
    var isRefresh: Boolean = false

    /**
     * Disposing pending Rx calls stops their callbacks from posting after the ViewModel is gone;
     * the coroutine path is cancelled with viewModelScope instead.
     */
    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    fun getChangeHistoryAndMetaInfo(changeId: String) {
        if (isNetworkUnAvailableErrorThrown(changeState)) return
        changeState.value = NetworkState.RUNNING

        // The map stores fields as a side effect and emits Unit; because the zip waits for both
        // sources, changeMetaInfo is set before applyHistoryResponse builds items.
        val metaInfoObservable = metaInfoRepository.getMetaInfoList().map { functionHandler ->
            changeMetaInfo = functionHandler.fields
        }.subscribeOn(Schedulers.io())

        // Always requests the first page, start index 0.
        val changeHistoryObservable = getOauthTokenFromIAM().flatMap { token ->
            apiService.getChangeHistory(
                portalName, changeId, getListInfoJson(0),
                token
            )
        }.subscribeOn(Schedulers.io())

        // If either source fails the zip goes to onError, and on success the combiner keeps only
        // the history response.
        disposables.add(Single.zip(
            metaInfoObservable,
            changeHistoryObservable
        ) { _, changeHistoryResponse ->
            changeHistoryResponse
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<HistoryListResponse>() {
                override fun onSuccess(response: HistoryListResponse) {
                    applyHistoryResponse("changes", response)
                }

                override fun onError(e: Throwable) {
                    val error = getError(e)
                    changeState.updateError(error.first, error.second)
                }
            }))

    }

    fun getRequestHistoryAndMetaInfo(requestId: String) {
        if (isNetworkUnAvailableErrorThrown(changeState)) return
        changeState.value = NetworkState.RUNNING

        // Each source fetches its own token, so one load asks for a token twice.
        val metaInfoObservable = getOauthTokenFromIAM().flatMap { token ->
            apiService.getRequestMetaInfo(
                portalName,
                token
            )
        }.map { response ->
            requestMetaInfo = response.requestMetainfo.fields
        }.subscribeOn(Schedulers.io())

        val requestHistoryObservable = getOauthTokenFromIAM().flatMap { token ->
            apiService.getRequestHistory(
                portalName, requestId, getListInfoJson(0),
                token
            )
        }.subscribeOn(Schedulers.io())

        disposables.add(Single.zip(
            metaInfoObservable,
            requestHistoryObservable
        ) { _, changeHistoryResponse ->
            changeHistoryResponse
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<HistoryListResponse>() {
                override fun onSuccess(response: HistoryListResponse) {
                    applyHistoryResponse("requests", response)
                }

                override fun onError(e: Throwable) {
                    val error = getError(e)
                    changeState.updateError(error.first, error.second)
                }
            }))

    }

    /**
     * Loads one page of request or change history without refreshing meta info. An unrecognised
     * module still fetches request history, but applyHistoryResponse then adds nothing for it, so
     * a first page ends in the empty state.
     */
    fun getHistoryForModule(
        module: String,
        startIndex: Int,
        moduleItemId: String,
        isLoadMore: Boolean
    ) {
        if (isNetworkUnAvailableErrorThrown(paginationState, isLoadMore)) return
        // LOADMORE marks a footer load for a later page, while RUNNING marks a full load of the
        // first page.
        paginationState.value = if (isLoadMore) PaginationNetworkState.LOADMORE else PaginationNetworkState.RUNNING

        disposables.add(getOauthTokenFromIAM().flatMap { token ->
            val apiCall = when (module) {
                "requests" -> apiService.getRequestHistory(
                    portalName, moduleItemId, getListInfoJson(
                        startIndex
                    ), token
                )

                "changes" -> apiService.getChangeHistory(
                    portalName, moduleItemId, getListInfoJson(
                        startIndex
                    ), token
                )

                else -> {
                    apiService.getRequestHistory(
                        portalName, moduleItemId, getListInfoJson(
                            startIndex
                        ), token
                    )
                }
            }
            apiCall
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<HistoryListResponse>() {
                override fun onSuccess(response: HistoryListResponse) {
                    applyHistoryResponse(module, response, isLoadMore)
                }

                override fun onError(e: Throwable) {
                    val error = getError(e)
                    paginationState.updateError(isLoadMore, error.first, error.second)
                }
            }))
    }

    /**
     * moduleName only picks the API path and defaults to "assets"; module picks the util in
     * applyHistoryResponse, and for "assets" that util needs assetMetaInfo to be set.
     */
    fun getAssetHistory(
        startIndex: Int,
        module: String,
        moduleItemId: String,
        moduleName: String?,
        isLoadMore: Boolean,
    ) {
        if (isNetworkUnAvailableErrorThrown(paginationState, isLoadMore)) return
        paginationState.value = if (isLoadMore) PaginationNetworkState.LOADMORE else PaginationNetworkState.RUNNING
        val currentModuleName = moduleName ?: "assets"

        viewModelScope.launch {
            try {
                val listInfoJson = getListInfoJson(
                    startIndex
                )

                // One token is fetched up front and shared by both concurrent calls.
                val oAuthToken = getOAuthTokenFromIAM()

                // Inside coroutineScope a failure in either async cancels the other and rethrows
                // into the catch below.
                coroutineScope {
                    val metaInfoDeferred = if (assetMetaInfo == null || !isLoadMore) async {
                        apiService.getAssetMetaInfo(
                            portalName,
                            currentModuleName,
                            moduleItemId,
                            oAuthToken
                        )
                    } else null
                    val deferred = async {
                        apiService.getModuleItemHistory(
                            portalName, currentModuleName, moduleItemId,
                            listInfoJson, oAuthToken
                        )
                    }
                    // History is awaited first, but meta info is still awaited before
                    // applyHistoryResponse, so the asset util sees the fresh value.
                    val changeHistoryResponse = deferred.await()
                    // Meta info is fetched again on every first page, and on a later page only if
                    // none is held yet; otherwise the earlier asset meta info is reused.
                    if (metaInfoDeferred != null) {
                        // A null response leaves assetMetaInfo null, and the "assets" branch would
                        // then throw, which the catch turns into a pagination error.
                        assetMetaInfo = metaInfoDeferred.await()?.metaInfo
                    }
                    applyHistoryResponse(module, changeHistoryResponse, isLoadMore)
                }
            } catch (e: Exception) {
                val error = getError(e)
                paginationState.updateError(isLoadMore, error.first, error.second)
            }
        }
    }

    private fun applyHistoryResponse(
        module: String,
        response: Any,
        isLoadMore: Boolean = false,
    ) {
        // Only the two known response types carry hasMoreRows; anything else counts as having no
        // further pages.
        hasMore = when (response) {
            is HistoryListResponse -> {
                response.listInfo.hasMoreRows
            }

            is AssetHistoryResponse -> {
                response.listInfo.hasMoreRows
            }

            else -> false
        }
        // For load more, the held items come first and the new page is appended, so 50 held items
        // plus a 30-item page gives 80.
        val newList = buildList {
            if (isLoadMore) {
                historyItems.value?.let {
                    addAll(it)
                }
            } else {
                // Runs on the main thread, so observers receive null before the rebuilt list
                // arrives.
                historyItems.value = null
            }

            // Each branch casts response to the type its module returns; passing a response of the
            // other type throws ClassCastException.
            addAll(
                when (module) {
                    "requests" -> {
                        RequestHistoryUtil(
                            historyDataProvider = this@HistoryViewModel,
                            requestMetaInfo = requestMetaInfo ?: emptyMap()
                        ).buildHistoryItems(
                            getApplication<Application>(),
                            (response as HistoryListResponse).history
                        )
                    }

                    "changes" -> {
                        ChangeHistoryUtil(
                            this@HistoryViewModel,
                            changeMetaInfo ?: emptyMap()
                        ).buildHistoryItems(
                            getApplication<Application>(),
                            (response as HistoryListResponse).history
                        )
                    }

                    "assets" -> {
                        AssetHistoryUtil(
                            this@HistoryViewModel,
                            assetMetaInfo!!
                        ).buildHistoryItems(
                            getApplication<Application>(),
                            (response as AssetHistoryResponse).history
                        )
                    }

                    else -> emptyList()
                }
            )
        }

        // A replaced list is flagged as a refresh, which lets observers tell it apart from an
        // appended page.
        isRefresh = !isLoadMore

        // Update pagination state based on list emptiness
        updatePaginationState(newList)

        // Set after the pagination state, so observers have the final state when the list arrives.
        historyItems.value = newList
    }

    private fun updatePaginationState(newList: List<SDPHistoryItem>) {
        // Emptiness is judged on the whole combined list, so an empty later page after earlier
        // items still reports SUCCESS.
        paginationState.value = if (newList.isEmpty()) {
            PaginationNetworkState.empty(R.drawable.ic_history_empty, getString(R.string.no_history_available))
        } else {
            PaginationNetworkState.SUCCESS
        }
    }

    /**
     * Util messages go out as one-shot events so they are not shown again after a configuration
     * change.
     */
    override fun display(message: String) {
        messageEvent.value = message
    }

    /**
     * Builds the list_info JSON string sent with the history requests.
     */
    fun getListInfoJson(startIndex: Int): String {
        // Serialises to {"list_info":{...}} with 50 rows per page, newest first by time and no
        // search criteria; only the start index varies between calls.
        return Gson().toJson(
            mapOf(
                "list_info" to mapOf(
                    "start_index" to startIndex,
                    "row_count" to 50,
                    "sort_field" to "time",
                    "sort_order" to "desc",
                    "search_criteria" to arrayOf<Any>()
                )
            )
        )
    }
}
