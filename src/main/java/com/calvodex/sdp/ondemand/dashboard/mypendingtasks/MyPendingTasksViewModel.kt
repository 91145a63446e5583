/*
 * Loads the user's pending tasks page by page and exposes them through LiveData. Search text
 * pushed into searchSubject is debounced, de-duplicated and held back until a first page has
 * loaded; then the running list request is disposed and a new one starts at index 1. Each request
 * fetches an OAuth token, sends the list_info JSON from buildListInfoJson, and passes the result
 * to handleTaskListResponse or handleTaskListError. filterId, set by a successful
 * getPendingTaskFilter, goes into filter_by and is null until then. Every subscription is held in
 * disposables, which onCleared releases.
 */
package com.calvodex.sdp.ondemand.dashboard.mypendingtasks

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.calvodex.sdp.ondemand.R
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.apiservice.ApiClient
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.filters.model.ListViewFiltersResponse
import com.calvodex.sdp.ondemand.msp.MspUtils
import com.calvodex.sdp.ondemand.task.model.TaskDetailsResponse
import com.calvodex.sdp.ondemand.task.model.TaskListResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.io.InterruptedIOException
import java.util.concurrent.TimeUnit

class MyPendingTasksViewModel(application: Application) : BaseViewModel(application) {

    val disposables = CompositeDisposable()
    /**
     * A null value stands for "no tasks", paired with an empty-state value in paginationState.
     */
    val tasks = MutableLiveData<List<TaskDetailsResponse.Task>?>()
    val paginationState = MutableLiveData<PaginationNetworkState>()
    val filterState = MutableLiveData<NetworkState>()
    val searchSubject = PublishSubject.create<String>()
    val apiService by lazy { ApiClient.getApiService() }
    var filterId: String? = null
    var hasMoreRows = false
    /**
     * Gates the search flow; set true only by a non-empty response that was not appended.
     */
    var pageLoaded = false
    /**
     * Written on the main thread and read inside the search flow, which runs on the debounce
     * scheduler's thread.
     */
    @Volatile
    private var listRequest: Disposable? = null

    init {
        setupSearchFlow()
    }

    private fun setupSearchFlow() {
        searchSubject
            .debounce(500, TimeUnit.MILLISECONDS)
            .distinctUntilChanged()
            .filter { pageLoaded }
            .switchMapSingle { query ->
                listRequest?.dispose()
                // Started as a side effect with field=true, so the result replaces the list rather
                // than appending, and search=false, so the loading state is still posted.
                getMyPendingTaskList(1, query, false, true, false)
                // This Single emits at once, so switchMap never cancels the request; cancellation
                // relies on the dispose call above.
                Single.just(query)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Results are delivered through tasks and paginationState.
            }
            .let {
                disposables.add(it)
            }
    }

    /**
     * Fails with IllegalArgumentException when there is no technician id; called inside the
     * request chain, so that failure reaches onError.
     */
    fun buildListInfoJson(query: String?, startIndex: Int, asSearch: Boolean): String {
        val userId =
            PermissionHandler.getTechnicianOrRequesterInfo()?.technicianid
                ?: throw IllegalArgumentException("User cannot be null")
        val searchCriteriaChildren = ArrayList<Map<String, Any?>>()
        searchCriteriaChildren.add(
            mapOf(
                "field" to "owner.id",
                "condition" to "eq",
                "value" to userId.toLong(),
                "logical_operator" to "and"
            )
        )

        // A null or empty query adds no condition, so only the owner and customer conditions
        // apply.
        if (asSearch && !query.isNullOrEmpty()) {
            searchCriteriaChildren.add(
                mapOf(
                    "field" to when (AppDelegate.getInstance().taskSearchBy) {
                        0 -> "title"
                        2 -> "priority.name"
                        else -> "owner.name"
                    },
                    "condition" to "like",
                    "value" to query,
                    "logical_operator" to "and"
                )
            )
        }

        val customerId = AppDelegate.getInstance().customerId
        if (MspUtils.isValidCustomerId(customerId)) {
            searchCriteriaChildren.add(
                mapOf(
                    "field" to "site.customer.id",
                    "condition" to "is",
                    "value" to customerId,
                    "logical_operator" to "and"
                )
            )
        }

        // Pages are 50 rows: after a first page of 50, FooterAction asks for start_index 51.
        return Gson().toJson(
            mapOf(
                "list_info" to mapOf(
                    "filter_by" to mapOf("id" to filterId),
                    "search_criteria" to mapOf(
                        "field" to "module",
                        "condition" to "is",
                        "values" to arrayOf("Request", "General", "Change"),
                        "children" to searchCriteriaChildren
                    ),
                    "sort_order" to "desc",
                    "sort_field" to "created_date",
                    "start_index" to startIndex,
                    "row_count" to 50
                )
            )
        )
    }

