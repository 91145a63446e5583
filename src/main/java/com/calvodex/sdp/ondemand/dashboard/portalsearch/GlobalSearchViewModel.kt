/*
 * Runs a search across portals: typed text goes through a state flow that drops nulls, repeats and
 * offline attempts, then applySearchText either posts an empty prompt for short text or queries
 * one portal and flattens its announcement, solution and request template results into separator,
 * item and "view more" rows. getPortalSearchData and onSearchResultsLoaded handle refresh and
 * paging; when no portal is selected, pageIndex steps through portals one request at a time and
 * skips portals that return nothing. getLoadMoreModuleApi fetches the next page of one module and
 * splices the rows in where its "view more" row sat. searchResults is the master list, and both
 * LiveData fields publish copies and states to observers.
 */
package com.calvodex.sdp.ondemand.dashboard.portalsearch

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.portals.model.PortalsListResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import java.io.InterruptedIOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

class GlobalSearchViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Created on first use with the appDelegate supplied by the base class, so no service is built
     * until a search runs.
     */
    private val apiService by lazy { ApiService.getInstance(appDelegate) }
    /**
     * Each name should match a branch in buildSearchJson and buildSearchItems. A name outside the
     * three handled ones is sent with no list_info, and buildSearchItems makes no rows for it.
     */
    var searchModules: List<String> = listOf("announcement", "solution", "request_template")

    var hasPendingRefresh = false
    /**
     * Index into portals of the next portal to query when none is selected. applySearchText resets
     * it to 0 and onSearchResultsLoaded advances it.
     */
    var pageIndex = 0
    /**
     * Trimmed latest text, set in the flow before applySearchText runs and reused by
     * getPortalSearchData for refresh and paging.
     */
    var currentQuery = ""
    /**
     * True only while no portal is selected and pageIndex has not yet reached the last portal.
     */
    var hasNextPage: Boolean = false
    var hasRefreshed: Boolean = false

    /**
     * Job of the latest getPortalSearchData request. It runs outside the query flow, so new text
     * cancels it explicitly.
     */
    var searchJob: Job? = null

    /**
     * Carries running, load-more, success, empty, error and logout states for the screen.
     */
    val paginationStateLiveData = MutableLiveData<PaginationNetworkState>()
    /**
     * A null value tells observers to clear the list. It is posted for text that is too short and
     * when a refresh starts.
     */
    val searchResultsLiveData = MutableLiveData<List<GlobalSearchUiModel>?>()

    /**
     * Index 0 is the portal used for a new query when selectedPortal is null.
     */
    val portals = ArrayList<PortalsListResponse.Portal>()
    /**
     * Master list that pagination appends to and retry rows index into; observers get copies of
     * it.
     */
    val searchResults = ArrayList<GlobalSearchUiModel>()
    /**
     * When set, every search goes to this portal only, and portal-by-portal paging is turned off.
     */
    var selectedPortal: PortalsListResponse.Portal? = null

    /**
     * Created by the first searchedProducts call, so reading it earlier throws.
     */
    lateinit var queryFlow : MutableStateFlow<String?>

    /**
     * Feeds the typed text to the search; the text watcher is started with the first text.
     */
    fun searchedProducts(query: String) {
        // Starts the watcher only once; later calls just push new text.
        if (!this::queryFlow.isInitialized) {
            // Starts as null, which filterNotNull drops, so the collector launched next sees
            // nothing until the value is set below.
            queryFlow = MutableStateFlow(null)
            initSearchTextWatcher()
        }
        // StateFlow ignores a value equal to the current one, so sending the same text again
        // starts no search.
        queryFlow.value = query
    }

    @OptIn(FlowPreview::class, ExperimentalCoroutinesApi::class)
    fun initSearchTextWatcher() {
        // Collection lives as long as viewModelScope, so there is one watcher per view model.
        viewModelScope.launch {
            // Repeats are compared before trimming, so "vpn" then "vpn " both pass and search the
            // same trimmed text again. The filter drops text while the network check reports an
            // error. flowOn moves the upstream steps to the IO dispatcher. flatMapLatest cancels
            // the running inner flow when newer text arrives, so typing "pri" then "prin" quickly
            // abandons the "pri" request.
            queryFlow
                .filterNotNull()
                .distinctUntilChanged()
                .filter {isNetworkUnAvailableErrorThrown(paginationStateLiveData, false).not() }
                .flowOn(Dispatchers.IO)
                .flatMapLatest { text ->
                    currentQuery = text.trim()
                    // A job started by getPortalSearchData is not part of this flow, so
                    // flatMapLatest would not cancel it; cancelling here keeps an older paged
                    // fetch from posting results under the new text.
                    val exception = CancellationException()
                    searchJob?.cancel(exception)
                    // The inner flow's own catch handles one query's failure through
                    // handleSearchError.
                    flow<Unit> {
                        applySearchText()
                    }.catch { handleSearchError(it, false) }
                }
                .catch { handleSearchError(it, false) }
                .collect()
        }
    }

    /**
     * The three-character minimum is checked on trimmed text: "ab" clears the list and shows the
     * empty prompt, while "abc" posts a running state and queries the portal.
     */
    private suspend fun applySearchText() {
        if (currentQuery.length < 3) {
            searchResults.clear()
            searchResultsLiveData.postValue(null)
            paginationStateLiveData.postValue(
                PaginationNetworkState.empty(
                    R.drawable.illus_icon_no_job_openings,
                    getString(R.string.no_portal_search_description)
                )
            )
        } else {
            paginationStateLiveData.postValue(PaginationNetworkState.running())

            // A new query always starts paging again from the first portal.
            hasNextPage = false
            pageIndex = 0

            // Shadows the property. With pageIndex just reset to 0, this falls back to the same
            // portal getPortalSearchData would pick.
            val selectedPortal = selectedPortal ?: portals.getOrNull(0)
            val searchJson = buildSearchJson(
                searchText = currentQuery,
                searchModules = searchModules
            )

            // Reached when no portal is selected and portals is empty. The error goes through
            // getError and updateError, because it is not an interrupt or cancellation.
            if (selectedPortal == null) {
                handleSearchError(NullPointerException("Portal cannot be null"), false)
            } else {
                val response = getPortalSearchApi(selectedPortal, searchJson)
                // Passes false for pagination, so the results replace the list instead of being
                // appended.
                onSearchResultsLoaded(buildSearchItems(selectedPortal, response.search), false)
            }
        }
    }

    private suspend fun getPortalSearchApi(
        portal: PortalsListResponse.Portal,
        searchJson: String
    ): PortalsSearchResponse {
        // A token is fetched before every request, including load-more calls.
        val oAuthToken = getOAuthTokenFromIAM()
        return apiService.searchPortals(portal.name, searchJson, oAuthToken)
    }

    /**
     * Builds the load-more body for one module with a start_index. For example, "vpn", "solution"
     * and 10 give
     * {"search":{"search_text":"vpn","include_module":[{"name":"solution","list_info":{"start_index":10,"fields_required":["approval_status"]}}]}}.
     * The announcement field list here has three names, while buildSearchJson asks for seven.
     */
    private fun buildModuleSearchJson(
        searchText: String,
        moduleName: String,
        startIndex: Int
    ): String {
        val listInfo = when (moduleName) {
            "announcement" -> mapOf(
                "start_index" to startIndex,
                "fields_required" to arrayOf("has_user_group", "show_to_requester", "priority")
            )

            "solution" -> mapOf(
                "start_index" to startIndex,
                "fields_required" to arrayOf("approval_status")
            )

            else -> mapOf(
                "start_index" to startIndex
            )
        }

        val payload = mapOf(
            "search" to mapOf(
                "search_text" to searchText,
                "include_module" to arrayOf(
                    mapOf(
                        "name" to moduleName,
                        "list_info" to listInfo
                    )
                )
            )
        )

        // Gson writes Kotlin maps as JSON objects and arrays as JSON arrays, which gives the
        // nested shape above.
        return Gson().toJson(payload)
    }

    /**
     * Builds one request body that covers every module in searchModules. No start_index is sent,
     * unlike buildModuleSearchJson.
     */
    private fun buildSearchJson(
        searchText: String,
        searchModules: List<String>
    ): String {

        val includeModules = searchModules.map { moduleName ->
            when (moduleName) {

                "announcement" -> mapOf(
                    "name" to moduleName,
                    "list_info" to mapOf(
                        "fields_required" to arrayOf(
                            "title",
                            "has_user_group",
                            "show_to_requester",
                            "priority",
                            "access_level",
                            "from_date",
                            "created_by"
                        )
                    )
                )

                "solution" -> mapOf(
                    "name" to moduleName,
                    "list_info" to mapOf(
                        "fields_required" to arrayOf(
                            "approval_status"
                        )
                    )
                )

                else -> mapOf(
                    "name" to moduleName
                )
            }
        }

        val payload = mapOf(
            "search" to mapOf(
                "search_text" to searchText,
                "include_module" to includeModules
            )
        )

        return Gson().toJson(payload)
    }

    /**
     * Interrupted I/O and cancellation count as quiet outcomes: SUCCESS is posted so any spinner
     * stops without an error. For any other error, getError gives a message and a logout flag, and
     * updateError applies them according to isRefresh.
     */
    private fun handleSearchError(throwable: Throwable, isRefresh: Boolean) {
        when (throwable) {
            is InterruptedIOException, is CancellationException -> {
                paginationStateLiveData.postValue(PaginationNetworkState.SUCCESS)
            }

            else -> {
                val (message, shouldLogout) = getError(throwable)
                updateError(
                    paginationStateLiveData,
                    isRefresh,
                    message,
                    shouldLogout
                )
            }
        }
    }

    /**
     * position must be the index of the "view more" row that was tapped. That row is removed, the
     * new rows are inserted there, and a fresh "view more" is added if more rows remain. Example:
     * position 5, startIndex 10 and rowCount 10 put items at 5 to 14 and the new row at 15 with
     * nextStartIndex 20. The new row uses rowCount, not list size, so it lands right after the
     * items only when the two match.
     */
    private fun appendModuleResults(
        search: PortalsSearchResponse.Search,
        moduleName: String,
        portal: PortalsListResponse.Portal,
        position: Int
    ) {
        // Builds on the list last set on the LiveData, not on searchResults.
        val currentList = searchResultsLiveData.value.orEmpty()
        val mergedList = ArrayList(currentList)

        when (moduleName) {
            "announcement" -> {
                val moduleResponse = search.announcement
                val list = moduleResponse?.list
                val listInfo = moduleResponse?.listInfo

                // An empty page or a missing listInfo leaves the list unchanged, old "view more"
                // row included, though it is still reposted below.
                if (!list.isNullOrEmpty() && listInfo != null) {
                    mergedList.removeAt(position)

                    mergedList.addAll(
                        position,
                        list.map {
                            GlobalSearchUiModel.GlobalSearchAnnouncementItem(
                                portal,
                                moduleName,
                                it
                            )
                        }
                    )

                    if (listInfo.hasMoreRows) {
                        mergedList.add(
                            position + listInfo.rowCount,
                            GlobalSearchUiModel.GlobalSearchViewMore(
                                canViewMore = true,
                                isLoading = false,
                                hasError = false,
                                portal = portal,
                                moduleName = moduleName,
                                nextStartIndex = listInfo.startIndex + listInfo.rowCount
                            )
                        )
                    }
                }
            }

            "solution" -> {
                val moduleResponse = search.solution
                val list = moduleResponse?.list
                val listInfo = moduleResponse?.listInfo

                if (!list.isNullOrEmpty() && listInfo != null) {
                    mergedList.removeAt(position)

                    mergedList.addAll(
                        position,
                        list.map {
                            GlobalSearchUiModel.GlobalSearchSolutionItem(
                                portal,
                                moduleName,
                                it
                            )
                        }
                    )

                    if (listInfo.hasMoreRows) {
                        mergedList.add(
                            position + listInfo.rowCount,
                            GlobalSearchUiModel.GlobalSearchViewMore(
                                canViewMore = true,
                                isLoading = false,
                                hasError = false,
                                portal = portal,
                                moduleName = moduleName,
                                nextStartIndex = listInfo.startIndex + listInfo.rowCount
                            )
                        )
                    }
                }
            }

            "request_template" -> {
                val moduleResponse = search.requestTemplate
                val list = moduleResponse?.list
                val listInfo = moduleResponse?.listInfo

                if (!list.isNullOrEmpty() && listInfo != null) {
                    mergedList.removeAt(position)

                    mergedList.addAll(
                        position,
                        list.map {
                            GlobalSearchUiModel.GlobalSearchRequestTemplateItem(
                                portal,
                                moduleName,
                                it
                            )
                        }
                    )

                    if (listInfo.hasMoreRows) {
                        mergedList.add(
                            position + listInfo.rowCount,
                            GlobalSearchUiModel.GlobalSearchViewMore(
                                canViewMore = true,
                                isLoading = false,
                                hasError = false,
                                portal = portal,
                                moduleName = moduleName,
                                nextStartIndex = listInfo.startIndex + listInfo.rowCount
                            )
                        )
                    }
                }
            }
        }

        // The master list is swapped for the merged one, so later load-more positions and retry
        // rows index the same rows observers see.
        searchResults.clear()
        searchResults.addAll(mergedList)
        searchResultsLiveData.postValue(mergedList)
    }

    /**
     * Sections come in a fixed order: announcements, solutions, then request templates. Each has a
     * separator, its rows and an optional "view more" row. Example: 3 announcements with more
     * rows, no solutions, and 2 templates with no more rows give 8 rows: separator, 3 items, view
     * more, separator, 2 items.
     */
    private fun buildSearchItems(
        portal: PortalsListResponse.Portal,
        search: PortalsSearchResponse.Search
    ): ArrayList<GlobalSearchUiModel> {
        val searchItems = ArrayList<GlobalSearchUiModel>()

        search.announcement?.let { announcementResponse ->
            val announcements = announcementResponse.list
            val announcementListInfo = announcementResponse.listInfo

            if (!announcements.isNullOrEmpty() && announcementListInfo != null) {
                searchItems.add(
                    GlobalSearchUiModel.GlobalSearchItemSeparator(
                        portal,
                        "announcement"
                    )
                )

                searchItems.addAll(
                    announcements.map {
                        GlobalSearchUiModel.GlobalSearchAnnouncementItem(
                            portal,
                            "announcement",
                            it
                        )
                    }
                )

                // The next page starts past this one: startIndex 1 with rowCount 10 gives 11.
                if (announcementListInfo.hasMoreRows) {
                    searchItems.add(
                        GlobalSearchUiModel.GlobalSearchViewMore(
                            canViewMore = true,
                            isLoading = false,
                            hasError = false,
                            portal = portal,
                            moduleName = "announcement",
                            nextStartIndex = announcementListInfo.startIndex + announcementListInfo.rowCount
                        )
                    )
                }
            }
        }

        search.solution?.let { solutionResponse ->
            val solution = solutionResponse.list
            val solutionListInfo = solutionResponse.listInfo

            if (!solution.isNullOrEmpty() && solutionListInfo != null) {
                searchItems.add(
                    GlobalSearchUiModel.GlobalSearchItemSeparator(
                        portal,
                        "solution"
                    )
                )

                searchItems.addAll(
                    solution.map {
                        GlobalSearchUiModel.GlobalSearchSolutionItem(
                            portal,
                            "solution",
                            it
                        )
                    }
                )

                if (solutionListInfo.hasMoreRows) {
                    searchItems.add(
                        GlobalSearchUiModel.GlobalSearchViewMore(
                            canViewMore = true,
                            isLoading = false,
                            hasError = false,
                            portal = portal,
                            moduleName = "solution",
                            nextStartIndex = solutionListInfo.startIndex + solutionListInfo.rowCount
                        )
                    )
                }
            }
        }

        search.requestTemplate?.let { requestTemplateResponse ->
            val requestTemplate = requestTemplateResponse.list
            val requestTemplateListInfo = requestTemplateResponse.listInfo

            if (!requestTemplate.isNullOrEmpty() && requestTemplateListInfo != null) {
                searchItems.add(
                    GlobalSearchUiModel.GlobalSearchItemSeparator(
                        portal,
                        "request_template"
                    )
                )

                searchItems.addAll(
                    requestTemplate.map {
                        GlobalSearchUiModel.GlobalSearchRequestTemplateItem(
                            portal,
                            "request_template",
                            it
                        )
                    }
                )

                if (requestTemplateListInfo.hasMoreRows) {
                    searchItems.add(
                        GlobalSearchUiModel.GlobalSearchViewMore(
                            canViewMore = true,
                            isLoading = false,
                            hasError = false,
                            portal = portal,
                            moduleName = "request_template",
                            nextStartIndex = requestTemplateListInfo.startIndex + requestTemplateListInfo.rowCount
                        )
                    )
                }
            }
        }

        return searchItems
    }

    /**
     * true loads more and keeps the current rows; false refreshes, clearing the list first. If no
     * portal resolves, nothing is launched and the state set below remains.
     */
    fun getPortalSearchData(isPagination: Boolean) {
        if (isNetworkUnAvailableErrorThrown(paginationStateLiveData, isPagination)) return
        // setValue changes the state at once and must be called on the main thread, unlike the
        // postValue calls elsewhere.
        paginationStateLiveData.value =
            if (isPagination) PaginationNetworkState.LOADMORE else {
                searchResults.clear()
                searchResultsLiveData.postValue(null)
                PaginationNetworkState.RUNNING
            }
        // During paging, onSearchResultsLoaded has already advanced pageIndex, so this picks the
        // next portal.
        val selectedPortal = selectedPortal ?: portals.getOrNull(pageIndex)
        if (selectedPortal != null) {
            viewModelScope.launch {
                // The inner child job is stored so the query flow can cancel this fetch when the
                // text changes.
                searchJob = launch {
                    try {
                        val searchJson = buildSearchJson(
                            searchText = currentQuery,
                            searchModules = searchModules
                        )
                        val response = getPortalSearchApi(selectedPortal, searchJson)
                        onSearchResultsLoaded(
                            buildSearchItems(
                                selectedPortal,
                                response.search
                            ), isPagination
                        )
                    } catch (throwable: Exception) {
                        // Cancellation from the query flow also lands here and is treated as quiet
                        // success by handleSearchError.
                        handleSearchError(throwable, isPagination)
                    }
                }
            }
        }
    }

    /**
     * Example with three portals and none selected: after portal 0, hasNextPage is 0 < 2, so
     * pageIndex becomes 1; after portal 2, 2 < 2 is false and paging stops. With a portal
     * selected, hasNextPage is always false.
     */
    fun onSearchResultsLoaded(
        searchResults: ArrayList<GlobalSearchUiModel>,
        isPagination: Boolean
    ) {
        // Without a selected portal, results are fetched portal by portal.
        hasNextPage =
            selectedPortal == null && pageIndex < portals.count() - 1
        if (hasNextPage) pageIndex++
        if (isPagination && hasNextPage && searchResults.isEmpty())
            getPortalSearchData(true)
        else {
            if (isPagination) {
                this.searchResults.addAll(searchResults)
            } else {
                // A refresh replaces the whole list; pagination, above, appends to it.
                hasRefreshed = true
                this.searchResults.clear()
                this.searchResults.addAll(searchResults)
            }
            // A copy is posted so later changes to the master list do not alter what observers
            // hold.
            searchResultsLiveData.postValue(ArrayList(this.searchResults))
            if (this.searchResults.isNotEmpty())
                paginationStateLiveData.postValue(PaginationNetworkState.SUCCESS)
            else {
                if (this.searchResults.isEmpty() && hasNextPage)
                    // An empty refresh with more portals left fetches the next portal as another
                    // refresh. The empty prompt shows only after the last portal also returns
                    // nothing.
                    getPortalSearchData(false)
                else paginationStateLiveData.postValue(
                    PaginationNetworkState.empty(
                        R.drawable.illus_icon_no_job_openings,
                        getString(R.string.no_portal_search_description)
                    )
                )
            }
        }
    }

    /**
     * Fetches the next page of one module for the "view more" row at position. It is not stored in
     * searchJob, so new text does not cancel it.
     */
    fun getLoadMoreModuleApi(
        searchText: String,
        moduleName: String,
        startIndex: Int,
        portal: PortalsListResponse.Portal,
        position: Int
    ) {
        viewModelScope.launch {
            try {
                val oAuthToken = getOAuthTokenFromIAM()
                val searchJson = buildModuleSearchJson(searchText, moduleName, startIndex)
                val response = apiService.searchPortals(
                    portal.name, searchJson, oAuthToken
                )
                // The module's page is merged in place instead of going through
                // onSearchResultsLoaded, so pageIndex and hasNextPage stay unchanged.
                appendModuleResults(response.search, moduleName, portal, position)

            } catch (throwable: Exception) {
                // Follows handleSearchError for interrupts and cancellation. Other errors never
                // reach updateError: the second value of getError picks logout, and otherwise the
                // row is marked failed.
                when (throwable) {
                    is InterruptedIOException, is CancellationException -> {
                        paginationStateLiveData.postValue(PaginationNetworkState.SUCCESS)
                    }

                    else -> {
                        getError(throwable).let { error ->
                            if (error.second) {
                                paginationStateLiveData.postValue(PaginationNetworkState.logout(error.first))
                            } else {
                                // Replace the "view more" row with a retry row.
                                searchResults[position] =
                                    GlobalSearchUiModel.GlobalSearchViewMore(
                                        canViewMore = false,
                                        isLoading = false,
                                        hasError = true,
                                        portal = portal,
                                        moduleName = moduleName,
                                        nextStartIndex = startIndex
                                    )
                                // This indexes the master list, so position must match it. The
                                // retry row keeps startIndex, so retrying asks for the same page
                                // again.
                                searchResultsLiveData.postValue(ArrayList(searchResults))
                            }
                        }
                    }
                }
            }
        }
    }

}
