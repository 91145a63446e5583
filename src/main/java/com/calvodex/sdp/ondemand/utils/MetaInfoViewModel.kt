/*
 * Loads meta info and the saved default list filter for the request, task and change lists, and
 * reports each load through its own NetworkState LiveData. Task and change meta info come from
 * MetaInfoRepository as RxJava Singles. On success, each one starts a coroutine that queries the
 * list view filters endpoint and stores the first match in AppDelegate, so a filter step never
 * starts before its meta info succeeds. Request meta info goes through loadRequestMetaData, which
 * flatMaps an IAM token Single into a function that yields a RequestMetaInfoWrapper and hands it
 * to one of the two RequestMetaData observers, which call back into this class. Rx subscriptions
 * join disposables, which onCleared empties and disposes; coroutines run in viewModelScope.
 */
package com.calvodex.sdp.ondemand.utils

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.change.model.ChangeMetaInfoResponse
import com.calvodex.sdp.ondemand.database.DatabaseManager
import com.calvodex.sdp.ondemand.filters.model.ListViewFiltersResponse
import com.calvodex.sdp.ondemand.filters.model.TechnicianResponse
import com.calvodex.sdp.ondemand.filters.util.FilterConstants
import com.calvodex.sdp.ondemand.filters.util.RequestFiltersType
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.requests.model.MetaInfoResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestLinksResponse.Link
import com.calvodex.sdp.ondemand.task.model.TaskMetaInfoResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.SingleEmitter
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.Optional
import kotlinx.coroutines.launch

