/*
 * Loads one detail record by id, counts the current technician's audited assets for it, and pages
 * through its configured sites with an optional name search. getFenteTroDetails publishes the
 * detail through technicianFenteTro and then calls getScannedCount. getConfiguredSitesForAudit
 * builds a JSON list request, cancels any earlier site request and hands the reply to
 * onConfiguredSitesLoaded, which merges pages and posts list and state. initAuditSiteTextWatcher
 * sets up a state flow once, so typed text restarts the site search from the first page. The
 * detail and site requests check network availability first, and all three requests fetch an OAuth
 * token before calling apiService.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.asset.fentetro.model.FenteTroConfiguredSitesResponse
import com.calvodex.sdp.ondemand.asset.fentetro.model.FenteTroDetailResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import com.calvodex.sdp.ondemand.utils.ToastMessage
import com.calvodex.sdp.ondemand.utils.getJsonElement
import com.calvodex.sdp.ondemand.utils.getJsonObject
import java.io.InterruptedIOException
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

class FenteTroDetailViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Goes to RUNNING when a detail request starts, then to SUCCESS or to a failed state carrying
     * the exception message.
     */
    val fenteTroDetailsState = MutableLiveData<NetworkState>()

    val technicianFenteTro = MutableLiveData<Any>()

    /**
     * Created on the first call to initAuditSiteTextWatcher; the isInitialized check there keeps
     * later calls from creating a second flow or collector.
     */
    private lateinit var sitesSearchQueryFlow: MutableStateFlow<String>
    /**
     * Holds only the latest site request, so a new request can cancel the one still running.
     */
    private var configuredSitesJob: Job? = null
    val configuredSitesState = MutableLiveData<PaginationNetworkState>()
    val configuredSites = MutableLiveData<List<Any?>>()
    /**
     * Copied from the list_info of the last page received; it is false until a page arrives.
     */
    internal var hasMoreRows = false

    /**
     * Set true only after a first-page load that returns at least one site; nothing here resets
     * it.
     */
    internal var siteListLoaded: Boolean = false

    var searchQuery: String = ""

    /**
     * Field name that typed search text is matched against with the "like" condition.
     */
    internal val siteNameField = "site.name"

    val scannedCount = MutableLiveData<Int>()

    val toastMessageEvent = SingleLiveEvent<ToastMessage>()
    /**
     * Built on first use, cast to ApiService and reused by every request.
     */
    private val apiService: ApiService by lazy {
        FenteTroApiInvoker(this, 1).invoke() as ApiService
    }

    fun getFenteTroDetails(fenteTroId: String) {
        // Skips the request when the network check reports an error for this state.
        if (isNetworkUnAvailableErrorThrown(fenteTroDetailsState)) {
            return
        }
        fenteTroDetailsState.value = NetworkState.RUNNING
        viewModelScope.launch {
            try {
                val authKey = getOAuthTokenFromIAM()
                val response =
                    apiService.getFenteTroDetail(portalName, fenteTroId, authKey) as FenteTroDetailResponse
                technicianFenteTro.value = response.technicianFenteTro
                fenteTroDetailsState.value = NetworkState.SUCCESS
                // The scanned count is requested only after the detail succeeds, so a failed
                // detail leaves scannedCount unchanged.
                getScannedCount(fenteTroId)
            } catch (e: Exception) {
                // The failed state is set first, then updateError receives the two parts of the
                // pair from getError.
                val pair = getError(e)
                fenteTroDetailsState.value = NetworkState.failed(e.message)
                updateError(fenteTroDetailsState, pair.first, pair.second)
            }
        }
    }

    fun getConfiguredSitesForAudit(
        fenteTroId: String,
        startIndex: Int,
        searchCriteria: String?,
        searchFilter: String,
        isLoadMore: Boolean,
        isSearchFlowLoaded: Boolean,
    ) {
        if (isNetworkUnAvailableErrorThrown(configuredSitesState, isLoadMore)) {
            return
        }
        // LOADMORE marks a request for a further page; RUNNING marks a first-page or new-search
        // request.
        configuredSitesState.value =
            if (isLoadMore) PaginationNetworkState.LOADMORE else PaginationNetworkState.RUNNING
        // Cancelling the older job keeps a slow earlier reply from overwriting newer results.
        configuredSitesJob?.cancel(CancellationException())
        configuredSitesJob = viewModelScope.launch {
            try {
                val inputData = buildConfiguredSitesJson(startIndex, searchCriteria, searchFilter)
                val authKey = getOAuthTokenFromIAM()
                val response =
                    apiService.getAuditConfiguredSites(portalName, fenteTroId, inputData, authKey) as FenteTroConfiguredSitesResponse
                onConfiguredSitesLoaded(response, isLoadMore, isSearchFlowLoaded)
            } catch (e: Exception) {
                // A cancelled request was replaced by a newer one, so no error is shown for it.
                if (e !is CancellationException) {
                    // An interrupted read, which includes socket timeouts, is reported as SUCCESS
                    // and leaves the current list unchanged.
                    if (e is InterruptedIOException) {
                        configuredSitesState.postValue(PaginationNetworkState.SUCCESS)
                    } else {
                        val pair = getError(e)
                        updateError(configuredSitesState, isLoadMore, pair.first, pair.second)
                    }
                }
            }
        }
    }

    fun getScannedCount(fenteTroId: String) {
        viewModelScope.launch {
            try {
                val authKey = getOAuthTokenFromIAM()
                // The query matches assets in any of the three audit states and audited by the
                // current technician's id; that id is null if no technician info is available.
                val inputData = Gson().toJson(
                    mapOf(
                        "list_info" to mapOf(
                            "search_criteria" to arrayListOf(
                                mapOf(
                                    "field" to "asset_audit_state.internal_name",
                                    "condition" to "is",
                                    "values" to arrayOf(
                                        "audited_assets", "missing_assets", "out_of_scope_assets"
                                    ),
                                    "logical_operator" to "and"
                                ),
                                mapOf(
                                    "condition" to "is",
                                    "field" to "audited_user.id",
                                    "value" to PermissionHandler.getTechnicianOrRequesterInfo()?.technicianid,
                                    "logical_operator" to "and"
                                )
                            )
                        )
                    )
                )
                val response =
                    apiService.getFenteTroAssetCount(portalName, fenteTroId, inputData, authKey) as JsonElement
                // Reads _total_count.audited_assets, so {"_total_count":{"audited_assets":7}}
                // gives 7, and a missing object or key gives 0.
                val totalCount =
                    response.getJsonObject("_total_count")?.getJsonElement("audited_assets")?.asInt ?: 0
                scannedCount.value = totalCount
            } catch (e: Exception) {
                // Any failure resets the count to 0 and shows the generic error toast.
                scannedCount.value = 0
                val toastMessage = ToastMessage(getString(R.string.sdp_error_message))
                toastMessageEvent.value = toastMessage
            }
        }
    }

    private fun buildConfiguredSitesJson(
        startIndex: Int,
        searchCriteria: String?,
        fields: String,
    ): String {
        // Each page holds 50 rows sorted by id in descending order; the search watcher always asks
        // for start_index 1.
        val listInfo = hashMapOf<String, Any>(
            "start_index" to startIndex,
            "row_count" to 50,
            "fields_required" to arrayOf("site", "is_site_specific_technician", "status"),
            "sort_fields" to arrayOf(mapOf("field" to "id", "order" to "desc"))
        )
        // A null or empty search leaves out search_criteria, so the request lists all configured
        // sites.
        if (!searchCriteria.isNullOrEmpty()) {
            listInfo["search_criteria"] = arrayOf(
                mapOf(
                    "field" to fields,
                    "condition" to "like",
                    "value" to searchCriteria,
                    "logical_operator" to "and"
                )
            )
        }
        return Gson().toJson(
            mapOf(
                "list_info" to listInfo
            )
        )
    }

    private fun onConfiguredSitesLoaded(
        response: FenteTroConfiguredSitesResponse,
        isLoadMore: Boolean,
        isSearchFlowLoaded: Boolean,
    ) {
        hasMoreRows = response.listInfo.hasMoreRows
        val tempList = mutableListOf<Any?>()
        // A further page is appended to the current list; otherwise the new page replaces the
        // list.
        if (isLoadMore) {
            configuredSites.value?.let {
                tempList.addAll(it)
            }
        }
        tempList.addAll(response.fenteTroSiteConfigurations)
        // The list is empty only when both the earlier list and the new page have no rows; the
        // icon shows whether a search or plain loading found nothing.
        if (tempList.isEmpty()) {
            configuredSitesState.postValue(null)
            val emptyImage =
                if (isSearchFlowLoaded) R.drawable.sdp_icon_no_search_result else R.drawable.sdp_icon_no_asset_available
            configuredSitesState.postValue(
                PaginationNetworkState.empty(emptyImage, getString(R.string.sdp_audit_configured_site_empty))
            )
        } else {
            // postValue delivers the list and state on the main thread later, not at once.
            configuredSites.postValue(tempList)
            configuredSitesState.postValue(PaginationNetworkState.SUCCESS)
            if (!isLoadMore) {
                siteListLoaded = true
            }
        }
    }

    fun initAuditSiteTextWatcher(fenteTroId: String, newText: String) {
        // Only the first call sets up the collector, so the fenteTroId of that call is used for
        // every later search.
        if (!::sitesSearchQueryFlow.isInitialized) {
            sitesSearchQueryFlow = MutableStateFlow("")
            viewModelScope.launch {
                // Each new query replaces the running site search with a fresh first page
                (sitesSearchQueryFlow as Flow<String>).distinctUntilChanged()
                    .filter { !isNetworkUnAvailableErrorThrown(configuredSitesState, false) }
                    .flatMapLatest<String, Unit> {
                        // Stores the query so searchQuery always holds the latest text sent to the
                        // server.
                        this@FenteTroDetailViewModel.searchQuery = it
                        flow<Unit> {
                            // The inner flow emits nothing; getConfiguredSitesForAudit starts its
                            // own job, so an older search is stopped by its job being cancelled,
                            // not by flatMapLatest.
                            getConfiguredSitesForAudit(
                                fenteTroId,
                                1,
                                this@FenteTroDetailViewModel.searchQuery,
                                siteNameField,
                                false,
                                true
                            )
                        }
                    }.collect()
            }
        }
        // tryEmit on a MutableStateFlow never fails; it sets the value, and the collector picks up
        // the newest text.
        sitesSearchQueryFlow.tryEmit(newText)
    }
}
