/*
 * Loads paged lists of audit assets for several list types, builds each request as a JSON
 * list_info body, and publishes the rows and a paging state through LiveData for a screen to
 * observe. getAssetsListApi picks the criteria for the AssetListType, sets networkState, cancels
 * the earlier request and launches a new one. handleAssetsResponse then either appends to or
 * replaces the rows and posts success or an empty state. initTextWatcher sends typed text through
 * a debounced flow into the same call as a search from index 1. Screens share state through the
 * public flags: searchRequestId drops stale replies, and the others record what the last load did.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.asset.fentetro.model.AuditedAssetsResponse
import com.calvodex.sdp.ondemand.asset.fentetro.model.ExtendedAssetInfoUiModel.AuditedAssets as AuditedAsset
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import java.io.InterruptedIOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

class AuditAssetsViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Built on first use, so the first request creates the service and later requests reuse it.
     */
    private val apiService: ApiService by lazy {
        FenteTroApiInvoker(this, 3).invoke() as ApiService
    }
    /**
     * Holds the most recent request, so a new request can cancel the one still running.
     */
    private var apiJob: Job? = null

    val networkState: MutableLiveData<PaginationNetworkState> = MutableLiveData()
    val assetsList: MutableLiveData<List<AuditedAsset>?> = MutableLiveData()

    private lateinit var searchQueryFlow: MutableStateFlow<String>
    /**
     * Copied from the last reply's listInfo; a screen reads it to decide whether to ask for
     * another page.
     */
    var hasMoreRows: Boolean = false

    /**
     * Names the field a search matches with like. Searches on the scanned, to-scan and pending
     * lists throw IllegalArgumentException when it is null.
     */
    var searchFilter: String? = null
    var searchText: String = ""
    var initialLoadDone = false
    /** One-shot: set by a first page, cleared by the screen once it scrolled its list to the top. */
    var shouldScrollToTop = false

    fun getAssetsListApi(
        assetListType: AssetListType,
        href: String,
        startIndex: Int,
        isLoadMore: Boolean = false,
        isSearch: Boolean = false,
        siteId: String?,
        rowCount: Int = 50
    ) {
        // When isNetworkUnAvailableErrorThrown reports true, the method returns before any state
        // is changed here and before any request is built.
        if (isNetworkUnAvailableErrorThrown(networkState, isLoadMore)) return
        // isLoading treats RUNNING and LOADMORE as busy, so a page request marks the list as busy
        // as soon as it is made.
        networkState.value =
            if (isLoadMore) PaginationNetworkState.LOADMORE
            else if (isSearch) PaginationNetworkState.running()
            else PaginationNetworkState.RUNNING
        val requestMap = when (assetListType) {
            AssetListType.SCANNED_ASSETS -> {
                val searchCriteria = arrayListOf(
                    mapOf(
                        "field" to "asset_audit_state.internal_name",
                        "condition" to "is",
                        "values" to arrayOf(
                            "audited_assets",
                            "missing_assets",
                            "out_of_scope_assets"
                        ),
                        "logical_operator" to "and",
                    ),
                    mapOf(
                        "condition" to "is",
                        "field" to "audited_user.id",
                        "value" to PermissionHandler.getTechnicianOrRequesterInfo()?.technicianid,
                        "logical_operator" to "and",
                    )
                )
                // Search text is added only when it is not blank, so a cleared search lists every
                // scanned asset again.
                if (isSearch) {
                    if (searchText.isNotBlank()) {
                        searchCriteria.add(
                            mapOf(
                                "field" to (searchFilter
                                    ?: throw IllegalArgumentException("Search Filter cannot be null")),
                                "condition" to "like",
                                "value" to searchText,
                                "logical_operator" to "and",
                            )
                        )
                    }
                }
                mapOf(
                    "list_info" to mapOf(
                        "start_index" to startIndex,
                        "row_count" to rowCount,
                        "fields_required" to arrayOf(
                            "asset",
                            "audited_time",
                            "asset.name",
                            "asset.product",
                            "asset.product_type",
                            "asset.site",
                            "asset.user",
                            "asset.state",
                            "asset.barcode",
                            "asset.serial_number",
                            "asset.asset_tag",
                            "audited_user",
                            "asset_audit_state",
                            "asset.location",
                            "is_asset_deleted"
                        ),
                        "search_criteria" to searchCriteria.toTypedArray()
                    )
                )
            }

            // A site's pending assets (the pending-assets screen) are the audit's rows still pending at that site.
            AssetListType.AUDITED_ASSETS_TO_SCAN, AssetListType.PENDING_ASSETS -> {
                val searchCriteria = arrayListOf(
                    mapOf(
                        "field" to "asset_audit_state.internal_name",
                        "condition" to "is",
                        "value" to "pending_assets",
                        "logical_operator" to "and",
                    ),
                    mapOf(
                        "condition" to "is",
                        "field" to "asset.site.id",
                        "value" to siteId,
                        "logical_operator" to "and",
                    )
                )
                // Unlike the scanned list, this adds the like criterion on every search, including
                // one with blank text.
                if (isSearch) {
                    searchCriteria.add(
                        mapOf(
                            "field" to (searchFilter
                                ?: throw IllegalArgumentException("Search Filter cannot be null.")),
                            "condition" to "like",
                            "value" to searchText,
                            "logical_operator" to "and",
                        )
                    )
                }
                mapOf(
                    "list_info" to mapOf(
                        "start_index" to startIndex,
                        "row_count" to rowCount,
                        "fields_required" to arrayOf(
                            "asset",
                            "asset.name",
                            "asset.product",
                            "asset.product_type",
                            "asset.site",
                            "asset.user",
                            "asset.state",
                            "asset.barcode",
                            "asset.serial_number",
                            "asset.asset_tag",
                            "asset.location",
                            "asset_audit_state",
                            "is_asset_deleted",
                        ),
                        "search_criteria" to searchCriteria.toTypedArray()
                    )
                )
            }

            AssetListType.UNAUDITED_ASSETS -> {
                // searchText is sent whether or not isSearch is set, so the text of an earlier
                // search still applies to a plain reload of this list.
                mapOf(
                    "list_info" to mapOf(
                        "filter_by" to mapOf(
                            "search_value" to searchText,
                            "audit_filter" to "not_responded",
                        ),
                        "start_index" to startIndex,
                        "row_count" to rowCount,
                        "fields_required" to arrayOf("asset_audit_state.display_name"),
                    )
                )
            }

            // The user's own pending self audits are paged only; the href already names the list.
            AssetListType.PENDING_SELF_AUDIT -> {
                val listInfo = mutableMapOf<String, Any?>(
                    "start_index" to startIndex,
                    "row_count" to rowCount,
                )
                // Without non-blank text and a filter, the request is a plain page request, and
                // nothing is thrown.
                if (isSearch && searchText.isNotBlank() && searchFilter != null) {
                    listInfo["search_criteria"] = arrayOf(
                        mapOf("field" to searchFilter, "condition" to "like", "value" to searchText)
                    )
                }
                mapOf("list_info" to listInfo)
            }
        }

        val requestBody: String = Gson().toJson(requestMap)
        // The cancelled job ends in CancellationException, which the catch below ignores. That way
        // only the newest request can change the state.
        apiJob?.cancel(CancellationException())
        // Any load clears a pending refresh, including one that later fails.
        shouldRefresh = false
        // For example, a search with text "pump" sets the flag, and a search with blank text
        // clears it.
        isFilterApplied = isSearch && searchText.isNotBlank()
        // The id is read before launch and compared after the reply arrives. If a screen bumps
        // searchRequestId in between, the reply is dropped.
        val requestId = searchRequestId
        apiJob = viewModelScope.launch {
            try {
                val oAuth = getOAuthTokenFromIAM()
                val response = apiService.getAuditedAssets(portalName, href, requestBody, oAuth)
                // A reply to a request made before the screen bumped searchRequestId is dropped.
                if (requestId != searchRequestId) return@launch
                // A null response throws NullPointerException here, and the catch turns it into an
                // error state like any other failure.
                handleAssetsResponse(assetListType, response!!, isLoadMore, isSearch)
            } catch (e: Exception) {
                // A cancelled request belongs to a newer one, so it leaves networkState and the
                // list unchanged.
                if (e is CancellationException) return@launch
                // An interrupted IO error, such as a timeout, shows the error screen like any other failure.
                if (e is InterruptedIOException) {
                    val (code, errorMsg) = getError(e)
                    updateError(networkState, isLoadMore, code, errorMsg)
                } else {
                    val (code, errorMsg) = getError(e)
                    updateError(
                        networkState,
                        isLoadMore,
                        code,
                        errorMsg
                    )
                }
            }
        }
    }

    private fun handleAssetsResponse(
        assetListType: AssetListType,
        response: AuditedAssetsResponse,
        isLoadMore: Boolean,
        isSearch: Boolean,
    ) {
        // This is read before the rows are merged, so it reflects only the page just received.
        hasMoreRows = response.listInfo.hasMoreRows
        val finalAssetsList = ArrayList<AuditedAsset>()
        // A later page appends to the rows already shown. For example, 50 shown plus 20 received
        // posts 70. A first page or a search replaces them.
        if (isLoadMore) {
            assetsList.value?.let {
                finalAssetsList.addAll(it)
            }
        }
        finalAssetsList.addAll(response.auditedAssets)

        // The list is empty only when no rows were shown and none came back, since a load-more
        // keeps the earlier rows.
        if (finalAssetsList.isEmpty()) {
            assetsList.postValue(null)
            // A search that finds nothing shows the empty-search image and message. Otherwise the
            // message depends on the list type, and the pending lists share the to-audit message.
            val errorImage = if (isSearch) R.drawable.ic_empty_search else R.drawable.ic_no_data
            val errorMsg = if (isSearch) getString(R.string.asset_audit_empty_search_result)
            else when (assetListType) {
                AssetListType.SCANNED_ASSETS -> getString(R.string.there_no_audited_assets)
                AssetListType.AUDITED_ASSETS_TO_SCAN -> getString(R.string.no_assets_to_audit_in_site)
                AssetListType.UNAUDITED_ASSETS -> getString(R.string.no_missing_assets)
                AssetListType.PENDING_ASSETS, AssetListType.PENDING_SELF_AUDIT -> getString(R.string.no_assets_to_audit_in_site)
            }
            networkState.postValue(
                PaginationNetworkState.empty(
                    errorImage,
                    errorMsg
                )
            )
        } else {
            assetsList.postValue(finalAssetsList)
            networkState.postValue(PaginationNetworkState.SUCCESS)
            // Only a first page or a search sets these flags, so paging does not move the list
            // back to the top.
            if (!isLoadMore) {
                initialLoadDone = true
                shouldScrollToTop = true
            }
        }
    }

    fun initTextWatcher(
        newText: String,
        assetListType: AssetListType,
        href: String,
        siteId: String?,
    ) {
        // The flow and its collector are created on the first call only. The list type, href and
        // siteId captured then are used by every later search from this view model.
        if (!::searchQueryFlow.isInitialized) {
            searchQueryFlow = MutableStateFlow("")
            // Each new query cancels the search request still running for the previous one
            viewModelScope.launch {
                // Typing "pu" then "pump" within 500 ms sends only "pump". Text equal to the
                // previous value is skipped. The comparison uses the raw text, so "pump " still
                // passes and then trims to the same searchText.
                searchQueryFlow
                    .debounce(500)
                    .distinctUntilChanged()
                    .filter { !isNetworkUnAvailableErrorThrown(networkState, false) }
                    .transformLatest {
                        // searchText is set before the call because the request builder reads it
                        // rather than the flow value.
                        searchText = it.trim()
                        emitAll(flow<Unit> {
                            getAssetsListApi(
                                assetListType,
                                href,
                                startIndex = 1,
                                isSearch = true,
                                siteId = siteId
                            )
                        })
                    }
                    .collect()
            }
        }
        // A MutableStateFlow keeps only the latest value, so tryEmit never fails. Text typed
        // faster than the debounce simply replaces the earlier text.
        searchQueryFlow.tryEmit(newText)
    }

    /**
     * This reads the current value, so it only sees states set synchronously. A search's running()
     * state counts only if its status is RUNNING.
     */
    fun isLoading(): Boolean =
        networkState.value?.status == PaginationStatus.RUNNING ||
            networkState.value?.status == PaginationStatus.LOADMORE

    /** Bumped by a screen before a reload, so that a reply to an older request is dropped. */
    var searchRequestId = 0

    /** Set when an asset changed while its list was open; cleared by the next load. */
    var shouldRefresh = false

    /** True while the shown list is the result of a search with text. */
    var isFilterApplied = false

    /** The search text as the screens set it; the criteria read the trimmed searchText. */
    var searchQuery: String?
        get() = searchText.ifEmpty { null }
        set(value) {
            // Surrounding spaces are dropped and null becomes empty. For example, "  pump " is
            // stored as "pump", and the getter returns null while the text is empty.
            searchText = value?.trim().orEmpty()
        }
}
