/*
 * Runs a paged asset search inside an audit, filtered by typed text and an optional user, and
 * publishes the results and load state as LiveData. Typed text goes through setSearchQuery into a
 * StateFlow whose collector either starts a first-page search or clears the list. getAssets
 * cancels any earlier request, sends the JSON from buildRequestBody, and hands the reply to
 * handleAssetsResponse. That method merges pages and updates networkState and searchActive.
 * searchQuery, selectedUser and assetsJob are shared by the flow path and setSearchUser, so both
 * always search with the latest text and user.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.fentetro.model.ExtendedAssetInfoUiModel
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.asset.fentetro.model.SearchAssetsResponse
import com.calvodex.sdp.ondemand.asset.model.AssetUsersResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import java.io.InterruptedIOException
import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

class SearchAssetsViewModel(app: Application) : BaseViewModel(app) {
    private val apiService: ApiService by lazy {
        FenteTroApiInvoker(this, 4).invoke() as ApiService
    }

    val networkState = MutableLiveData<PaginationNetworkState>()

    val assetsData: MutableLiveData<List<ExtendedAssetInfoUiModel.SearchAssets>?> = MutableLiveData()

    /**
     * Copied from each response's list info, so it reflects only the most recently loaded page.
     */
    var hasMoreRows = false

    var searchQuery = ""

    /**
     * Created on the first setSearchQuery call; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var searchQueryFlow: MutableStateFlow<String>

    private var assetsJob: Job? = null

    /**
     * Becomes true once a first-page response has rows and is never reset in this class.
     */
    var firstPageLoaded = false

    var selectedUser: AssetUsersResponse.User? = null

    var searchEnabled = true

    /**
     * Holds the query that the last successful response was built from, and is null after results
     * are cleared.
     */
    var appliedQuery: String? = null

    val searchActive = MutableLiveData<Boolean>()

    fun getAssets(auditId: String, startIndex: Int, siteConfigurationId: String, loadMore: Boolean) {
        // When the offline check reports an error, no request is made and the state is left to
        // that check.
        if (isNetworkUnAvailableErrorThrown(networkState, loadMore)) return

        if (loadMore) {
            networkState.value = PaginationNetworkState.LOADMORE
        } else networkState.value = PaginationNetworkState.RUNNING

        // Cancelling the previous job means only the newest request can update the list; the
        // cancelled one ends in the catch as a CancellationException and returns without touching
        // any state.
        assetsJob?.cancel()
        assetsJob = viewModelScope.launch {
            try {
                val accessToken = getOAuthTokenFromIAM()

                val requestBody = buildRequestBody(searchQuery, selectedUser?.id, startIndex)
                val response = apiService.searchAssetInAudit(
                    portalName,
                    auditId,
                    siteConfigurationId,
                    requestBody,
                    accessToken
                )

                handleAssetsResponse(response, loadMore)
            } catch (e: Exception) {
                if (e is CancellationException) return@launch
                // SocketTimeoutException is a subclass of InterruptedIOException, so it is
                // excluded here and reported as an error, while other interrupted I/O quietly ends
                // the loading state.
                if (e is InterruptedIOException && e !is SocketTimeoutException) {
                    networkState.postValue(PaginationNetworkState.SUCCESS)
                } else {
                    val (errorType, errorMessage) = getError(e)
                    updateError(networkState, loadMore, errorType, errorMessage)
                    searchActive.postValue(false)
                }
            }
        }
    }

    private fun handleAssetsResponse(assetsResponse: SearchAssetsResponse, loadMore: Boolean) {
        hasMoreRows = assetsResponse.listInfo.hasMoreRows
        appliedQuery = searchQuery

        val assetList = mutableListOf<ExtendedAssetInfoUiModel.SearchAssets>()

        if (loadMore) {
            // For load-more, the new page is appended to the current list, so 50 shown rows plus
            // 50 new ones gives 100.
            assetsData.value?.let { assetList.addAll(it) }
        }

        assetList.addAll(assetsResponse.asset)

        // An empty merged list clears the data to null and shows the no-data state instead of an
        // empty list.
        if (assetList.isEmpty()) {
            assetsData.postValue(null)
            networkState.postValue(
                PaginationNetworkState.empty(
                    R.drawable.no_data_icon,
                    getString(R.string.no_data_available)
                )
            )
        } else {
            assetsData.postValue(assetList)
            networkState.postValue(PaginationNetworkState.SUCCESS)
            if (loadMore.not()) {
                firstPageLoaded = true
            }
        }

        // Assigned directly rather than posted, because this runs inside viewModelScope on the
        // main dispatcher.
        if (appliedQuery.isNullOrEmpty()) {
            searchActive.value = false
        } else {
            searchActive.value = true
        }
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    fun setSearchQuery(auditId: String, siteConfigurationId: String, queryText: String) {
        // The flow and its collector are built once, and later calls only emit new text.
        if (!this::searchQueryFlow.isInitialized) {
            searchQueryFlow = MutableStateFlow("")

            viewModelScope.launch {
                (searchQueryFlow as Flow<String>)
                    .distinctUntilChanged()
                    .filter { isNetworkUnAvailableErrorThrown(networkState, false).not() }
                    .flatMapLatest {
                        // distinctUntilChanged compares the untrimmed text, so "ab " after "ab"
                        // still reaches here and searches again with the same trimmed query.
                        searchQuery = it.trim()
                        // A newer query cancels the work started for the previous one
                        flow<Unit> {
                            // A blank query with no user clears the results. If search is disabled
                            // and the query is not blank, nothing happens.
                            if (searchEnabled && (searchQuery.isNotEmpty() || selectedUser != null)) {
                                // getAssets launches its own job, so this flow completes at once;
                                // an in-flight request is stopped by the cancel inside getAssets.
                                getAssets(auditId, 1, siteConfigurationId, false)
                            } else if (searchQuery.isEmpty()) {
                                assetsJob?.cancel()
                                appliedQuery = null
                                assetsData.postValue(emptyList())
                                networkState.postValue(PaginationNetworkState.SUCCESS)
                                searchActive.postValue(false)
                            }
                        }
                    }
                    .collect()
            }
        }
        // tryEmit on a MutableStateFlow always succeeds and keeps only the latest value.
        searchQueryFlow.tryEmit(queryText)
    }

    /**
     * Example: query "pc", user "7" and start index 51 give list_info with start_index 51,
     * filter_by {asset_value: pc, user_value: 7} and row_count 50. A null or empty query or a null
     * user leaves out its key.
     */
    private fun buildRequestBody(searchQuery: String?, userValue: String?, startIndex: Int): String {
        val filterByMap = hashMapOf<String, String>()

        if (!searchQuery.isNullOrEmpty()) {
            filterByMap["asset_value"] = searchQuery
        }

        if (userValue != null) {
            filterByMap["user_value"] = userValue
        }

        val requestObject = mapOf(
            "list_info" to mapOf(
                "start_index" to startIndex,
                "filter_by" to filterByMap.toMap(),
                "row_count" to 50,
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
                )
            )
        )
        return Gson().toJson(requestObject)
    }

    /**
     * Sets the user filter and reruns the search with the current query; with neither a query
     * nor a user left, the list is cleared without a request.
     */
    fun setSearchUser(user: AssetUsersResponse.User?, auditId: String, siteConfigurationId: String) {
        selectedUser = user
        if (searchEnabled && (searchQuery.isNotEmpty() || user != null)) {
            getAssets(auditId, 1, siteConfigurationId, false)
        } else {
            clearResults()
        }
    }

    /** Drops the request in flight and empties the shown results. */
    fun clearResults() {
        assetsJob?.cancel()
        appliedQuery = null
        assetsData.postValue(emptyList())
        networkState.postValue(PaginationNetworkState.SUCCESS)
        searchActive.postValue(false)
    }
}
