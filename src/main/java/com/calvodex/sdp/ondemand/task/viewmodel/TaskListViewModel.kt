/*
 * Holds the state behind a paginated task list: the shown tasks, a PaginationNetworkState, and the
 * hasMoreRows and isRefreshing flags. Lists are loaded through getTaskList (a task filter or a
 * change stage) or searchTaskList (text search, which the debounced searchQueries stream also
 * feeds). Each load first obtains an OAuth token from getOauthTokenFromIAM, runs the request on
 * the io scheduler and delivers the result on the main thread to a page observer. The page
 * observers call back into onTaskListLoaded or updateTaskList, which replace the list for a first
 * page and append to it for a load-more page. Every subscription is kept in one
 * CompositeDisposable, which is disposed in onCleared.
 */
package com.calvodex.sdp.ondemand.task.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.change.detail.ResponseMapper
import com.calvodex.sdp.ondemand.change.model.ChangeAllowedStagesListResponse
import com.calvodex.sdp.ondemand.errorhandling.model.BulkOperationResponseStatus
import com.calvodex.sdp.ondemand.requests.details.RxFunctionWrapper
import com.google.gson.Gson
import io.reactivex.SingleSource
import com.calvodex.sdp.ondemand.msp.MspUtils
import com.calvodex.sdp.ondemand.requests.worklog.view.WorklogAdapterSupplier
import com.calvodex.sdp.ondemand.task.model.TaskDetailsResponse
import com.calvodex.sdp.ondemand.task.model.TaskListResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class TaskListViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Created on first access and reused for every later request.
     */
    val apiService: ApiService by lazy { ApiService.create() }

    /**
     * Collects the search pipeline and every load request so that onCleared can cancel them
     * together.
     */
    val disposables = CompositeDisposable()

    /**
     * Set by the page observers: true after a first page, false after a load-more page.
     */
    var isRefreshing: Boolean = false
    /**
     * Copied from the response's listInfo and changed only after a successful load.
     */
    var hasMoreRows: Boolean = false
    /**
     * Null means nothing to show. It is set on an empty response even when that response is a
     * load-more page.
     */
    val tasks = MutableLiveData<List<TaskDetailsResponse.Task>?>()
    val networkState = MutableLiveData<PaginationNetworkState>()

    /**
     * A PublishSubject only delivers to current subscribers; the subscription made in init exists
     * from construction on, so every query pushed later reaches the search pipeline.
     */
    val searchQueries: PublishSubject<String> = PublishSubject.create<String>()
    private val worklogJsonAdapter by lazy(WorklogAdapterSupplier(6))


    init {
        // Search queries are debounced, de-duplicated and filtered before each one starts a new search
        val searchObserver = searchQueries
            .debounce(500, TimeUnit.MILLISECONDS)
            .distinctUntilChanged()
            .filter(TaskListMapperAdapter(TaskListQueryFunction(this, 1), 3))
            .switchMapSingle(TaskListMapperAdapter(TaskListQueryFunction(this, 2), 4) as io.reactivex.functions.Function<String, SingleSource<Any>>)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(RxFunctionWrapper(ResponseMapper(26), 28))
        // Adding the subscription here ties its lifetime to onCleared.
        disposables.add(searchObserver)
    }

    /**
     * For example, a load-more response with no tasks sets the whole list to null, not just the
     * new page, and shows the no-tasks empty state.
     */
    fun onTaskListLoaded(isLoadMore: Boolean, response: TaskListResponse) {
        isRefreshing = !isLoadMore
        hasMoreRows = response.listInfo.hasMoreRows
        if ((response.tasks == null) || response.tasks!!.isEmpty()) {
            tasks.value = null
            networkState.value =
                PaginationNetworkState.empty(R.drawable.ic_no_lined_tasks, getString(R.string.no_tasks_fount))
        } else {
            updateTaskList(isLoadMore, response)
            networkState.value = PaginationNetworkState.SUCCESS
        }
    }

    /**
     * A load-more page does nothing when the current list is null, because the let block is
     * skipped.
     */
    fun updateTaskList(isLoadMore: Boolean, response: TaskListResponse) {
        if (isLoadMore) {
            // Appends the loaded page to the tasks already shown
            tasks.value?.let { previousTaskList ->
                val updatedTaskList = arrayListOf<TaskDetailsResponse.Task>()
                // A new list is built instead of the old one being mutated, so observers receive a
                // different instance. For example, 50 shown tasks plus a page of 20 become 70.
                updatedTaskList.addAll(previousTaskList)
                response.tasks?.let { updatedTaskList.addAll(it) }
                tasks.value = updatedTaskList
            }
        } else {
            // A first page replaces the list outright; if response.tasks is null, the list becomes
            // null.
            tasks.value = response.tasks
        }
    }

    /**
     * Loads one page of tasks: the tasks of one change stage when changeId is given, else the
     * global list under the chosen task filter. lastSuccessfullyLoaded is the start index of the page.
     */
    @Suppress("UNCHECKED_CAST")
    fun getTaskList(
        changeId: String?,
        allowedStage: ChangeAllowedStagesListResponse.AllowedStage?,
        lastSuccessfullyLoaded: Int,
        isLoadMore: Boolean,
        showTrashed: Boolean
    ) {
        // When this check returns true, no request is made and networkState is not set to a
        // loading state.
        if (isNetworkUnAvailableErrorThrown(networkState, isLoadMore)) return
        // LOADMORE marks a page appended to existing rows, while RUNNING marks a first-page load.
        networkState.value = if (isLoadMore) PaginationNetworkState.LOADMORE else PaginationNetworkState.RUNNING
        // The token string is passed to TaskListRequestFunction through TaskListMapperAdapter,
        // which builds the actual list request.
        disposables.add(
            getOauthTokenFromIAM()
                .flatMap(
                    TaskListMapperAdapter(
                        TaskListRequestFunction(changeId, allowedStage, this, lastSuccessfullyLoaded, showTrashed), 3
                    ) as io.reactivex.functions.Function<String, SingleSource<TaskListResponse>>
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(TaskListPageObserver(this, isLoadMore))
        )
    }

    /**
     * Searches the global list from a start index; a first page (isLoadMore false) replaces the list.
     */
    fun searchTaskList(startIndex: Int, searchText: String, isLoadMore: Boolean) {
        if (isNetworkUnAvailableErrorThrown(networkState, isLoadMore)) return
        // Uses the running() factory here, unlike getTaskList, which uses the RUNNING constant.
        networkState.value = if (isLoadMore) PaginationNetworkState.LOADMORE else PaginationNetworkState.running()
        // The JSON is built on the calling thread before subscription, so it reflects the search
        // settings at the moment of the call.
        val inputData = buildTaskListJson(startIndex, searchText)
        disposables.add(
            getOauthTokenFromIAM()
                .flatMap { apiService.getTaskList(portalName, inputData, it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(TaskSearchPageObserver(this, isLoadMore))
        )
    }

    /**
     * The listed tasks whose ids the bulk results name, sorted by id so that they pair by position
     * with the results sorted by id.
     */
    fun getTaskListForFailedTasks(results: List<BulkOperationResponseStatus>): List<TaskDetailsResponse.Task> {
        // A set gives fast lookups, and duplicate ids in the results collapse into one.
        val ids = results.map { it.id }.toSet()
        // A null list yields an empty result. Tasks not currently shown are dropped, so the result
        // can be shorter than results.
        return tasks.value.orEmpty()
            .filter { it.id in ids }
            .sortedWith(TaskByIdComparator())
    }

    override fun onCleared() {
        super.onCleared()
        // clear disposes the current subscriptions. dispose also makes any later add dispose its
        // argument immediately.
        disposables.clear()
        disposables.dispose()
    }

    companion object {

        @JvmStatic
        fun buildTaskListJson(startIndex: Int, searchText: String): String {
            // taskSearchBy 0 searches by title and 2 by priority name; any other value, such as 1,
            // searches by owner name.
            val searchBy = AppDelegate.getInstance().taskSearchBy
            val searchField = when (searchBy) {
                0 -> "title"
                2 -> "priority.name"
                else -> "owner.name"
            }
            // Produces one list_info object with filter_by, search_criteria, sort_order,
            // sort_field, start_index and row_count. Results are newest first, 50 rows per page,
            // starting at startIndex. For example, empty search text and no valid customer id
            // leave only the module clause in search_criteria.
            return Gson().toJson(
                linkedMapOf(
                    "list_info" to linkedMapOf(
                        "filter_by" to mapOf("id" to AppDelegate.getInstance().taskFilterId),
                        "search_criteria" to arrayListOf<Map<String, Any?>>().apply {
                            // This clause is always present and limits tasks to the Request,
                            // General and Change modules.
                            add(linkedMapOf("field" to "module", "condition" to "is", "values" to arrayOf("Request", "General", "Change"), "logical_operator" to "and"))
                            // With empty text no field clause is added, so an empty search lists
                            // every task under the current filter.
                            if (searchText.length > 0) {
                                add(linkedMapOf("field" to searchField, "condition" to "like", "value" to searchText, "logical_operator" to "and"))
                            }
                            // The customer clause is added only when MspUtils accepts the stored
                            // customer id.
                            AppDelegate.getInstance().customerId.let { customerId ->
                                if (MspUtils.isValidCustomerId(customerId)) {
                                    add(linkedMapOf("field" to "site.customer.id", "condition" to "is", "value" to customerId, "logical_operator" to "and"))
                                }
                            }
                        },
                        "sort_order" to "desc",
                        "sort_field" to "created_date", "start_index" to startIndex, "row_count" to 50
                    )
                )
            )
        }
    }
}
