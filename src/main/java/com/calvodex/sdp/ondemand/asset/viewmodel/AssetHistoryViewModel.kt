/*
 * Loads an asset's state history page by page and exposes it as LiveData, with a pagination
 * network state beside it. getAssetStateHistory checks connectivity, posts a loading state, builds
 * a JSON paging request and fetches it with an OAuth token. handleStateHistoryResponse then
 * replaces or extends the list and posts SUCCESS or an empty state. hasMoreRows and isRefreshed
 * are left for callers to read after each response.
 */
package com.calvodex.sdp.ondemand.asset.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState.Companion.LOADMORE
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState.Companion.RUNNING
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState.Companion.SUCCESS
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState.Companion.empty
import com.calvodex.sdp.ondemand.asset.model.AssetStateHistoryResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import kotlinx.coroutines.launch

class AssetHistoryViewModel(application: Application):BaseViewModel(application) {

    val apiService: ApiService by lazy { ApiService() }

    val networkState = MutableLiveData<PaginationNetworkState>()

    /**
     * Taken from the last response's list info; stays false until a response arrives.
     */
    var hasMoreRows = false

    /**
     * Set true after a first-page load and false after a load-more append.
     */
    var isRefreshed = false

    val stateHistoryList = MutableLiveData<List<AssetStateHistoryResponse.StateHistory>?>()

    val assetStateHistoryList: LiveData<List<AssetStateHistoryResponse.StateHistory>?> get() = stateHistoryList

    fun getAssetStateHistory(
        moduleItemId: String,
        startIndex: Int,
        assetType: String?,
        isLoadMore: Boolean
    ) {

        val mNetworkState = networkState

        // Returns before any loading state is posted when isNetworkUnAvailableErrorThrown returns
        // true.
        if (isNetworkUnAvailableErrorThrown(mNetworkState, isLoadMore)) return

        // LOADMORE marks an appended page and RUNNING a fresh load.
        mNetworkState.postValue(if (isLoadMore) LOADMORE else RUNNING)

        viewModelScope.launch {
            try {
                val inputData = buildStateHistoryRequest(startIndex)
                val oAuthToken = getOAuthTokenFromIAM()
                // A null assetType falls back to "assets".
                val apiResponse = apiService.getAssetStateHistory(
                    portalName,
                    assetType ?: "assets",
                    moduleItemId,
                    inputData,
                    oAuthToken
                )
                handleStateHistoryResponse(apiResponse, isLoadMore)
            } catch (t: Exception) {
                // The pair from getError is passed to updateError as its last two arguments, with
                // the load-more flag.
                val nwError = getError(t)
                updateError(mNetworkState, isLoadMore, nwError.first, nwError.second)
            }
        }
    }

    /**
     * Asks for 50 rows starting at startIndex, newest first by time, with no search criteria.
     */
    private fun buildStateHistoryRequest(startIndex: Int): String =
        Gson().toJson(
            mapOf(
                "list_info" to mapOf(
                    "start_index" to startIndex,
                    "row_count" to 50,
                    "sort_field" to "time",
                    "sort_order" to "desc",
                    "search_criteria" to emptyArray<Any>()
                )
            )
        )

    private fun handleStateHistoryResponse(
        apiResponse: AssetStateHistoryResponse,
        isLoadMore: Boolean
    ) {
        hasMoreRows = apiResponse.listInfo.hasMoreRows
        isRefreshed = !isLoadMore
        stateHistoryList.postValue(mutableListOf<AssetStateHistoryResponse.StateHistory>().apply {
            if (isLoadMore) {
                // Existing rows come first, so pages append in order: 50 held rows plus 20 new
                // ones give 70.
                stateHistoryList.value?.forEach { this.add(it) }
            }
            apiResponse.stateHistory?.forEach { this.add(it) }
        }.apply {
            // The state is judged on the combined list, so the empty state is posted only when
            // there are neither old nor new rows.
            if (this.isEmpty()) {
                networkState.postValue(
                    empty(
                        R.drawable.ic_empty_req_screen,
                        getString(R.string.history_empty_state)
                    )
                )
            } else {
                networkState.postValue(SUCCESS)
            }
        })
    }
}
