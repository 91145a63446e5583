/*
 * Loads reply templates from the API in pages and runs a live name search over them for a pick
 * list. Scroll paging goes through getReplyTemplateList, and typed queries go through a StateFlow
 * that the first initSearchTextWatcher call creates. Both paths build the same JSON request, fetch
 * it with an OAuth token and pass the result to handleResponse, which appends to or replaces the
 * list and sets networkState. Failures go to handleError. A new search cancels the paging job held
 * in searchJob, so an older page is not appended to fresh search results.
 */
package com.calvodex.sdp.ondemand.requests.replyforward.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.requests.replyforward.model.ReplyTemplateResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import java.io.InterruptedIOException
import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

class ReplyTemplateViewModel(application: Application) : BaseViewModel(application) {

    private val apiService by lazy { ApiService() }
    val networkState: MutableLiveData<PaginationNetworkState> = MutableLiveData()
    /**
     * Each response assigns a new list here, so observers receive a fresh instance every time.
     */
    val replyTemplates: MutableLiveData<MutableList<Any>> = MutableLiveData()
    /**
     * Id of the template already applied on the reply screen, marked in the list.
     */
    lateinit var selectedItemId: String
    /**
     * Mirrors has_more_rows from the most recent response.
     */
    var hasMoreRows = false
    /**
     * Set to true by every non-scroll response, and never set back to false in this class.
     */
    var replaceExisting = false
    /**
     * Created only on the first initSearchTextWatcher call; later calls only emit into it.
     */
    private lateinit var queryFlow: MutableStateFlow<String>
    private var lastSearchQuery: String? = null
    /**
     * Only the latest paging job is kept, because each call overwrites the earlier one.
     */
    private var searchJob: Job? = null

    private suspend fun fetchReplyTemplate(requestBody: String): ReplyTemplateResponse {
        val token = getOAuthTokenFromIAM()
        return apiService.getReplyTemplates(portalName, requestBody, token)
    }

    /**
     * Asks for active templates (inactive eq false) whose name is like the query, 100 rows from
     * startIndex; linkedMapOf keeps the key order in the serialized JSON.
     */
    private fun buildReplyTemplateRequest(query: String, startIndex: Int): String {
        val childCriteria = linkedMapOf<String, Any>(
            "field" to "name",
            "condition" to "like",
            "value" to query,
            "logical_operator" to "and"
        )

        val searchCriteria = linkedMapOf<String, Any>(
            "field" to "inactive",
            "condition" to "eq",
            "value" to false,
            "children" to arrayOf(childCriteria)
        )

        val listInfo = linkedMapOf<String, Any>()
        listInfo["row_count"] = 100
        listInfo["start_index"] = startIndex
        listInfo["search_criteria"] = searchCriteria
        listInfo["fields_required"] = arrayOf("id", "inactive", "name", "is_default")

        val requestMap = linkedMapOf<String, Any>()
        requestMap["list_info"] = listInfo

        return Gson().toJson(requestMap)
    }

    private fun handleError(it: Throwable, fromScroll: Boolean) {
        // Both exception types are treated as an expected cancellation, so the list state is reset
        // to SUCCESS and no error screen is shown; a socket timeout is a failure.
        if ((it is InterruptedIOException && it !is SocketTimeoutException) || it is CancellationException) { // scroll triggered call is cancelled when new searchtriggered call took place
            networkState.postValue(PaginationNetworkState.SUCCESS)
        } else {
            // getError turns the throwable into an image and message, and updateError applies them
            // to networkState using fromScroll.
            val (image, text) = getError(it)
            updateError(
                networkState, fromScroll, image, text
            )
        }
    }

    private fun handleResponse(
        response: ReplyTemplateResponse, fromScroll: Boolean
    ) {
        val replyTemplateList = ArrayList<Any>()
        // For a scroll, the current items are copied first, so 100 held plus 100 fetched gives a
        // list of 200.
        if (fromScroll) {
            replyTemplates.value?.let { replyTemplateList.addAll(it) }
        } else {
            replaceExisting = true
        }
        hasMoreRows = response.listInfo.hasMoreRows
        replyTemplateList.addAll(response.replyTemplates)
        replyTemplates.value = replyTemplateList
        // Empty only when both the kept items and the new page are empty.
        if (replyTemplateList.isEmpty()) {
            networkState.value = PaginationNetworkState.empty(
                R.drawable.ic_error_reply_template_list,
                getString(R.string.no_reply_template_available)
            )
        } else {
            networkState.value = PaginationNetworkState.SUCCESS
        }
    }

    fun getReplyTemplateList(searchQuery: String, startIndex: Int, fromScroll: Boolean) {
        // When this check reports no network, nothing is fetched and no loading state is set.
        if (isNetworkUnAvailableErrorThrown(networkState, fromScroll)) return
        networkState.value = if (fromScroll) PaginationNetworkState.LOADMORE
        else PaginationNetworkState.RUNNING

        viewModelScope.launch {
            // The inner launch gives searchJob a handle on the child job that a later search can
            // cancel.
            searchJob = launch {
                try {
                    val response = fetchReplyTemplate(
                        buildReplyTemplateRequest(searchQuery, startIndex)
                    )
                    handleResponse(response, fromScroll)
                } catch (e: Exception) {
                    handleError(e, fromScroll)
                }
            }
        }
    }

    @OptIn(ExperimentalCoroutinesApi::class, FlowPreview::class)
    fun initSearchTextWatcher(searchQuery: String) {
        // A StateFlow emits its starting value at once, so the first query is searched without
        // waiting for further input.
        if (!::queryFlow.isInitialized) {
            queryFlow = MutableStateFlow(searchQuery)
            viewModelScope.launch {
                queryFlow
                    // Skip searching while no network is available, to avoid needless UI state updates.
                    .filter { !isNetworkUnAvailableErrorThrown(networkState, false) }
                    .flatMapLatest {
                        flow<Any> {
                            searchJob?.cancel(CancellationException()) // cancel only if triggered
                            val trimmedQuery = it.trim()

                            networkState.value = if (it.isBlank()) PaginationNetworkState.RUNNING
                            else PaginationNetworkState.running()

                            val response = fetchReplyTemplate(
                                buildReplyTemplateRequest(trimmedQuery, 1)
                            )
                            handleResponse(response, false)
                        }.catch {
                            handleError(it, false)
                        }
                    }
                    .collect()
            }
        } else {
            // After the first call, later queries only emit into the existing flow.
            // The StateFlow drops a repeat of the current text, and flatMapLatest cancels
            // an in-flight search when a newer query arrives.
            queryFlow.tryEmit(searchQuery)
        }
    }
}
