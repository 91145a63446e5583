/*
 * Fetches the total number of the current user's in-progress requests that are awaiting
 * clarification. getPendingClarificationCount checks the network, sets countState to RUNNING and
 * builds the search body with buildCountRequestJson. It then calls the count endpoint inside
 * viewModelScope. On success it stores the total in pendingCount before setting SUCCESS, so an
 * observer reacting to SUCCESS reads the new value. Failures are reported through countState.
 */
package com.calvodex.sdp.ondemand.dashboard.pendingclarificationsummary.viewmodel

import com.google.gson.Gson
import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.approval.viewmodel.ApprovalLazyValueProvider
import com.calvodex.sdp.ondemand.dashboard.pendingclarificationsummary.model.PendingClarificationTotalCountResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import kotlinx.coroutines.launch

/**
 * After a failed load pendingCount keeps its last value, because only the success path writes it.
 */
class PendingClarificationSummaryViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Created on first use through the lazy provider, then cast to ApiService where it is called.
     */
    private val apiService by lazy(ApprovalLazyValueProvider(9))

    // LiveData for network state
    val countState = MutableLiveData<NetworkState>()

    // Pending clarification count from the last successful load
    var pendingCount = 0

    /**
     * Builds the JSON body for the count-only query.
     * Filters: approval_status Pending Clarification + requester or on_behalf_of = current technician + status in_progress=true
     */
    private fun buildCountRequestJson(): String {
        // The same id fills both the requester and the on_behalf_of criteria below.
        val requester = PermissionHandler.getTechnicianOrRequesterInfo()?.technicianid.toString()
        // Uses the same criteria as the list screen but asks for no fields. The number kept comes
        // from the response's totalCount, not from counting the rows that are returned.
        val requestBody = mapOf(
            "list_info" to mapOf(
                "start_index" to 1,
                "row_count" to 100,
                "get_total_count" to true,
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
     * Fetches the pending clarification request count and updates [countState] and [pendingCount].
     */
    fun getPendingClarificationCount() {
        // Stops here when the base helper reports no network, leaving countState to that helper.
        if (isNetworkUnAvailableErrorThrown(countState)) return

        // Update network state to loading and make the initial call
        countState.value = NetworkState.RUNNING

        // viewModelScope runs on the main dispatcher here, which is why countState.value can be
        // assigned inside the coroutine.
        viewModelScope.launch {
            try {
                val jsonBody = buildCountRequestJson()
                val iamToken = getOAuthTokenFromIAM()

                val countResponse: PendingClarificationTotalCountResponse =
                    (apiService as ApiService).getPendingClarificationTotalCount(
                        portalName, jsonBody, iamToken
                    )

                // Reads the requests field of totalCount.
                pendingCount = countResponse.totalCount.requests
                countState.value = NetworkState.SUCCESS
            } catch (exception: Exception) {
                val errorResponse = getError(exception)
                // The first element of the pair is the message and the second is the network-error
                // flag. Unlike the list screen, there is no load-more variant.
                updateError(countState, errorResponse.first, errorResponse.second)
            }
        }
    }
}