class MetaInfoViewModel(application: Application) :
    BaseViewModel(application) {

    /**
     * The !! makes construction throw a NullPointerException if getDatabase returns null.
     * RequestMetaDataFromServerObserver also writes request meta info through this instance.
     */
    val databaseManager = DatabaseManager.getDatabase(application)!!
    /**
     * Created on first access from ApiClient.getClient(); every endpoint call in this class and
     * its observers goes through this one instance.
     */
    val apiService: ApiService by lazy { com.calvodex.sdp.ondemand.apiservice.ApiClient.getClient().create(ApiService::class.java) }
    /**
     * Lazy, so the repository and its function reference to getOauthTokenFromIAM are built only
     * when a task or change meta info load first reads value.
     */
    private val metaInfoRepository = lazy {
        MetaInfoRepository(apiService, databaseManager, ::getOauthTokenFromIAM, portalName)
    }
    /**
     * Holds the Rx subscriptions of this view model and of the database insert in
     * RequestMetaDataFromServerObserver; onCleared empties and disposes it.
     */
    val disposables = CompositeDisposable()
    val taskFilterLiveData = MutableLiveData<NetworkState>()
    val taskMetaInfoLiveData = MutableLiveData<NetworkState>()
    val requestMetaInfoLiveData = MutableLiveData<NetworkState>()
    val requestFilterLiveData = MutableLiveData<NetworkState>()
    /**
     * sendEvent is called on it only after a request filter has been resolved and stored in
     * AppDelegate, alongside SUCCESS on requestFilterLiveData.
     */
    val requestFilterSingleEvent = NullableSingleLiveEvent<Any?>()
    /**
     * Set only when a request meta data load returns a non-empty link list; an empty or null list
     * leaves the previous value in place.
     */
    val requestLinksLiveData = MutableLiveData<List<Link>?>()
    val changeMetaInfoLiveData = MutableLiveData<NetworkState>()
    val changeFilterLiveData = MutableLiveData<NetworkState>()
    /**
     * sendEvent is called on it only after the change filter is stored and changeFilterLiveData is
     * set to SUCCESS.
     */
    val changeFilterSingleEvent = NullableSingleLiveEvent<Any?>()

    // Request meta info, its links and the resolved default request filter.
    data class RequestMetaInfoWrapper(
        val metaData: MetaInfoResponse.RequestMetainfo?,
        val linksData: List<Link>?,
        val requestFilterData: Optional<out SDPObjectFaFr>
    )

    // Resolves the saved request filter (technician group, request tag or list view filter) from the server.
    internal suspend fun getDefaultRequestFilter(forceRefresh: Boolean): Optional<out SDPObjectFaFr> {
        // The token is fetched before the branch, so every one of the three endpoint calls below
        // receives it.
        val oauthToken = getOAuthTokenFromIAM()
        // The filter type is derived from the saved request filter id and selects the technician
        // group, request tag or list view branch.
        val requestFilterType = FilterConstants.getFilterType(appDelegate.requestFilterId)

        // The technician group branch needs a technician user; a requester whose saved id maps to
        // technician groups falls through to the list view branch.
        return if (requestFilterType == RequestFiltersType.TECHNICIAN_GROUPS && PermissionHandler.isTechnicianUser) {
            val lastSelectedFilterName = appDelegate.requestFilterName
            val technicianId = PermissionHandler.getTechnicianOrRequesterInfo()?.technicianid.toString()
            val response = apiService.getTechnician(portalName, technicianId, oauthToken)
            val groups = response.technician.groups
            // navGroup is the technician's group whose name equals the saved filter name; it is
            // null when nothing matches or groups is null.
            val navGroup = groups?.firstOrNull {
                it.name == lastSelectedFilterName
            }
            when {
                // all_my_groups wins over a name match. With at least one group, the result is a
                // Group built with its no-argument constructor. With no groups, navGroup is also
                // null, so the result is empty.
                groups.isNullOrEmpty().not() && lastSelectedFilterName == "all_my_groups" -> {
                    Optional.of(TechnicianResponse.Technician.Group())
                }
                navGroup != null -> Optional.of(navGroup)
                else -> Optional.empty()
            }
        } else if (requestFilterType == RequestFiltersType.REQUEST_TAGS) {
            // The saved id carries a tag_filter- prefix, and the tag id is what follows it:
            // tag_filter-42 gives 42. An id without the prefix is used unchanged.
            val lastSelectedTagID = appDelegate.requestFilterId.removePrefix("tag_filter-")
            val criteria = mapOf(
                "field" to "id",
                "condition" to "is",
                "value" to lastSelectedTagID,
                "logical_operator" to "and"
            )
            val listInfo = mapOf(
                "start_index" to 1,
                "search_criteria" to criteria
            )
            // This body holds a single id criterion and no row_count, and only the first returned
            // tag is used.
            val requestBody = Gson().toJson(mapOf("list_info" to listInfo))
            val response = apiService.getRequestTags(
                portalName, requestBody, oauthToken
            )
            // A null response or a null or empty tag list gives an empty Optional.
            val filterResponses = response?.tags
            if (!filterResponses.isNullOrEmpty()) {
                Optional.of(filterResponses.first())
            } else {
                Optional.empty()
            }
        } else {
            val lastSelectedFilterId = AppDelegate.getInstance().requestFilterId
            val criteriaList = ArrayList<Map<String, Any>>()
            // With no saved id, the view is looked up by internal name. forceRefresh true asks for
            // sdp.requests.viewrequest.allrequests, and false asks for
            // sdp.requests.viewrequest.myopenrequests.
            if (lastSelectedFilterId == "") {
                criteriaList.add(
                    mapOf(
                        "field" to "filter_module.name",
                        "condition" to "is",
                        "value" to "request"
                    )
                )
                criteriaList.add(
                    mapOf(
                        "field" to "name",
                        "condition" to "is",
                        "value" to if (forceRefresh) {
                            "sdp.requests.viewrequest.allrequests"
                        } else {
                            "sdp.requests.viewrequest.myopenrequests"
                        },
                        "logical_operator" to "and"
                    )
                )
                // for_requester is the negation of isTechnicianUser: a technician asks for views
                // with false, and a requester asks with true.
                criteriaList.add(
                    mapOf(
                        "field" to "for_requester",
                        "condition" to "is",
                        "value" to PermissionHandler.isTechnicianUser.not(),
                        "logical_operator" to "and"
                    )
                )
            } else {
                // A saved id replaces the name criterion with an id match, still limited to the
                // request module.
                criteriaList.add(
                    mapOf(
                        "field" to "filter_module.name",
                        "condition" to "is",
                        "value" to "request"
                    )
                )
                criteriaList.add(
                    mapOf(
                        "field" to "id",
                        "condition" to "is",
                        "value" to lastSelectedFilterId,
                        "logical_operator" to "and"
                    )
                )
                criteriaList.add(
                    mapOf(
                        "field" to "for_requester",
                        "condition" to "is",
                        "value" to PermissionHandler.isTechnicianUser.not(),
                        "logical_operator" to "and"
                    )
                )
            }
            // Up to 75 views may come back, but only the first one is used.
            val listInfo = mapOf(
                "start_index" to 1,
                "row_count" to 75,
                "search_criteria" to criteriaList
            )
            // serializeNulls makes Gson write null entries into the body instead of omitting them.
            val requestBody = GsonBuilder().serializeNulls().create().toJson(mapOf("list_info" to listInfo))
            val response = apiService.getListViewFilters(
                portalName, requestBody, oauthToken
            )
            // A null or empty list gives an empty Optional, which the callers treat as a saved
            // filter that no longer resolves.
            val filterResponses = response.listViewFilters
            if (!filterResponses.isNullOrEmpty()) {
                Optional.of(filterResponses.first())
            } else {
                Optional.empty()
            }
        }
    }

    /**
     * Builds the list view filters body for tasks. With a saved task filter id, it matches that
     * id; otherwise it matches the view named sdp.tasks.globle.AllTasks. Both forms are limited to
     * the task module.
     */
    private fun buildTaskFilterJson(): String {
        val criteriaList = ArrayList<Map<String, Any>>()
        if (AppDelegate.getInstance().taskFilterId != "") {
            criteriaList.add(
                mapOf(
                    "field" to "filter_module.name",
                    "condition" to "is",
                    "value" to "task"
                )
            )
            criteriaList.add(
                mapOf(
                    "field" to "id",
                    "condition" to "is",
                    "value" to AppDelegate.getInstance().taskFilterId,
                    "logical_operator" to "and"
                )
            )
        } else {
            criteriaList.add(
                mapOf(
                    "field" to "filter_module.name",
                    "condition" to "is",
                    "value" to "task"
                )
            )
            criteriaList.add(
                mapOf(
                    "field" to "name",
                    "condition" to "is",
                    "value" to "sdp.tasks.globle.AllTasks",
                    "logical_operator" to "and"
                )
            )
        }

        // row_count is 75, yet getDefaultTaskFilterFromServer reads only the first returned view.
        val listInfo = mapOf(
            "start_index" to 1,
            "row_count" to 75,
            "search_criteria" to criteriaList
        )
        return GsonBuilder().serializeNulls().create().toJson(mapOf("list_info" to listInfo))
    }

    /**
     * Builds the change filter body from three criteria: the change module, an id that is the
     * saved change filter id or 0 when none is saved, and for_requester, which is false for
     * technicians and true for requesters.
     */
    private fun buildChangeFilterJson(): String {
        val criteriaList = ArrayList<Map<String, Any>>()

        criteriaList.add(
            mapOf(
                "field" to "filter_module.name",
                "condition" to "is",
                "value" to "change"
            )
        )

        if (AppDelegate.getInstance().changeFilterId != "") {
            criteriaList.add(
                mapOf(
                    "field" to "id",
                    "condition" to "is",
                    "value" to AppDelegate.getInstance().changeFilterId,
                    "logical_operator" to "and"
                )
            )
        } else {
            // With no saved id, the id 0 is sent; when no view comes back,
            // getChangeMetaInfoAndDefaultFilter stores id 0 with the open changes label.
            criteriaList.add(
                mapOf(
                    "field" to "id",
                    "condition" to "is",
                    "value" to "0",
                    "logical_operator" to "and"
                )
            )
        }

        criteriaList.add(
            mapOf(
                "field" to "for_requester",
                "condition" to "is",
                "value" to PermissionHandler.isTechnicianUser.not(),
                "logical_operator" to "and"
            )
        )

        // Up to 100 rows are requested, but only the first is used.
        val listInfo = mapOf(
            "start_index" to 1,
            "row_count" to 100,
            "search_criteria" to criteriaList
        )
        return GsonBuilder().serializeNulls().create().toJson(mapOf("list_info" to listInfo))
    }

    /**
     * Loads change meta info through the repository, then resolves the default change filter. The
     * filter step starts only from onSuccess, so a meta info failure never touches
     * changeFilterLiveData.
     */
    fun getChangeMetaInfoAndDefaultFilter() {
        // Returns before any state change or call when isNetworkUnAvailableErrorThrown reports
        // true for this LiveData.
        if (isNetworkUnAvailableErrorThrown(changeMetaInfoLiveData)) return
        changeMetaInfoLiveData.setValue(NetworkState.RUNNING)
        disposables.add(
            metaInfoRepository.value.getMetaInfoList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object :
                    DisposableSingleObserver<ChangeMetaInfoResponse.MetaInfo>() {
                    // observeOn puts this callback on the main thread, which setValue requires.
                    override fun onSuccess(metaInfo: ChangeMetaInfoResponse.MetaInfo) {
                        changeMetaInfoLiveData.setValue(
                            NetworkState.SUCCESS
                        )
                        // The filter step has its own network check; when it reports true, meta
                        // info stays SUCCESS and no filter request is made.
                        if (!isNetworkUnAvailableErrorThrown(changeFilterLiveData)) {
                            changeFilterLiveData.postValue(NetworkState.RUNNING)
                            // viewModelScope dispatches on the main thread, so the setValue calls
                            // inside are allowed, and the coroutine is cancelled when the view
                            // model is cleared.
                            viewModelScope.launch {
                                try {
                                    val oauthToken = getOAuthTokenFromIAM()
                                    val requestBody = buildChangeFilterJson()
                                    val response = apiService.getListViewFilters(
                                        portalName, requestBody, oauthToken
                                    )
                                    val filterResponses = response.listViewFilters
                                    // The first returned view becomes the change filter; an empty
                                    // result stores id 0 with the open changes label instead.
                                    if (!filterResponses.isNullOrEmpty()) {
                                        val filterResponse = filterResponses.first()
                                        AppDelegate.getInstance().setChangeFilter(
                                            filterResponse.id,
                                            filterResponse.name
                                        )
                                    } else {
                                        AppDelegate.getInstance().setChangeFilter(
                                            "0",
                                            getString(R.string.view_id_openchanges_label)
                                        )
                                    }
                                    changeFilterLiveData.setValue(
                                        NetworkState.SUCCESS
                                    )
                                    // The event fires only after both the stored filter and
                                    // SUCCESS are in place.
                                    changeFilterSingleEvent.sendEvent()
                                } catch (e: Exception) {
                                    // A failure in the token fetch or the request lands here
                                    // before setChangeFilter runs, so the stored change filter
                                    // keeps its previous value.
                                    val (errorMessage, shouldShowErrorScreen) = getError(e)
                                    updateError(
                                        changeFilterLiveData,
                                        errorMessage,
                                        shouldShowErrorScreen
                                    )
                                }
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        // Meta info errors are reported on changeMetaInfoLiveData only, and no
                        // filter load is started.
                        val (errorMessage, shouldShowErrorScreen) = getError(e)
                        updateError(changeMetaInfoLiveData, errorMessage, shouldShowErrorScreen)
                    }
                })
        )
    }

    /**
     * Resolves the default request filter without loading meta info. Both RequestMetaData
     * observers also call it after clearing a saved id that no longer resolves.
     */
    fun getDefaultRequestFilterFromServer(forceRefresh: Boolean) {
        if (isNetworkUnAvailableErrorThrown(requestFilterLiveData)) return
        requestFilterLiveData.setValue(NetworkState.RUNNING)
        viewModelScope.launch {
            try {
                val responseOptional = getDefaultRequestFilter(forceRefresh)
                if (responseOptional.isPresent) {
                    val filterResponse = responseOptional.get()
                    // Only list view filters carry internalName, which is stored as the third
                    // value; a technician group or tag stores an empty string there.
                    val filtersCount = (filterResponse as? ListViewFiltersResponse.ViewFilters)?.internalName
                    // FilterConstants.getFilterId turns the filter object into the saved id; a
                    // null id or name is stored as an empty string.
                    AppDelegate.getInstance().setRequestFilter(
                        FilterConstants.getFilterId(filterResponse) ?: "",
                        filterResponse.name ?: "",
                        filtersCount ?: ""
                    )
                    requestFilterLiveData.postValue(NetworkState.SUCCESS)
                    requestFilterSingleEvent.sendEvent()
                } else {
                    // No match clears all three saved values and reports EMPTY, without sending
                    // the single event.
                    AppDelegate.getInstance().setRequestFilter("", "", "")
                    requestFilterLiveData.postValue(NetworkState.EMPTY)
                }
            } catch (e: Exception) {
                // Errors leave the saved request filter as it was and are reported on
                // requestFilterLiveData.
                val (errorMessage, shouldShowErrorScreen) = getError(e)
                updateError(requestFilterLiveData, errorMessage, shouldShowErrorScreen)
            }
        }
    }

    /** The database of this view model (the request list checks its cached request meta info). */
    val database: DatabaseManager
        get() = databaseManager

    /**
     * Loads the request meta info from the server, with the request links and the default request
     * filter; [RequestMetaDataFromServerObserver] stores and posts them.
     */
    fun getRequestMetaDataFromServer(forceRefresh: Boolean) = loadRequestMetaData(forceRefresh, true)

    /**
     * Reads the cached request meta info from the database; the links and the default request
     * filter still come from the server.
     */
    fun getRequestMetaDataFromDatabase(forceRefresh: Boolean) = loadRequestMetaData(forceRefresh, false)

    /**
     * Shared by the server and database entry points. Both states go to RUNNING, and an IAM token
     * Single is flatMapped through MetaInfoRequestFunction wrapped in ImageOrientationCorrector.
     * The resulting RequestMetaInfoWrapper goes to the observer for the chosen source. The cast is
     * unchecked because the wrapper is used as an Rx Function from the token string to a Single of
     * RequestMetaInfoWrapper.
     */
    @Suppress("UNCHECKED_CAST")
    private fun loadRequestMetaData(forceRefresh: Boolean, fromServer: Boolean) {
        // Only requestMetaInfoLiveData is checked for the network. requestFilterLiveData is set to
        // RUNNING with it because both observers report the filter result as well.
        if (isNetworkUnAvailableErrorThrown(requestMetaInfoLiveData)) return
        requestMetaInfoLiveData.setValue(NetworkState.RUNNING)
        requestFilterLiveData.setValue(NetworkState.RUNNING)
        val request = ImageOrientationCorrector(
            MetaInfoRequestFunction(this, forceRefresh, if (fromServer) 1 else 0), if (fromServer) 12 else 11
        ) as Function<String, SingleSource<RequestMetaInfoWrapper>>
        // The token Single is subscribed on the io scheduler, and its result is delivered on the
        // main thread, where the observers call setValue.
        val single = getOauthTokenFromIAM().flatMap(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        // fromServer picks the observer. The server one writes the meta info to the database and
        // updates the saved list columns; the database one only posts SUCCESS for meta info.
        disposables.add(
            if (fromServer) single.subscribeWith(RequestMetaDataFromServerObserver(this, forceRefresh))
            else single.subscribeWith(RequestMetaDataFromDatabaseObserver(this, forceRefresh))
        )
    }

    /** Emits the default request filter that goes with request meta info read from the server. */
    internal suspend fun requestMetaDataFromServer(forceRefresh: Boolean, emitter: SingleEmitter<Optional<out SDPObjectFaFr>>) =
        emitDefaultRequestFilter(forceRefresh, emitter)

    /** Emits the default request filter that goes with request meta info read from the database. */
    internal suspend fun requestMetaDataFromDatabase(forceRefresh: Boolean, emitter: SingleEmitter<Optional<out SDPObjectFaFr>>) =
        emitDefaultRequestFilter(forceRefresh, emitter)

    /**
     * Both internal entry points above funnel here. The resolved filter becomes the Single's
     * value, and an exception goes through tryOnError, which drops the error instead of passing it
     * to the RxJava global handler when the Single is already disposed.
     */
    private suspend fun emitDefaultRequestFilter(forceRefresh: Boolean, emitter: SingleEmitter<Optional<out SDPObjectFaFr>>) {
        try {
            emitter.onSuccess(getDefaultRequestFilter(forceRefresh))
        } catch (e: Exception) {
            emitter.tryOnError(e)
        }
    }

    /**
     * Resolves the default task filter into AppDelegate. A saved id that returns no view is
     * cleared and the method calls itself; with taskFilterId then empty, the repeat uses the
     * all-tasks criterion and ends in SUCCESS, the empty state or an error.
     */
    fun getDefaultTaskFilterFromServer() {
        if (isNetworkUnAvailableErrorThrown(taskFilterLiveData)) return
        // RUNNING is posted rather than set, so it reaches observers on a later main loop pass.
        taskFilterLiveData.postValue(NetworkState.RUNNING)
        viewModelScope.launch {
            try {
                val oauthToken = getOAuthTokenFromIAM()
                val requestBody = buildTaskFilterJson()
                val response = apiService.getListViewFilters(
                    portalName, requestBody, oauthToken
                )
                val filterResponses = response.listViewFilters
                // Only the first returned view is stored, as its id and name.
                if (!filterResponses.isNullOrEmpty()) {
                    val filterResponse = filterResponses.first()
                    AppDelegate.getInstance().setTaskFilter(
                        filterResponse.id, filterResponse.name
                    )
                    taskFilterLiveData.postValue(NetworkState.SUCCESS)
                } else {
                    // The saved filter is gone: reset it and fall back to all tasks.
                    if (AppDelegate.getInstance().taskFilterId != "") {
                        AppDelegate.getInstance().setTaskFilter("", "")
                        // The repeat starts its own coroutine and repeats the network check; this
                        // coroutine ends without posting a state.
                        getDefaultTaskFilterFromServer()
                    } else {
                        // With no saved id and no all-tasks view, the result is an empty state
                        // with the no items label.
                        taskFilterLiveData.postValue(NetworkState.empty(getString(R.string.no_items_found_label)))
                    }
                }
            } catch (e: Exception) {
                val (errorMessage, shouldShowErrorScreen) = getError(e)
                updateError(taskFilterLiveData, errorMessage, shouldShowErrorScreen)
            }
        }
    }

    /**
     * Task meta info loads first. getDefaultTaskFilterFromServer is called only from onSuccess, so
     * a failure leaves taskFilterLiveData unchanged.
     */
    fun getTaskMetaInfoAndDefaultFilter() {
        if (isNetworkUnAvailableErrorThrown(taskMetaInfoLiveData)) return
        taskMetaInfoLiveData.setValue(NetworkState.RUNNING)
        disposables.add(
            metaInfoRepository.value.getMetaInfoDetails()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object :
                    DisposableSingleObserver<TaskMetaInfoResponse.MetaInfo>() {
                    override fun onSuccess(metaInfo: TaskMetaInfoResponse.MetaInfo) {
                        taskMetaInfoLiveData.setValue(
                            NetworkState.SUCCESS
                        )
                        getDefaultTaskFilterFromServer()
                    }

                    override fun onError(e: Throwable) {
                        val (errorMessage, shouldShowErrorScreen) = getError(e)
                        updateError(taskMetaInfoLiveData, errorMessage, shouldShowErrorScreen)
                    }
                })
        )
    }

    /**
     * clear disposes the current subscriptions, and dispose also makes the composite dispose any
     * disposable added afterwards.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
        disposables.dispose()
    }

    /** The task filters listed by the task filter sheet, page after page. */
    val taskFilters = MutableLiveData<List<com.calvodex.sdp.ondemand.requests.filter.model.FilterListResponse.ViewFilters>>()
    /**
     * RUNNING for a first page, LOADMORE for a pagination call, or the empty or error state set by
     * fetchFilters.
     */
    val networkState = MutableLiveData<com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState>()
    /**
     * Set from the hasMoreRows of the last successful page; a failed load leaves it unchanged.
     */
    var hasMorePages = false

    /**
     * Loads one page of the task list view filters from startIndex (1-based); a pagination call
     * appends the page to the filters already listed. isFilters names what the sheet lists.
     */
    fun fetchFilters(startIndex: Int, isPagination: Boolean, isFilters: Boolean) {
        // Returns before any state change when isNetworkUnAvailableErrorThrown reports true;
        // isPagination is passed to that check as well.
        if (isNetworkUnAvailableErrorThrown(networkState, isPagination)) return
        networkState.value = if (isPagination) com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState.LOADMORE
        else com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState.RUNNING
        // A startIndex below 1 is raised to 1, so 0 and -5 both request from the first row. Each
        // page asks for 50 task module views.
        val listInfo = mapOf(
            "start_index" to startIndex.coerceAtLeast(1),
            "row_count" to 50,
            "search_criteria" to listOf(
                mapOf("field" to "filter_module.name", "condition" to "is", "value" to "task")
            )
        )
        val inputData = Gson().toJson(mapOf("list_info" to listInfo))
        disposables.add(
            getOauthTokenFromIAM()
                .flatMap { apiService.getTaskFilterList(portalName, inputData, it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object :
                    DisposableSingleObserver<com.calvodex.sdp.ondemand.requests.filter.model.FilterListResponse>() {
                    override fun onSuccess(response: com.calvodex.sdp.ondemand.requests.filter.model.FilterListResponse) {
                        // hasMorePages is taken from this page even when the page is empty.
                        hasMorePages = response.listInfo.hasMoreRows
                        val page = response.listViewFilters.orEmpty()
                        // A pagination page is appended to the current list, and a first page
                        // replaces it: 50 listed filters plus a page of 20 gives 70.
                        val filters = if (isPagination) taskFilters.value.orEmpty() + page else page
                        // The list is empty only when nothing was listed and nothing came back;
                        // taskFilters then keeps its previous value.
                        if (filters.isEmpty()) {
                            networkState.value = com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState.empty(
                                R.drawable.ic_no_results, getString(R.string.no_fields_available)
                            )
                        } else {
                            taskFilters.value = ArrayList(filters)
                        }
                    }

                    override fun onError(e: Throwable) {
                        // Errors go to the updateError overload that also takes isPagination.
                        val (errorMessage, isSessionExpired) = getError(e)
                        updateError(networkState, isPagination, errorMessage, isSessionExpired)
                    }
                })
        )
    }
}
