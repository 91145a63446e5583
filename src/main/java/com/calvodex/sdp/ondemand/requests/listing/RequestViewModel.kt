/*
 * Keeps the request list screen in step with a local request table: requestList mirrors the
 * table's live query, and server pages reach the screen only by being inserted into that table.
 * Search text enters through searchSubject, is debounced, clears the table and calls
 * fetchRequestList. fetchRequestList builds a JSON body with buildRequestBody, gets an IAM token,
 * calls the API and passes the outcome to handleResponse or handleFetchError. Progress, empty
 * results and errors are reported through networkState. The search pipeline and handleResponse
 * share canLoadMore and isDbCleared, and every subscription is held in disposables until
 * onCleared.
 */
package com.calvodex.sdp.ondemand.requests.listing

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.database.DatabaseManager
import com.calvodex.sdp.ondemand.filters.util.FilterConstants
import com.calvodex.sdp.ondemand.filters.util.RequestFiltersType
import com.calvodex.sdp.ondemand.msp.MspUtils
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.SDPUtil
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableCompletableObserver
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.io.InterruptedIOException
import java.util.concurrent.TimeUnit

class RequestViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Every subscription started in this class is added here so onCleared can cancel work still
     * running.
     */
    private val disposables = CompositeDisposable()
    val events: SingleLiveEvent<Any> = SingleLiveEvent()
    /**
     * When set, buildRequestBody adds a tags.id condition for this tag on top of the chosen
     * filter.
     */
    var tag: RequestListResponse.Request.Tag? = null
    /**
     * When non-null, buildRequestBody uses this instead of appDelegate.customerId for the
     * customer.id condition.
     */
    var customerId: String? = null
    val searchSubject: PublishSubject<String> = PublishSubject.create()
    private val databaseManager: DatabaseManager?
    var searchQuery: String? = null
    /**
     * The search pipeline resets this to false for each new query, and handleResponse sets it to
     * true after a page fetched with isFirstPage false; the switchMap step reads it to decide
     * whether to clear the table.
     */
    var isDbCleared = false
    /**
     * Read once from preferences; buildRequestBody puts sortBy and sortAscending into sort_fields,
     * so changing them affects only later fetches.
     */
    var sortBy = appDelegate.preferenceManager.prefRequestSortBy
    var sortAscending = appDelegate.preferenceManager.prefRequestSortAscending
    /**
     * getRequestListForAddingEvents and mapAllServerRequestsToDisplayValuesAndSubject read its
     * current value rather than observing it.
     */
    val requestList = MediatorLiveData<List<RequestListResponse.Request>>()

    /**
     * The search pipeline sets it to true and handleResponse sets it from listInfo.hasMoreRows;
     * only this class can change it.
     */
    var canLoadMore = true
        private set

    init {
        // The database must be obtained before the live query below is attached as a source.
        databaseManager = DatabaseManager.getDatabase(application)
        val initialResource: LiveData<List<RequestListResponse.Request>> =
            databaseManager!!.requestsDao.getRequests()

        // Every emission of the DAO query replaces the list, so inserts, clears and deletes in the
        // table appear in requestList without further code.
        requestList.addSource(initialResource) { result -> requestList.setValue(result) }
        // A query passes only after 500 ms with no newer text and only if it differs from the
        // previous one. switchMap then drops work still pending for an older query, and the query
        // is emitted only after clearRequests completes. An error goes to the second subscribe
        // lambda, which ends this subscription.
        disposables.add(
            // Debounced search input
            searchSubject.debounce(500, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .filter {
                    // This step runs before the empty-text filter, so clearing the search box also
                    // resets paging state, although it triggers no fetch.
                    canLoadMore = true
                    isDbCleared = false
                    true
                }
                .filter { query -> query.isNotEmpty() }
                .switchMap { query ->
                    if (isDbCleared) Observable.just<String>("") else
                        databaseManager!!.requestsDao.clearRequests().andThen(Observable.just(query))
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // Once the table is cleared, the typed query is fetched under the current filter.
                .subscribe({ query ->
                    fetchRequestList(AppDelegate.getInstance().requestFilterId, 0, query, false)
                }, { throwable -> throwable.printStackTrace() })
        )
    }

    val networkState = MutableLiveData<PaginationNetworkState>()

    /**
     * Posts a loading state, then requests the token and the page in sequence; both callbacks run
     * on the main thread.
     */
    fun fetchRequestList(
        filterId: String,
        startIndex: Int,
        searchQuery: String,
        isFirstPage: Boolean
    ) {
        // When this check reports true, no request is made and no loading state is posted here.
        if (isNetworkUnAvailableErrorThrown(networkState, isFirstPage)) {
            return
        }
        if (isFirstPage) {
            // A state is posted before the request starts, so the UI shows progress while the
            // token and page are awaited.
            networkState.postValue(PaginationNetworkState.LOADMORE)
        } else {
            networkState.postValue(PaginationNetworkState.RUNNING)
        }

        // flatMap sends the list request only after the token arrives; if the token call fails,
        // the list request is skipped and onError receives that failure.
        disposables.add(
            getOauthTokenFromIAM().flatMap { iamTokenResponse ->
                ApiService.getInstance(getApplication()).fetchRequests(
                    getPortalName(),
                    buildRequestBody(startIndex, filterId, searchQuery),
                    iamTokenResponse
                )
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<RequestListResponse>() {
                    override fun onSuccess(response: RequestListResponse) {
                        // isFromSearch is always false on this path, so an empty page gets the
                        // ic_error_no_requests icon and message.
                        handleResponse(response, false, isFirstPage)
                    }

                    override fun onError(e: Throwable) {
                        handleFetchError(e, isFirstPage)
                    }
                })
        )
    }

    fun handleFetchError(e: Throwable, isFirstPage: Boolean) {
        if (!isFirstPage) {
            databaseManager!!.requestsDao.deleteRequests()
        }
        // java.net.SocketTimeoutException extends InterruptedIOException, so a timeout is also
        // posted as SUCCESS instead of as an error.
        if (e is InterruptedIOException) {
            networkState.postValue(PaginationNetworkState.SUCCESS)
        } else {
            // getError returns a pair, and its two parts are passed in order to updateError
            // together with isFirstPage.
            val error = getError(e)
            updateError(networkState, isFirstPage, error.first, error.second)
        }
    }

    fun handleResponse(
        response: RequestListResponse,
        isFromSearch: Boolean,
        isFirstPage: Boolean
    ) {
        canLoadMore = !response.listInfo!!.hasMoreRows
        // For a page fetched with isFirstPage false, existing rows are deleted before the new ones
        // are inserted below.
        if (!isFirstPage) {
            isDbCleared = true
            databaseManager!!.requestsDao.deleteRequests()
        }
        // An empty page inserts nothing and only changes networkState; isFromSearch picks the icon
        // and message.
        if (response.requests.isEmpty()) {
            if (isFromSearch) {
                networkState.postValue(
                    PaginationNetworkState.empty(
                        R.drawable.ic_error_info,
                        getString(R.string.res_0x7f1305c3_request_error_no_requests_available)
                    )
                )
            } else {
                networkState.postValue(
                    PaginationNetworkState.empty(
                        R.drawable.ic_error_no_requests,
                        getString(R.string.res_0x7f1306db_request_no_requests_available)
                    )
                )
            }
        } else {
            // Insert failures surface as a failed network state; once stored, the live query shows
            // the new rows and the state leaves RUNNING/LOADMORE (the list shows, paging may go on).
            disposables.add(
                databaseManager!!.requestsDao.insertRequests(response.requests)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : DisposableCompletableObserver() {
                        override fun onComplete() {
                            // SUCCESS is posted only after the rows are stored, so the table's
                            // live query has the data before loading ends.
                            networkState.postValue(PaginationNetworkState.SUCCESS)
                        }
                        override fun onError(e: Throwable) {
                            networkState.postValue(PaginationNetworkState.failed(e.message))
                        }
                    })
            )
        }
    }

    /**
     * Builds the list_info JSON body. For example, filterId "tag_filter-12", search by preference
     * 0, query "45" and startIndex 50 give search_criteria [tags.id is "12", display_id like 45]
     * with start_index 50 and row_count 50, plus any tag, customer and request-type conditions.
     */
    fun buildRequestBody(
        startIndex: Int, filterId: String, searchQuery: String
    ): String {
        val searchCriteria = arrayListOf<Any>()
        val requestInfo = linkedMapOf<String, Any>()
        val filterType = FilterConstants.getFilterType(filterId)
        when {
            filterType == RequestFiltersType.REQUEST_TAGS -> {
                searchCriteria.add(
                    mapOf(
                        "field" to "tags.id",
                        "condition" to "is",
                        "value" to filterId.removePrefix("tag_filter-")
                    )
                )
            }

            // A group filter other than all_my_groups matches the group by name and, through
            // children, only requests whose status is in progress.
            filterType == RequestFiltersType.TECHNICIAN_GROUPS && !filterId.contains("all_my_groups") -> {
                searchCriteria.add(
                    mapOf(
                        "field" to "group.name",
                        "condition" to "is",
                        "value" to appDelegate.requestFilterName,
                        "children" to arrayOf(
                            mapOf(
                                "field" to "status.in_progress",
                                "condition" to "is",
                                "value" to "true",
                                "logical_operator" to "and"
                            )
                        )
                    )
                )
            }

            else -> {
                // Any filter name containing "trash" is sent as the trash name, and every other
                // filter is sent by its id.
                requestInfo["filter_by"] = mapOf(
                    if (AppDelegate.getInstance().requestFilterName.contains("trash")) {
                        "name" to "trash"
                    } else {
                        "id" to filterId
                    }
                )
            }
        }

        if (searchQuery.isNotEmpty()) {
            // Preference values 0 to 3 pick the searched field; any other value adds no search
            // condition.
            when (AppDelegate.getInstance().preferenceManager.prefRequestSearchBy) {
                // Display id search needs a number: "abc" gives null from toLongOrNull, adds no
                // condition, and the fetch returns every request under the filter.
                0 -> searchQuery.toLongOrNull()?.let {
                    searchCriteria.add(
                        mapOf(
                            "condition" to "like",
                            "field" to "display_id",
                            "value" to it.toLong(),
                            "logical_operator" to "and"
                        )
                    )
                }
                1 -> searchCriteria.add(
                    mapOf(
                        "condition" to "like",
                        "field" to "subject",
                        "value" to searchQuery,
                        "logical_operator" to "and"
                    )
                )
                2 -> searchCriteria.add(
                    mapOf(
                        "condition" to "like",
                        "field" to "requester.name",
                        "value" to searchQuery,
                        "logical_operator" to "and"
                    )
                )
                3 -> searchCriteria.add(
                    mapOf(
                        "condition" to "like",
                        "field" to "technician.name",
                        "value" to searchQuery,
                        "logical_operator" to "and"
                    )
                )
            }
        }
        // The tag condition is added together with the filter conditions above.
        tag?.let { searchCriteria.add(mapOf("condition" to "is", "field" to "tags.id", "value" to it.id, "logical_operator" to "and")) }
        // The local copy shadows the property, so the appDelegate fallback never overwrites the
        // property.
        var customerId = customerId
        if (customerId == null)
            customerId = appDelegate.customerId
        // The customer condition is left out for the customer-unresolved-requests filter.
        if (MspUtils.isValidCustomerId(customerId) && appDelegate.requestFilterInternalName != "sdp.requests.viewrequest.customerunresolvedrequests")
            searchCriteria.add(
                mapOf(
                    "field" to "customer.id",
                    "condition" to "is",
                    "logical_operator" to "and",
                    "value" to customerId
                )
            )
        // The stored request type is compared with localized filter strings; any other value adds
        // no is_service_request condition.
        when (AppDelegate.getInstance().preferenceManager.prefCurrentRequestType) {
            getString(R.string.filter_incidents) -> searchCriteria.add(
                mapOf(
                    "field" to "is_service_request",
                    "condition" to "is",
                    "value" to "false",
                    "logical_operator" to "and"
                )
            )
            getString(R.string.filter_service_requests) -> searchCriteria.add(
                mapOf(
                    "field" to "is_service_request",
                    "condition" to "is",
                    "value" to "true",
                    "logical_operator" to "and"
                )
            )
        }
        // putAll runs after filter_by is set, and requestInfo is a linked map, so filter_by stays
        // first in the JSON. Each page asks for 50 rows.
        requestInfo.putAll(
            mapOf(
                "start_index" to startIndex,
                "row_count" to 50,
                "fields_required" to SDPUtil.getDefaultListColumns(),
                "sort_fields" to arrayOf(
                    mapOf(
                        "field" to sortBy,
                        "order" to if (sortAscending) "asc" else "desc"
                    )
                ),
                "search_criteria" to searchCriteria,
                "get_total_count" to true,
            )
        )
        // Serializes the body to a JSON string
        return Gson().toJson(mapOf("list_info" to requestInfo))
    }

    override fun onCleared() {
        super.onCleared()
        // dispose cancels subscriptions still running, so their callbacks no longer post to
        // networkState after the ViewModel is cleared.
        disposables.run {
            clear()
            dispose()
        }
    }

    /**
     * The listed requests whose ids were selected for calendar events, ordered by id.
     */
    fun getRequestListForAddingEvents(requestIds: ArrayList<String>): List<RequestListResponse.Request> =
        requestList.value.orEmpty().filter { it.id in requestIds }.sortedWith(AddingEventsRequestComparator())

    /**
     * The parameter order differs from fetchRequestList. The fetch starts only after the table is
     * cleared and uses isFirstPage false, so handleResponse deletes rows again before inserting; a
     * failed clear only posts a failed state.
     */
    fun clearAndFetchRequests(startIndex: Int, filterId: String, searchQuery: String) {
        disposables.add(
            databaseManager!!.requestsDao.clearRequests()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableCompletableObserver() {
                    override fun onComplete() {
                        fetchRequestList(filterId, startIndex, searchQuery, false)
                    }

                    override fun onError(e: Throwable) {
                        networkState.postValue(
                            PaginationNetworkState.failed(e.message)
                        )
                    }
                })
        )
    }

    /**
     * The display id and subject of each given request held in the list, in the order of the ids.
     */
    fun mapAllServerRequestsToDisplayValuesAndSubject(requestIds: List<String>): List<Pair<String?, String?>> {
        // Reads the current snapshot; a null list value gives an empty result.
        val requests = requestList.value.orEmpty()
        // Ids not found in the list are dropped, so the result can be shorter than requestIds. A
        // found request with null display key or subject still gives a pair holding nulls.
        return requestIds.mapNotNull { id ->
            requests.find { it.id == id }?.let { Pair(it.displayKey?.displayValue, it.subject) }
        }
    }

    // One-shot request to bring the list back to the top once the next page is shown; the
    // list runnable clears it after scrolling.
    var scrollToTopPending = false
}
