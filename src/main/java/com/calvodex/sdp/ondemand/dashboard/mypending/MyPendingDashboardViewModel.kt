package com.calvodex.sdp.ondemand.dashboard.mypending

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.requests.resolution.ResolutionInvoker
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

/**
 * Holds widget state across configuration changes for MyPendingDashboardFragment.
 */
class MyPendingDashboardViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Set by the fragment from its "widget_name" argument before the view is created.
     */
    var widgetName: String? = null

    private val disposables = CompositeDisposable()

    val liveData = MutableLiveData<Status>()

    /** The service on the stored domain URL (ResolutionInvoker 15). */
    val apiService by lazy { ResolutionInvoker(this, 15)() as ApiService }

    /** The first pending items of the widget's kind, as (title, status) rows. */
    val items = ArrayList<Pair<String, String>>()

    /**
     * Loads the signed-in user's first pending items of the widget's kind: open requests assigned
     * to them, approvals waiting on them or their open tasks.
     */
    fun getMyPendingItems() {
        liveData.value = Status.RUNNING
        getOauthTokenFromIAM()
            .flatMap { oAuthToken ->
                when (widgetName) {
                    "my_pending_request" -> apiService.getRequests(portalName, listInput("internal_name", "sdp.requests.viewrequest.myopenrequests"), oAuthToken)
                        .firstOrError().map { response -> response.requests.map { (it.subject ?: "") to (it.status?.name ?: "") } }
                    "my_pending_approval" -> apiService.getMyPendingApprovals(portalName, oAuthToken).map { response ->
                        response.approvals.map {
                            val level = it.approvalLevel
                            (level.request?.subject ?: level.change?.title ?: level.release?.title ?: level.purchaseOrder?.name ?: "") to (it.status.name ?: "")
                        }
                    }
                    else -> apiService.getTasks(portalName, listInput("name", PENDING_TASKS_VIEW), oAuthToken)
                        .map { response -> response.tasks.orEmpty().map { it.title to (it.status?.name ?: "") } }
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<List<Pair<String, String>>>() {
                override fun onSuccess(rows: List<Pair<String, String>>) {
                    items.clear()
                    items.addAll(rows)
                    liveData.value = Status.SUCCESS
                }

                override fun onError(e: Throwable) {
                    liveData.value = Status.FAILED
                }
            }).also { disposables.add(it) }
    }

    /** The list input of the first page of the view whose filter_by key is given. */
    private fun listInput(key: String, view: String): String =
        Gson().toJson(mapOf("list_info" to mapOf("row_count" to 5, "start_index" to 1, "filter_by" to mapOf(key to view))))

    /**
     * Disposes pending subscriptions when the owning fragment is finished for good.
     */
    override fun onCleared() {
        super.onCleared()
        with(disposables) {
            clear()
            dispose()
        }
    }

    companion object {
        /** The task module's view of the tasks not yet closed. */
        const val PENDING_TASKS_VIEW = "sdp.tasks.globle.PendingTasks"
    }
}
