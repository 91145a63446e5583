/*
 * Loads the in-progress asset audits of a technician page by page from the portal and exposes
 * them, with a loading, empty, success or error state, through two LiveData. The screen calls
 * fetchAuditList for the first page or for load more, and feeds typed search text to
 * onSearchTextChanged. That search text passes through a StateFlow and then into the same fetch.
 * Each fetch cancels the one before it, so only the latest request updates the list, the paging
 * fields and the state. onCustomerChange resets all of that shared state.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiClient
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.asset.fentetro.model.TechnicianAssetAuditsResponse.TechnicianFenteTro
import com.calvodex.sdp.ondemand.msp.MspUtils
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import java.io.InterruptedIOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class TechnicianAssetAuditsViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Built on first use, so the client is created with the portalName current at that moment.
     */
    private val apiService: ApiService by lazy { ApiClient.getClient(portalName).create(ApiService::class.java) }

    /**
     * Holds null rather than an empty list when no audit is found.
     */
    val auditsLiveData = MutableLiveData<MutableList<TechnicianFenteTro>?>()
    val paginationStateLiveData = MutableLiveData<PaginationNetworkState>()

    /**
     * Copied from the listInfo of the last response; the screen can check it before asking for a
     * further page.
     */
    var hasMoreRows: Boolean = false
    var firstPageLoaded: Boolean = false

    /**
     * At most one fetch runs at a time, because each new fetch cancels this job.
     */
    private var auditListJob: Job? = null
    /**
     * Created, together with its collector, on the first onSearchTextChanged call only.
     */
    private lateinit var searchQueryFlow: MutableStateFlow<String>
    var searchQuery: String = ""
    /**
     * The field searched with like; it must be set before the first search text arrives.
     */
    var searchFilter: String? = null

    @OptIn(ExperimentalCoroutinesApi::class)
    fun onSearchTextChanged(text: String) {
        // Later calls skip this block and only push the new text into the existing flow.
        if (!this::searchQueryFlow.isInitialized) {
            searchQueryFlow = MutableStateFlow("")
            viewModelScope.launch {
                // Ensures that requests will only be sent for different values
                (searchQueryFlow as Flow<String>).distinctUntilChanged()
                    // Ensures to filter when network is available else error will be thrown.
                    .filter {
                        // A query dropped here is not retried when the same text is set again,
                        // since distinctUntilChanged sits upstream and has already passed that
                        // value.
                        !isNetworkUnAvailableErrorThrown(paginationStateLiveData, false)
                    }
                    // Only the latest query is handled, previous coroutines are cancelled.
                    .transformLatest<String, Unit> {
                        searchQuery = it
                        // A null filter throws inside the collecting coroutine instead of sending
                        // a request.
                        val filter = searchFilter ?: throw IllegalArgumentException("Search Filter cannot be null.")
                        // The fetch runs in its own launched job, so an earlier search request is
                        // cancelled by fetchAuditList cancelling auditListJob.
                        emitAll(
                            flow<Unit> { this@TechnicianAssetAuditsViewModel.fetchAuditList(searchQuery, startIndex = 1, filter, false, isFromSearch = true) }
                        )
                    }.collect()
            }
        }
        // A StateFlow ignores a value equal to its current one.
        searchQueryFlow.value = text
    }

    fun fetchAuditList(
        searchString: String?,
        startIndex: Int,
        searchField: String,
        isLoadMore: Boolean,
        isFromSearch: Boolean = false
    ) {
        // Returns before any loading state is posted or any running job is cancelled.
        if (isNetworkUnAvailableErrorThrown(paginationStateLiveData, isLoadMore)) return
        paginationStateLiveData.postValue(
            when {
                isLoadMore -> PaginationNetworkState.LOADMORE
                isFromSearch -> PaginationNetworkState.running()
                else -> PaginationNetworkState.RUNNING
            }
        )
        // A cancelled job ends in the CancellationException branch below and changes no state, so
        // the loading state posted above stays in place.
        auditListJob?.cancel(CancellationException())
        auditListJob = viewModelScope.launch {
            try {
                val customerId = appDelegate.getCustomerId()
                val oAuthToken = getOAuthTokenFromIAM()

                // Build search criteria
                val searchCriteria = buildAuditListRequest(customerId, searchString, searchField, startIndex = startIndex)

                val response = apiService.getTechnicianAssetAudits(portalName, searchCriteria, oAuthToken)

                // A null response throws here and, like any other failure, is reported through the
                // error branch.
                hasMoreRows = response!!.listInfo.hasMoreRows

                val updatedList: ArrayList<TechnicianFenteTro> = ArrayList()

                if (isLoadMore) {
                    // A load more appends to what is shown; for example, 50 audits shown plus a
                    // 50-row page gives 100, and itemCount becomes 100.
                    auditsLiveData.value?.let { updatedList.addAll(it) }
                }

                updatedList.addAll(response.technicianAssetAudits)

                when {
                    // On a load more this is reached only when both the current list and the new
                    // page are empty.
                    updatedList.isEmpty() -> {
                        auditsLiveData.value = null
                        val emptyStateImageId: Int
                        val emptyStateLabelId: String
                        if (isFromSearch) {
                            emptyStateImageId = R.drawable.ic_no_search_results
                            emptyStateLabelId = getString(R.string.no_results_found)
                        } else {
                            emptyStateImageId = R.drawable.ic_no_assets
                            emptyStateLabelId = getString(R.string.label_no_asset_audits)
                        }

                        paginationStateLiveData.value =
                            PaginationNetworkState.empty(emptyStateImageId, emptyStateLabelId)
                    }

                    else -> {
                        auditsLiveData.value = updatedList
                        // Taken from the combined list, so after a load more they describe the
                        // whole list, not the last page alone.
                        lastId = updatedList.last().id
                        itemCount = updatedList.size
                        paginationStateLiveData.value = PaginationNetworkState.SUCCESS
                        if (isLoadMore.not()) {
                            // Update this variable only when the first page is loaded.
                            firstPageLoaded = true
                        }
                    }
                }

            } catch (exception: Exception) {
                when {
                    // Raised when a newer fetch or onCustomerChange cancels this job, or when
                    // viewModelScope is cleared.
                    exception is CancellationException -> {
                        //DO NOTHING
                    }

                    // An interrupted read of a cancelled fetch is ignored; otherwise (e.g. a
                    // timeout) it is reported as an error without touching the current list.
                    exception is InterruptedIOException && !isActive -> {
                    }

                    else -> {
                        // The pair gives the two error values that updateError needs; updateError
                        // also receives isLoadMore.
                        val networkError = getError(exception)
                        updateError(
                            paginationStateLiveData,
                            isLoadMore,
                            networkError.first,
                            networkError.second
                        )
                    }
                }
            }
        }
    }

    /**
     * Produces JSON of the form
     * {"list_info":{"row_count":50,"start_index":n,"search_criteria":[...]}}, in which all
     * criteria are joined with and.
     */
    private fun buildAuditListRequest(customerId: String?, searchText: String?, searchField: String, startIndex: Int): String {
        val listInfo = HashMap<String, Any?>()
        // The in_progress status condition is always present, so the list never includes audits in
        // any other status.
        val criteriaList = mutableListOf<Map<String, Any?>>(
            mapOf(
                "field" to "asset_audit_status.internal_name",
                "condition" to "is",
                "value" to "in_progress",
                "logical_operator" to "and"
            )
        )
        // A null or empty search text adds no like condition, so the full list is requested.
        if (!searchText.isNullOrEmpty()) {
            criteriaList.add(
                mapOf(
                    "field" to searchField,
                    "condition" to "like",
                    "value" to searchText,
                    "logical_operator" to "and"
                )
            )
        }
        // The customer condition is added only for a customer id that MspUtils accepts as valid.
        if (MspUtils.isValidCustomerId(customerId)) {
            criteriaList.add(
                mapOf(
                    "field" to "customer.id",
                    "condition" to "is",
                    "value" to customerId,
                    "logical_operator" to "and"
                )
            )
        }
        listInfo["row_count"] = 50
        // A search always starts at 1.
        listInfo["start_index"] = startIndex
        listInfo["search_criteria"] = criteriaList
        val input = mapOf("list_info" to listInfo)
        return Gson().toJson(input)
    }

    /** The id of the last audit shown; cleared whenever the list restarts from the first page. */
    var lastId: String? = null

    /** The number of audits shown; cleared whenever the list restarts from the first page. */
    var itemCount: Int = 0

    /** A customer change drops the list of the former customer; the screen then reloads. */
    fun onCustomerChange() {
        // Cancelled before the list is cleared, so a response from the previous customer does not
        // refill it.
        auditListJob?.cancel(CancellationException())
        auditsLiveData.value = null
        hasMoreRows = false
        firstPageLoaded = false
        lastId = null
        itemCount = 0
    }
}