    /**
     * asSearch is always passed as true, so any non-empty query is sent. postValue is used because
     * this also runs from the search flow off the main thread.
     */
    fun getMyPendingTaskList(startIndex: Int, query: String?, append: Boolean, field: Boolean, search: Boolean) {
        if (isNetworkUnAvailableErrorThrown(paginationState, false))
            return

        if (!search)
            paginationState.postValue(if (append) PaginationNetworkState.LOADMORE else PaginationNetworkState.RUNNING)

        getOauthTokenFromIAM()
            .flatMap { oAuthToken ->
                apiService.getMyPendingTasks(buildListInfoJson(query, startIndex, true), oAuthToken)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<TaskListResponse>() {
                override fun onError(e: Throwable) {
                    handleTaskListError(e, append)
                }

                override fun onSuccess(response: TaskListResponse) {
                    handleTaskListResponse(append, field, response)
                }
            })
            .let {
                // Kept so the next search can dispose this request before starting its own.
                listRequest = it
                disposables.add(it)
            }
    }

    fun getPendingTaskFilter() {
        if (isNetworkUnAvailableErrorThrown(filterState))
            return

        // Set with value, so this must be called on the main thread.
        filterState.value = NetworkState.RUNNING
        getOauthTokenFromIAM()
            .flatMap { oAuthToken ->
                (MyPendingTasksAction(this, 1).invoke(oAuthToken) as Single<ListViewFiltersResponse>)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<ListViewFiltersResponse>() {
                override fun onSuccess(filterResponse: ListViewFiltersResponse) {
                    val viewFilters = filterResponse.listViewFilters
                    if (viewFilters != null && viewFilters.isNotEmpty()) {
                        // Only the first filter returned is used; a null or empty list yields the
                        // empty state instead.
                        filterId = viewFilters.first().id
                        filterState.value = NetworkState.SUCCESS
                    } else {
                        filterState.value = NetworkState.empty(getString(R.string.no_tasks_for_filter))
                    }
                }

                override fun onError(e: Throwable) {
                    val (message, shouldShowAlert) = getError(e)
                    updateError(filterState, message, shouldShowAlert)
                }
            })
            .let {
                disposables.add(it)
            }
    }

    /**
     * Renamed on the JVM because the searchSubject property already generates a getter with this
     * signature.
     */
    @JvmName("getSearchSubjectFn")
    fun getSearchSubject(): PublishSubject<String> = searchSubject

    fun handleTaskListError(e: Throwable, append: Boolean) {
        when (e) {
            is InterruptedIOException -> {
                paginationState.value = PaginationNetworkState.SUCCESS
                return
            }
            else -> {
                val (message, shouldShowAlert) = getError(e)
                updateError(paginationState, append, message, shouldShowAlert)
            }
        }
    }

    /**
     * Existing tasks are kept only when appending an unfiltered page. Example: 50 shown, an append
     * of 20 more gives 70; a filtered response of 20 replaces them with those 20.
     */
    fun handleTaskListResponse(append: Boolean, filtered: Boolean, response: TaskListResponse) {
        hasMoreRows = response.listInfo.hasMoreRows

        val taskList = ArrayList<TaskDetailsResponse.Task>()

        if (!filtered && append)
            tasks.value?.let(taskList::addAll)

        response.tasks?.let(taskList::addAll)

        if(taskList.isEmpty()) {
            tasks.value = null
            val (image, emptyMessage) = when {
                // Filtered requests show the no-search-results image; others show the no-data
                // image.
                filtered -> R.drawable.ic_no_search_results to getString(R.string.no_search_results_found)
                else -> R.drawable.ic_no_data to getString(R.string.no_tasks_found)
            }
            paginationState.value = PaginationNetworkState.empty(image, emptyMessage)
        } else {
            tasks.value = taskList
            paginationState.value = PaginationNetworkState.SUCCESS
            if(!append)
                pageLoaded = true
        }
    }

    override fun onCleared() {
        super.onCleared()
        // clear drops current subscriptions, and dispose makes the container dispose any added
        // later at once.
        disposables.clear()
        disposables.dispose()
    }
}
