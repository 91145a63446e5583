/*
 * Loads pages of worklog timers for a request and publishes them through LiveData:
 * getRequestTimers marks the network state as loading, fetches an OAuth token, routes it through
 * CallbackRouter to the timer API, and on success either replaces the list or appends the new page
 * to it. lastPageReached and isLoading record paging progress for callers, and each request's
 * observer is kept in disposables so onCleared cancels whatever is still running.
 */
package com.calvodex.sdp.ondemand.requests.worklog.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.templates.lambdas.ViewModelOAuthLambda
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.requests.details.RequestTimersResponse
import com.calvodex.sdp.ondemand.requests.templates.view.CallbackRouter
import com.calvodex.sdp.ondemand.requests.worklog.view.WorklogAdapterSupplier
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class WorklogTimerViewModel(
    application: Application,
) : BaseViewModel(application) {

    val worklogTimers = MutableLiveData<ArrayList<RequestTimersResponse.WorklogTimer>>()
    val networkState = MutableLiveData<PaginationNetworkState>()
    val disposables = CompositeDisposable()
    var lastPageReached = false
    var isLoading = false
    val lazyHelper = lazy(WorklogAdapterSupplier(3))

    fun getRequestTimers(requestId: String, page: Int, loadMore: Boolean) {
        // If this check is true the method returns at once, leaving isLoading and the list as they
        // were.
        if (isNetworkUnAvailableErrorThrown(networkState, loadMore)) return
        if (loadMore) {
            networkState.value = PaginationNetworkState.LOADMORE
        } else {
            networkState.value = PaginationNetworkState.RUNNING
        }
        isLoading = true
        // Network work runs on the io scheduler and results arrive on the main thread, where
        // setting LiveData.value is allowed.
        val single = getOauthTokenFromIAM()
            .flatMap { oAuthToken -> CallbackRouter(ViewModelOAuthLambda(this, requestId, page, 6), 20).apply(oAuthToken) as Single<RequestTimersResponse> }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val disposableObserver = object : DisposableSingleObserver<RequestTimersResponse>() {
            override fun onSuccess(requestTimerResponse: RequestTimersResponse) {
                isLoading = false
                // A false hasMoreRows marks the last page.
                lastPageReached = !requestTimerResponse.listInfo.hasMoreRows
                val worklogTimerArrayList = requestTimerResponse.worklogTimers
                // An empty page, even during load-more, sets networkState to the empty state with
                // the no-time-log icon and message and leaves the current list untouched.
                if (worklogTimerArrayList.isNullOrEmpty()) {
                    networkState.value =
                        PaginationNetworkState.empty(
                            R.drawable.ic_noworklog_line,
                            getString(R.string.no_time_log_found)
                        )

                } else {
                    if (loadMore) {
                        val updatedList = worklogTimers.value
                        val newList = requestTimerResponse.worklogTimers
                        if (updatedList != null && newList != null) {
                            // A new list is built so observers get a fresh instance: 10 timers
                            // already shown plus a page of 10 gives 20. If no list exists yet, the
                            // page is dropped.
                            val timerList = ArrayList<RequestTimersResponse.WorklogTimer>()
                            timerList.addAll(updatedList)
                            timerList.addAll(newList)
                            worklogTimers.value = timerList
                        }
                    } else {
                        worklogTimers.value = requestTimerResponse.worklogTimers!!
                    }
                }
            }

            override fun onError(e: Throwable) {
                isLoading = false
                val (reason, fullError) = getError(e)
                updateError(networkState, loadMore, reason, fullError)
            }
        }
        single.subscribeWith(disposableObserver)
        // Kept so onCleared can dispose the pending request.
        disposables.add(disposableObserver)
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
        disposables.dispose()
    }
}
