/*
 * Holds the state of a paged task list for a request or a change, and starts the loads that fill
 * it. getTaskList checks connectivity, sets a loading state, then fetches an OAuth token and
 * passes it to a TaskListQuery that makes the API call. RequestTaskListObserver then writes the
 * result into hasMoreRows, tasksLiveData and networkStateLiveData. Every subscription is held in
 * disposables, which are disposed when the view model is cleared.
 */
package com.calvodex.sdp.ondemand.requests.task

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.task.model.TaskDetailsResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.task.TaskFrom
import com.calvodex.sdp.ondemand.task.model.TaskListResponse
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class RequestTaskViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Set by RequestTaskListObserver after each successful page and false until the first one
     * arrives.
     */
    var hasMoreRows: Boolean = false
    val disposables = CompositeDisposable()
    val tasksLiveData = MutableLiveData<List<TaskDetailsResponse.Task>>()
    val networkStateLiveData = MutableLiveData<PaginationNetworkState>()
    private val apiService by lazy { ApiService() }

    /**
     * Loads one page of the request's (or change's) tasks from startIndex; a later page is
     * appended to the tasks already shown. A request in the trash lists its tasks from the trash.
     */
    fun getTaskList(
        startIndex: Int,
        isLoadMore: Boolean,
        taskFrom: TaskFrom,
        requestId: String?,
        changeId: String?,
        isParentEntityDeleted: Boolean
    ) {
        // Returns before touching any state or starting a request when the network check reports
        // an error.
        if (isNetworkUnAvailableErrorThrown(networkStateLiveData, isLoadMore)) return
        // Uses setValue, so getTaskList must be called on the main thread; load-more gets its own
        // state so the list can stay visible while the next page loads.
        networkStateLiveData.value =
            if (isLoadMore) PaginationNetworkState.LOADMORE else PaginationNetworkState.running()
        val query = TaskListQuery(this, startIndex, isParentEntityDeleted, taskFrom, changeId, requestId, apiService)
        disposables.add(
            getOauthTokenFromIAM()
                .flatMap {
                    // The query returns Any?, so the cast is required; if the result is not a
                    // Single, the exception thrown inside flatMap reaches the observer's onError.
                    @Suppress("UNCHECKED_CAST")
                    query(it) as Single<TaskListResponse>
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(RequestTaskListObserver(this, isLoadMore))
        )
    }


    override fun onCleared() {
        super.onCleared()
        // Cancels any in-flight loads so no result is posted after the view model is gone.
        disposables.clear()
        disposables.dispose()
    }

}
