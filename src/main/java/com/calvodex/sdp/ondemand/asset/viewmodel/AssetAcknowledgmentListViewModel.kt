/*
 * Loads a paged list of assets with their acknowledgement details, sends reminders for selected
 * assets, and exposes results, progress and one-shot events to the screen through LiveData. A list
 * load goes through loadMoreAssets or searchAssets, which set the pagination state, build a JSON
 * request in buildAssetsRequest and hand it to getAcknowledgmentAssetsApi, whose coroutine passes
 * the response to updateAssetsList. searchFilter must be set before either entry point is called.
 * initTextWatcher routes typed text through a StateFlow into searchAssets. getAcknowledgementIds
 * and getAttachmentFileName work only on the assets already held in assetsLiveData.
 */
package com.calvodex.sdp.ondemand.asset.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.asset.model.AcknowledgmentStatus
import com.calvodex.sdp.ondemand.asset.model.AllAssetsResponse
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.msp.MspUtils
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.DialogMessage
import com.calvodex.sdp.ondemand.utils.NullableSingleLiveEvent
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import com.calvodex.sdp.ondemand.utils.ToastMessage
import java.io.InterruptedIOException
import java.time.ZonedDateTime
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

class AssetAcknowledgmentListViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Picks the status criterion added by buildAssetsRequest; ALL_ACKNOWLEDGMENTS falls to the
     * else branch there and adds no status filter.
     */
    var acknowledgmentStatus: AcknowledgmentStatus = AcknowledgmentStatus.ALL_ACKNOWLEDGMENTS
    /**
     * Holds the latest text from the text watcher; buildAssetsRequest takes its own searchQuery
     * parameter, which shadows this property.
     */
    var searchQuery: String = ""
    /**
     * Field name used in the "like" criterion; loadMoreAssets and searchAssets throw
     * IllegalArgumentException while it is null, after they have already set the pagination state.
     */
    var searchFilter: String? = null
    private val apiService: ApiService by lazy { ApiService() }
    val assetsLiveData = MutableLiveData<List<AssetDetailResponse.Asset>>()
    val paginationStateLiveData = MutableLiveData<PaginationNetworkState>()
    /**
     * Copied from each response's listInfo, so it always reflects the most recently loaded page.
     */
    var hasMoreRows = false
    val remainderStateLiveData = MutableLiveData<NetworkState>()
    val messageEvent = SingleLiveEvent<Any>()
    /**
     * Tracks only the latest list request, so a new request cancels the previous one before its
     * page can be applied.
     */
    private var apiJob: Job? = null
    val remainderSentEvent = SingleLiveEvent<Boolean>()
    val selectionClearEvent = NullableSingleLiveEvent<Any>()
    /**
     * Stays null until the first initTextWatcher call creates it along with its collector.
     */
    private var queryFlow: MutableStateFlow<String>? = null

    /**
     * Set once the first page of the list has loaded with results.
     */
    var isInitialLoadDone = false
    /** One-shot: set when a page replaces the list, cleared by the screen once it scrolled to the top. */
    var shouldScrollToTop = false
    val customerSelectedEvent = SingleLiveEvent<Any>()

    fun getAcknowledgmentAssetsApi(
        requestString: String,
        isShowMore: Boolean,
        isSearch: Boolean
    ) {
        // The cancelled job ends in its own catch block as a CancellationException and posts
        // nothing.
        apiJob?.cancel(CancellationException())
        apiJob = viewModelScope.launch {
            try {
                val token = getOAuthTokenFromIAM()
                val assetsResponse =
                    apiService.getAllAssets(portalName, token, requestString)
                updateAssetsList(assetsResponse, isShowMore, isSearch)
            } catch (e: Exception) {
                if (e is CancellationException) {
                    return@launch
                }
                // A previous job that is cancelled mid-request may surface as an interrupted IO
                // error instead.
                if (e is InterruptedIOException) {
                    // An interrupted call is not reported as an error.
                    paginationStateLiveData.postValue(PaginationNetworkState.SUCCESS)
                    return@launch
                }
                // getError returns a message and a network-unavailable flag; isShowMore tells
                // updateError whether the failure belongs to an appended page or the first page.
                val (errorMessage, unAvailableError) = getError(e)
                updateError(paginationStateLiveData, isShowMore, errorMessage, unAvailableError)
            }
        }
    }

    /**
     * Loads without search text: the "like" criterion gets an empty value and isSearch is false,
     * so an empty result shows the no-requests illustration.
     */
    fun loadMoreAssets(startIndex: Int, isShowMore: Boolean) {
        if (isNetworkUnAvailableErrorThrown(paginationStateLiveData, isShowMore)) {
            return
        }
        // Uses value rather than postValue, so this must be called on the main thread; the state
        // is visible before the request starts.
        paginationStateLiveData.value = when {
            isShowMore -> PaginationNetworkState.LOADMORE
            else -> PaginationNetworkState.RUNNING
        }
        if (searchFilter == null) {
            throw IllegalArgumentException("Search Filter cannot be null.")
        }
        getAcknowledgmentAssetsApi(buildAssetsRequest(startIndex, "", searchFilter!!), isShowMore, false)
    }

    private fun buildAssetsRequest(
        startIndex: Int,
        searchQuery: String,
        filter: String
    ): String {

        // Maps the selected status to the internal name used by the server; any status not listed
        // here adds no criterion.
        val status = when (acknowledgmentStatus) {
            AcknowledgmentStatus.ACKNOWLEDGMENT_PENDING -> "pending"
            AcknowledgmentStatus.ASSET_RECEIVED -> "received"
            AcknowledgmentStatus.ASSET_NOT_RECEIVED -> "not_received"
            else -> null
        }

        // These two criteria are always sent; the "is not" condition on acknowledgement has no
        // value, and the filter field is matched against the search text.
        val searchCriteria = mutableListOf<Map<String,Any?>>(
            mapOf(
                "field" to "acknowledgement",
                "condition" to "is not"
            ),
            mapOf(
                "field" to filter,
                "condition" to "like",
                "value" to searchQuery,
                "logical_operator" to "and"
            )
        )
        if (status != null) {
            searchCriteria.add(
                mapOf(
                    "field" to "acknowledgement.status.internal_name",
                    "condition" to "is",
                    "value" to status,
                    "logical_operator" to "and"
                )
            )
        }

        // The customer criterion is only added when MspUtils accepts the stored customer id.
        val customerId = appDelegate.getCustomerId()
        if(MspUtils.isValidCustomerId(customerId))
            searchCriteria.add(
                mapOf(
                    "field" to  "customer.id",
                    "condition" to  "is",
                    "value" to  customerId,
                    "logical_operator" to  "and"
                )
            )

        // Requests pages of 50 rows starting at the caller's startIndex, newest created first, and
        // only the listed fields.
        val listInfo: Map<String, Any?> = mapOf(
            "list_info" to mapOf(
                "row_count" to 50,
                "start_index" to startIndex,
                "search_criteria" to searchCriteria.toTypedArray(),
                "fields_required" to arrayOf(
                    "name", "acknowledgement", "user",
                    "product", "product_type", "type", "category", "site"
                ),
                "sort_fields" to arrayOf(
                    mapOf(
                        "field" to "created_time",
                        "order" to "desc"
                    )
                )
            )
        )

        // Gson turns the nested maps into JSON objects and the arrays into JSON arrays.
        return Gson().toJson(listInfo)
    }

    private fun updateAssetsList(
        assetsResponse: AllAssetsResponse,
        isShowMore: Boolean,
        isSearch: Boolean
    ) {
        hasMoreRows = assetsResponse.listInfo.hasMoreRows
        // A replacing load asks the screen to scroll back to the top; an appended page keeps the
        // position.
        if (!isShowMore) shouldScrollToTop = true
        val list = mutableListOf<AssetDetailResponse.Asset>()
        // Appending starts from the list currently held in assetsLiveData, so the new page is
        // added after the rows already shown.
        if (isShowMore) {
            assetsLiveData.value?.let {
                list.addAll(it)
            }
        }
        list.addAll(assetsResponse.assetsList)
        // An empty result posts a null list and an empty state whose illustration depends on
        // whether the load came from a search.
        if (list.isEmpty()) {
            assetsLiveData.postValue(null)
            paginationStateLiveData.postValue(
                PaginationNetworkState.empty(
                    if (isSearch) R.drawable.no_results_illustration else R.drawable.no_requests_illustration,
                    getString(R.string.no_requests_in_filter)
                )
            )
        } else {
            assetsLiveData.postValue(list)
            paginationStateLiveData.postValue(PaginationNetworkState.SUCCESS)
            // Only a replacing load that returned rows marks the initial load as done; appended
            // pages never set it.
            if (!isShowMore) {
                isInitialLoadDone = true
            }
        }
    }

    /**
     * Maps selected asset ids to acknowledgement record ids, skipping pending acknowledgements; an
     * id with no matching asset has no record id and adds nothing. For ids [a, b] where a is
     * pending, only b's record id is returned.
     */
    fun getAcknowledgementIds(ids: ArrayList<String>): ArrayList<String> {
        val acknowledgementIds = ArrayList<String>()
        val assets = assetsLiveData.value ?: emptyList()
        ids.forEach { id ->
            val asset = assets.find { it.id == id }
            val acknowledgement = asset?.acknowledgement
            if (acknowledgement?.status?.internalName != "pending") {
                val acknowledgementId = acknowledgement?.acknowledgement?.id
                acknowledgementId?.let(acknowledgementIds::add)
            }
        }
        return acknowledgementIds
    }

    fun getAttachmentFileName(ids: ArrayList<String>): String {
        // One id gives a PDF name built from the attachment and display value; a missing part
        // prints as "null" in the template. Zero or several ids give a zip name stamped with the
        // current epoch milliseconds.
        return if (ids.size == 1) {
            val assets = assetsLiveData.value ?: emptyList()
            val asset = assets.find { it.id == ids.getOrNull(0) }
            val acknowledgement = asset?.acknowledgement
            val fileName = acknowledgement?.acknowledgement?.attachment
            val assetNoName = acknowledgement?.acknowledgementId?.displayValue
            "${fileName}_AssetAcknowledgment_${assetNoName}.pdf"
        } else {
            "Acknowledgements_${ZonedDateTime.now().toInstant().toEpochMilli()}.zip"
        }
    }

    /**
     * Like loadMoreAssets, but passes the search text and marks the load as a search; a refresh
     * uses the RUNNING constant, while a new search uses running().
     */
    fun searchAssets(startIndex: Int, searchQuery: String, isShowMore: Boolean, isRefresh: Boolean) {
        if (isNetworkUnAvailableErrorThrown(paginationStateLiveData, isShowMore)) {
            return
        }
        paginationStateLiveData.value = when {
            isShowMore -> PaginationNetworkState.LOADMORE
            isRefresh -> PaginationNetworkState.RUNNING
            else -> PaginationNetworkState.running()
        }

        if (searchFilter == null) {
            throw IllegalArgumentException("Search Filter cannot be null.")
        }
        getAcknowledgmentAssetsApi(
            buildAssetsRequest(startIndex, searchQuery, searchFilter!!),
            isShowMore,
            true
        )
    }

    /**
     * The reminder state is checked and posted separately from the list's pagination state, so a
     * reminder never changes the list's progress.
     */
    fun sendAcknowledgmentRemainder(idList: ArrayList<String>) {
        if (isNetworkUnAvailableErrorThrown(remainderStateLiveData)) {
            return
        }
        remainderStateLiveData.postValue(NetworkState.RUNNING)
        viewModelScope.launch {
            try {
                // Ids are sent as one comma-separated string, for example [3, 7] becomes "3,7".
                val joinedIds = idList.joinToString(",")
                val token = getOAuthTokenFromIAM()
                val responseStatus =
                    apiService.sendAssetAcknowledgementReminder(portalName, joinedIds, token)
                // Only status code 2000 counts as success; any other code is reported as an
                // error.
                if (responseStatus.responseStatus.statusCode == 2000) {
                    messageEvent.postValue(ToastMessage(getString(R.string.acknowledgement_remainder_success)))
                    remainderStateLiveData.postValue(NetworkState.SUCCESS)
                    selectionClearEvent.sendEvent()
                    // remainderSentEvent fires with true on both success and failure, so it only
                    // signals that the attempt finished.
                    remainderSentEvent.value = true
                } else {
                    // The same catch block handles this exception, so an unexpected status code is
                    // shown as a dialog like any other error.
                    throw IllegalStateException(getString(R.string.something_went_wrong_try_again))
                }
            } catch (e: Exception) {
                val (errorMessage, unAvailableError) = getError(e)
                messageEvent.postValue(DialogMessage(errorMessage))
                updateError(remainderStateLiveData, errorMessage, unAvailableError)
                remainderSentEvent.value = true
            }
        }
    }

    /**
     * The first call creates the flow and starts one collector; every call emits the current text.
     */
    fun initTextWatcher(query: String) {
        if (queryFlow == null) {
            queryFlow = MutableStateFlow("")
            viewModelScope.launch {
                (queryFlow!! as Flow<String>)
                    .distinctUntilChanged()
                    .filter {
                        /* Skip the api call when the network is unavailable */
                        !isNetworkUnAvailableErrorThrown(paginationStateLiveData, false)
                    } // If above condition is not satisfied, skip the new input and go to the next set of new input.
                    .flatMapLatest { query ->
                        searchQuery = query

                        // Each accepted query starts a fresh search from index 1; searchAssets in
                        // turn cancels any list request still running.
                        flow<Unit> { searchAssets(1, searchQuery, false, false) }
                    }.collect()
            }
        }
        // tryEmit always succeeds on a StateFlow, which keeps only the latest value and ignores a
        // value equal to the current one.
        queryFlow!!.tryEmit(query)
    }
}
