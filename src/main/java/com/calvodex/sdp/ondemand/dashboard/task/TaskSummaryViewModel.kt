/*
 * Fetches the count of the user's pending tasks and reports the state of the load through
 * taskSummary. getMyTasksSummary sets RUNNING and then chains an IAM OAuth token into the count
 * request. That work runs on an IO thread, and the result is delivered on the main thread. On
 * success the count is stored before SUCCESS is posted, so an observer that reads
 * pendingTasksCount on SUCCESS gets the new value. Each subscription goes into one
 * CompositeDisposable, which is cleared and disposed in onCleared.
 */
package com.calvodex.sdp.ondemand.dashboard.task

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import dispatch.ApiResponseFunction
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class TaskSummaryViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Holds RUNNING, SUCCESS, or a failed or logout state. It is null until the first load, and
     * the fragment uses that null to decide whether to load.
     */
    val taskSummary = MutableLiveData<Any?>()
    private val disposables = CompositeDisposable()

    /** The count of the user's open tasks, from the last successful load. */
    var pendingTasksCount = 0

    /**
     * Loads the count of the user's open tasks; taskSummary carries the state of the load.
     */
    fun getMyTasksSummary() {
        // Set before the request starts, so a later null check already sees a load in progress.
        taskSummary.value = NetworkState.RUNNING
        getOauthTokenFromIAM()
            .flatMap { oAuthToken ->
                ApiService().getTaskTotalCount(portalName, ApiResponseFunction.buildPendingTasksCountJson(), oAuthToken)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<TotalCountForTaskFiltersResponse>() {
                override fun onSuccess(response: TotalCountForTaskFiltersResponse) {
                    // A missing _total_count object or tasks field counts as 0; for example,
                    // {"_total_count":{}} gives 0.
                    pendingTasksCount = response.totalCount?.tasks ?: 0
                    taskSummary.value = NetworkState.SUCCESS
                }

                override fun onError(e: Throwable) {
                    // getError turns the throwable into a message and a flag; the flag picks the
                    // logout state over the failed state.
                    val (message, isLogout) = getError(e)
                    taskSummary.value = if (isLogout) NetworkState.logout(message) else NetworkState.failed(message)
                }
            }).also {
                // Tracked so that onCleared can cancel a request that is still in flight.
                disposables.add(it)
            }
    }

    override fun onCleared() {
        super.onCleared()
        // clear disposes any pending request, and dispose then makes the container dispose
        // anything added later at once.
        disposables.clear()
        disposables.dispose()
    }
}
