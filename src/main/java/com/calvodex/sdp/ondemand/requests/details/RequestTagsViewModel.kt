/*
 * A view model that searches a portal's tags page by page and associates existing and newly named
 * tags with a request. searchRequestTags checks the query, sets a hint, waits 300 ms, then calls
 * getRequestTagsInternal. That method builds a JSON search body, fetches a page with an OAuth
 * token, merges the results into requestTags and publishes paginationState. getRequestTags appends
 * further pages to the current list. associateTags posts the combined tag list and reports the
 * updated request through associatedTags, associateState and toastMessage.
 */
package com.calvodex.sdp.ondemand.requests.details

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import java.io.InterruptedIOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RequestTagsViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Created on first use, so no service is looked up until a call needs it.
     */
    private val apiService: ApiService by lazy {
        com.calvodex.sdp.ondemand.apiservice.ApiClient.getApiService()
    }

    /**
     * Holds the running search coroutine so the next searchRequestTags call can cancel it before a
     * stale query overwrites newer results.
     */
    private var searchJob: Job? = null

    val paginationState = MutableLiveData<PaginationNetworkState>()
    /**
     * Null means no suggestions are shown. Load-more calls append to the current value, so it must
     * hold the earlier pages.
     */
    val requestTags = MutableLiveData<List<SDPObjectFaFr>?>()
    val associateState = MutableLiveData<NetworkState>()
    /**
     * Null clears the hint. Any other value is the hint text to show.
     */
    val searchHint = MutableLiveData<String?>()
    val toastMessage = SingleLiveEvent<String>()
    val errorMessage = SingleLiveEvent<String>()
    val associatedTags = SingleLiveEvent<RequestListResponse.Request>()

    /**
     * Associates tags with the request at the ID provided from the portal
     *
     * @param requestId request id to which tags need to be associated
     * @param tags already associated tags list
     * @param newTags list of new tag names to associate with the request
     */
    fun associateTags(requestId: String, tags: List<Any?>, newTags: List<String>) {
        // Returns before launching any coroutine when the base-class network check reports a
        // failure through toastMessage.
        if (isNetworkUnAvailableErrorThrown(toastMessage)) return
        viewModelScope.launch {
            try {
                // Set before the token fetch, so the running state covers both the token call and
                // the association call.
                associateState.value = NetworkState.RUNNING
                val oauthToken = getOAuthTokenFromIAM()
                val getRequestTagsRequest = buildAssociateTagsBody(tags, newTags)
                val getRequestTagsResponse =
                    apiService.associateRequestTags(
                        portalName,
                        requestId,
                        getRequestTagsRequest,
                        oauthToken
                    )
                // The updated request is published before SUCCESS and the toast, so observers of
                // the state can already read it.
                associatedTags.value = getRequestTagsResponse.request
                associateState.value = NetworkState.SUCCESS
                toastMessage.value = getString(R.string.tags_associated_successfully)
            } catch (ex: Exception) {
                // getError yields a pair. The first value is the message text and the second is
                // the flag passed to updateError.
                val error = getError(ex)
                val errorMessage = error.first
                val errorWasMessage = error.second
                updateError(associateState, errorMessage, errorWasMessage)
                // The text goes to errorMessage only when the second value is false.
                if (!errorWasMessage) this@RequestTagsViewModel.errorMessage.value = errorMessage
            }
        }
    }

    /**
     * Loads the next page of request tags and appends it to the current list
     *
     * @param currentSelectedTagsUI tags which are currently selected by the user from UI
     * @param existingTags already associated tags
     * @param searchText search text
     * @param startIndex index of the first tag to load
     * @param excludedTagIds ids of the tags to leave out of the result
     */
    fun getRequestTags(
        currentSelectedTagsUI: List<SDPObjectFaFr>,
        existingTags: List<String>,
        searchText: String,
        startIndex: Int,
        excludedTagIds: List<String>
    ) {
        viewModelScope.launch {
            // The same page size of 50 that a fresh search uses.
            val rowCount = 50
            getRequestTagsInternal(
                currentSelectedTagsUI,
                existingTags,
                searchText,
                startIndex,
                rowCount,
                excludedTagIds,
                true
            )
        }
    }

    /**
     * Performs a request to fetch search result of the tags using dynamic item selection
     *
     * @param searchQuery search text
     * @param selectedTagsUI current selected tags in the UI
     * @param existingTags already associated tags
     */
    fun searchRequestTags(
        searchQuery: String?,
        selectedTagsUI: List<SDPObjectFaFr>,
        existingTags: List<String>
    ) {
        viewModelScope.launch {
            // Cancels the previous search before starting a child job for the new query, so at
            // most one debounced search is pending.
            searchJob?.cancel()
            searchJob = launch {
                // Queries under two characters clear both the hint and the list. For example, "a"
                // stops here, while "ab" continues.
                if (searchQuery.isNullOrBlank() || searchQuery.length < 2) {
                    searchHint.value = null
                    requestTags.value = null
                    return@launch
                }

                // Ten tags in total is the limit. For example, 6 selected plus 4 existing gives
                // 10, which shows the limit hint instead of searching.
                if (selectedTagsUI.size + existingTags.size >= 10) {
                    searchHint.value = getString(R.string.maximum_ten_entries_allowed)
                    requestTags.value = null
                    return@launch
                }

                // True when the query matches no selected name and no existing tag, ignoring case.
                // A query of "Net" with "net" selected gives false.
                val isNotSelectedOrAdded =
                    selectedTagsUI.any { searchQuery.equals(it.name, ignoreCase = true) }.not() && existingTags.any {
                        searchQuery.equals(
                            it,
                            ignoreCase = true
                        )
                    }.not()

                // Whichever branch runs, the search still continues after the delay. The else
                // branch only shows the hint and clears the list.
                if (isNotSelectedOrAdded) {
                    searchHint.value = null
                } else {
                    searchHint.value = String.format(getString(R.string.search_hint_title), searchQuery)
                    requestTags.value = null
                }

                // Debounces the typing before hitting the server
                delay(300)

                // Checked after the debounce, so a cancelled or stale query never reaches this
                // check.
                if (isNetworkUnAvailableErrorThrown(paginationState, false)) return@launch

                paginationState.value = PaginationNetworkState.running()
                val startIndex = 1
                val rowCount = 50
                // IDs of selected tags are excluded from the results. Selected tags without an ID,
                // such as newly typed names, are skipped.
                val existingTagIds = selectedTagsUI.filter { it.id != null }.map { it.id!! }

                // isLoadMore is false, so the fetched page replaces the list and the search text
                // can be offered as a new tag.
                getRequestTagsInternal(
                    selectedTagsUI,
                    existingTags,
                    searchQuery ?: "",
                    startIndex,
                    rowCount,
                    existingTagIds,
                    false
                )
            }
        }
    }

    /**
     * Performs the getTags api call and handles the success and failure cases
     *
     * @param currentSelectedTagsUI tags which are currently selected by the user from UI
     */
    private suspend fun getRequestTagsInternal(
        currentSelectedTagsUI: List<SDPObjectFaFr>,
        existingTags: List<String>,
        oldSearchText: String,
        startIndex: Int,
        rowCount: Int,
        existingTagIds: List<String>,
        isLoadMore: Boolean
    ) {
        try {
            val oauthToken = getOAuthTokenFromIAM()
            val tagsListRequest = buildSearchTagsBody(
                startIndex,
                rowCount,
                existingTagIds,
                oldSearchText
            )
            val tagsResponse = apiService.getRequestTags(
                portalName,
                tagsListRequest,
                oauthToken
            )
            // A load-more call starts from the current list. A fresh search starts empty.
            val tags = mutableListOf<SDPObjectFaFr>()
            if (isLoadMore) {
                tags.addAll(requestTags.value ?: emptyList())
            }
            // A null response or a null tag list counts as an empty page. Each entry is copied
            // into a Tag holding only id and name.
            val newTags = tagsResponse?.tags.orEmpty().map {
                RequestListResponse.Request.Tag(
                    id = it.id,
                    name = it.name
                )
            }
            tags.addAll(newTags)
            // Checks the merged list, the selected tags and the existing names. For example,
            // searching "vpn" when the server returns "VPN" gives true, so no extra entry is
            // added.
            val isAlreadySelected =
                tags.any {
                    it.name.equals(oldSearchText, ignoreCase = true)
                } || currentSelectedTagsUI.any {
                    it.name.equals(oldSearchText, ignoreCase = true)
                } || existingTags.any {
                    it.equals(oldSearchText, ignoreCase = true)
                }

            // Offers the search text as a new tag when it is not known yet
            if (isLoadMore.not() && isAlreadySelected.not()) tags.add(
                0,
                SDPObjectFaFr.of(null, oldSearchText)
            )
            // The state is set before the list, so observers see the running state end before the
            // new tags arrive.
            paginationState.value = PaginationNetworkState.SUCCESS
            requestTags.value = tags
        } catch (exception: Exception) {
            // Interruption or cancellation, such as from searchJob being cancelled, ends the
            // running state without reporting an error.
            if (exception is InterruptedIOException || exception is CancellationException) {
                paginationState.value = PaginationNetworkState.SUCCESS
                return
            }
            val error = getError(exception)
            val errorWasMessage = error.second
            val errorMessage = error.first
            // isLoadMore is passed along with the message and flag for the failure reported on
            // paginationState.
            updateError(
                paginationState,
                isLoadMore,
                errorMessage,
                errorWasMessage
            )
        }
    }

    /**
     * Already associated tag objects are passed through unchanged, and each new name becomes a map
     * with only "name". For example, one existing tag plus ["db"] gives
     * {"request":{"tags":[existing,{"name":"db"}]}}.
     */
    private fun buildAssociateTagsBody(
        existingTags: List<Any?>,
        tagNames: List<String>
    ): String {
        val tags = mutableListOf<Any?>()

        tags.addAll(existingTags)

        val newTagObjects = tagNames.map { tagName ->
            mapOf("name" to tagName)
        }

        tags.addAll(newTagObjects)

        val requestBody = mapOf(
            "request" to mapOf("tags" to tags)
        )
        return Gson().toJson(requestBody)
    }

    /**
     * @return request body for the tags search api call
     */
    private fun buildSearchTagsBody(
        startIndex: Int,
        rowCount: Int,
        existingTagIds: List<String>,
        tagSearchValue: String
    ): String {
        // Matches tags whose id is none of existingTagIds AND whose name is like the search value,
        // sorted by name. An empty ID list is sent as an empty values array.
        val requestBody = mapOf(
            "list_info" to mapOf(
                "start_index" to startIndex,
                "row_count" to rowCount,
                "sort_field" to "name",
                "search_criteria" to mapOf(
                    "field" to "id",
                    "condition" to "is not",
                    "values" to existingTagIds,
                    "logical_operator" to "and",
                    "children" to arrayOf(
                        mapOf(
                            "field" to "name",
                            "condition" to "like",
                            "values" to arrayOf(tagSearchValue),
                            "logical_operator" to "and"
                        )
                    )
                )
            )
        )
        // Gson writes both the Kotlin lists and the arrays as JSON arrays.
        return Gson().toJson(requestBody)
    }
}
