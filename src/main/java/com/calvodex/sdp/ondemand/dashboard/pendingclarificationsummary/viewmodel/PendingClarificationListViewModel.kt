/*
 * Loads the current user's in-progress requests that are awaiting clarification, one page at a
 * time, and attaches a clarification count to each request. getPendingClarificationRequestList
 * runs the whole flow. It posts a loading state, builds a search body with buildRequestListJson
 * and runs that search on the IO dispatcher. It then asks for the counts of the returned ids and
 * merges them in with combineRequestsWithCounts. Items go out through pendingClarificationList and
 * progress or errors through networkState. Load-more calls append to the current list value, so an
 * initial load is expected first.
 */
package com.calvodex.sdp.ondemand.dashboard.pendingclarificationsummary.viewmodel

import com.google.gson.Gson
import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.approval.viewmodel.ApprovalLazyValueProvider
import com.calvodex.sdp.ondemand.dashboard.pendingclarificationsummary.model.PendingClarificationSummary
import com.calvodex.sdp.ondemand.dashboard.pendingclarificationsummary.model.PendingClarificationSummaryResponse
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * ViewModel for the Pending Clarification List screen.
 *
 * Two-phase load:
 *   1. Fetch the paginated request list filtered by approval_status.name=Pending Clarification.
 *   2. Fetch the pending clarification counts for those requests and combine them with the list.
 */
class PendingClarificationListViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Created on first use through the lazy provider, then cast to ApiService at each call.
     */
    private val apiService by lazy(ApprovalLazyValueProvider(8))

    val networkState = MutableLiveData<PaginationNetworkState>()
    val pendingClarificationList: MutableLiveData<java.util.ArrayList<PendingClarificationSummary>> = MutableLiveData()

    /**
     * Taken from the latest search response's list_info, and false when that info is missing. It
     * is set before the empty checks, so it also reflects a page that came back empty.
     */
    var hasMoreRows = false
    /**
     * Becomes true only after a non-load-more call merges a non-empty page. Nothing in this class
     * sets it back to false.
     */
    var isInitialLoadDone = false

    /**
     * Asks for up to 100 rows from startIndex, newest id first. The requester criterion holds an
     * on_behalf_of child joined with "or", so a request matches when the user is either the
     * requester or the person it was raised on behalf of.
     */
    private fun buildRequestListJson(startIndex: Int): String {
        val requester = PermissionHandler.getTechnicianOrRequesterInfo()?.technicianid.toString()
        val requestBody = mapOf(
            "list_info" to mapOf(
                "start_index" to startIndex,
                "row_count" to 100,
                "get_total_count" to true,
                "fields_required" to arrayOf("display_key", "is_service_request", "subject", "requester", "created_time"),
                "search_criteria" to arrayOf(
                    mapOf(
                        "field" to "approval_status.name",
                        "condition" to "is",
                        "value" to "Pending Clarification",
                        "logical_operator" to "and"
                    ),
                    mapOf(
                        "field" to "requester",
                        "condition" to "is",
                        "value" to requester,
                        "logical_operator" to "and",
                        "children" to arrayOf(
                            mapOf(
                                "field" to "on_behalf_of",
                                "condition" to "is",
                                "value" to requester,
                                "logical_operator" to "or"
                            )
                        )
                    ),
                    mapOf(
                        "field" to "status.in_progress",
                        "condition" to "is",
                        "value" to "true",
                        "logical_operator" to "and"
                    )
                ),
                "sort_fields" to arrayOf(
                    mapOf("field" to "id", "order" to "desc")
                )
            )
        )
        return Gson().toJson(requestBody)
    }

    /**
     * Keeps the order and length of requests and finds each request's summary by a linear id
     * search, where the first match wins. A missing summary gives a count of 0. For example,
     * requests [A, B] with summaries [B:3] give [A:0, B:3].
     */
    private fun combineRequestsWithCounts(
        requests: List<RequestListResponse.Request>,
        summaries: List<PendingClarificationSummaryResponse.Summary>
    ): java.util.ArrayList<PendingClarificationSummary> {
        val combinedList = java.util.ArrayList<PendingClarificationSummary>(requests.size)
        for (request in requests) {
            val summary = summaries.find { it.id == request.id }
            val pendingCount = summary?.pendingClarificationCount ?: 0
            combinedList.add(PendingClarificationSummary(request, pendingCount))
        }
        return combinedList
    }

    fun getPendingClarificationRequestList(startIndex: Int, isLoadMore: Boolean) {
        // Stops here when the base helper reports no network, leaving networkState to that helper.
        if (isNetworkUnAvailableErrorThrown(networkState, isLoadMore)) return
        // Separate states let observers tell a page append apart from a full reload.
        if (isLoadMore) {
            networkState.postValue(PaginationNetworkState.LOADMORE)
        } else {
            networkState.postValue(PaginationNetworkState.RUNNING)
        }
        // Runs on IO because the search below waits on its result with blockingGet.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Phase 1: fetch request list
                val listJson = buildRequestListJson(startIndex)
                val iamToken = getOAuthTokenFromIAM()
                // blockingGet holds this thread until the search returns. Any error it raises is
                // handled by the catch block.
                val listResponse = (apiService as ApiService).searchRequests(portalName, listJson, iamToken).blockingGet()
                hasMoreRows = listResponse.listInfo?.hasMoreRows ?: false
                val requestsList = listResponse.requests

                // Phase 2: fetch clarification counts
                val list = java.util.ArrayList<PendingClarificationSummary>()
                // A load-more call copies the items already shown so the new page is appended. A
                // fresh load starts empty and so replaces them.
                if (isLoadMore) {
                    pendingClarificationList.value?.let { list.addAll(it) }
                }

                // Shown only when there is nothing at all to display: the empty state is posted
                // and the list is cleared to null.
                if (list.isEmpty() && requestsList.isEmpty()) {
                    networkState.postValue(
                        PaginationNetworkState.empty(
                            R.drawable.no_search_results, getString(R.string.res_0x7f1305be_pagnation_error_norecords)
                        )
                    )
                    pendingClarificationList.postValue(null)
                    return@launch
                }

                // A load-more page with no rows re-posts the existing items unchanged and skips
                // the count call.
                if (requestsList.isEmpty()) {
                    pendingClarificationList.postValue(list)
                    networkState.postValue(PaginationNetworkState.SUCCESS)
                    return@launch
                }

                // Get summary for pending clarification counts
                val ids = requestsList.joinToString(",") { it.id }
                // The ids go in as a comma-joined string, for example "12,15", and only
                // pending_clarification_count is requested for them.
                val fields = mapOf(
                    "list_info" to mapOf(
                        "fields_required" to arrayOf("pending_clarification_count")
                    )
                )
                val summaryJson = com.google.gson.Gson().toJson(fields)
                val summaryResponse = (apiService as ApiService).getPendingClarificationSummary(
                    portalName, ids, summaryJson, iamToken
                )
                // A null response or a null summary list counts as empty, so every request then
                // gets a count of 0.
                val enrichedList = combineRequestsWithCounts(requestsList, summaryResponse?.summary.orEmpty())
                list.addAll(enrichedList)

                if (!isLoadMore) {
                    isInitialLoadDone = true
                }
                pendingClarificationList.postValue(list)
                networkState.postValue(PaginationNetworkState.SUCCESS)
            } catch (e: Exception) {
                // getError splits the exception into a message and a network-error flag.
                // updateError uses isLoadMore to report the failure against the matching loading
                // state.
                val (message, isNetworkError) = getError(e)
                updateError(networkState, isLoadMore, message, isNetworkError)
            }
        }
    }
}
