/*
 * Holds the dashboard screen's LiveData and fills it through two RxJava chains that get an OAuth
 * token, call the API on the io scheduler and deliver results on the main thread. The summary
 * chain hands the token to ApiResponseFunction(this, 16). pendingSummary is a MediatorLiveData
 * that is rebuilt from requestFilterCounts, taskCount and approvalList whenever one of them
 * changes. getDashboardWidgets loads the dashboards and the widgets of the one named "Requests".
 * Both chains add their subscriptions to one CompositeDisposable, which onCleared empties and
 * disposes.
 */
package com.calvodex.sdp.ondemand.dashboard

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.approval.model.ApprovalListResponse
import com.calvodex.sdp.ondemand.approval.model.ApprovalType
import com.calvodex.sdp.ondemand.calendarsync.workmanager.viewModel.ViewDependencyProvider
import com.calvodex.sdp.ondemand.dashboard.requestsummary.TotalCountForFiltersResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import dispatch.ApiResponseFunction
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class DashboardViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Both loaders add their subscriptions here, so clearing it in onCleared stops any call still
     * in flight.
     */
    val disposables = CompositeDisposable()
    val syncHelper = lazy(ViewDependencyProvider(this, 7))

    /**
     * Set to RUNNING and then SUCCESS by getMyPendingDashboardSummary, or set through updateError
     * on failure.
     */
    val summaryState: MutableLiveData<NetworkState> = MutableLiveData()

    /**
     * Mutated in place on the main thread, so readers should wait for widgetsState to report
     * SUCCESS.
     */
    val pendingRequests = ArrayList<WidgetsListResponse.Widget>()
    /**
     * Holds the full dashboards list, not only the "Requests" one.
     */
    val pendingChanges = ArrayList<DashboardListResponse.Dashboard>()
    /**
     * Posted null when the summary call fails.
     */
    val pendingSummary = MediatorLiveData<PendingSummary?>()
    val notificationCount = MutableLiveData<Int?>()
    val approvalList = MutableLiveData<ArrayList<ApprovalListResponse.Approval>?>()

    /** The state of loading the dashboards (pendingChanges) and the "Requests" dashboard's widgets (pendingRequests). */
    val widgetsState = MutableLiveData<NetworkState>()

    /**
     * What the summary call loads (see ApiResponseFunction 16 and ResponseHandler 1): the request
     * filter counts, the pending approvals and the count of the user's open tasks.
     */
    val requestFilterCounts = MutableLiveData<List<*>>()
    /**
     * Returns the same LiveData instance as approvalList, so both names observe the same value.
     */
    val approvals: MutableLiveData<ArrayList<ApprovalListResponse.Approval>?>
        get() = approvalList
    val taskCount = MutableLiveData<Int>()

    /**
     * The three counts the pending tiles show, as text; the request count is that of the "my
     * open requests" filter.
     */
    data class PendingSummary(
        val pendingRequestsCount: String,
        val pendingTasksCount: String,
        val pendingApprovalsCount: String
    )

    init {
        // Ignores its argument and reads the current value of all three sources, with missing ones
        // counting as 0. For example, a "myopenrequests" filter with count 4, a null taskCount and
        // 3 approvals give PendingSummary("4", "0", "3").
        val summarize = { _: Any? ->
            val myOpenRequests = requestFilterCounts.value.orEmpty()
                .filterIsInstance<TotalCountForFiltersResponse.TotalCountForFilter>()
                .find { it.id == "sdp.requests.viewrequest.myopenrequests" }
            pendingSummary.value = PendingSummary(
                (myOpenRequests?.count ?: 0).toString(),
                (taskCount.value ?: 0).toString(),
                countApprovals(ApprovalType.ALL_APPROVAL).toString()
            )
        }
        pendingSummary.addSource(requestFilterCounts) { summarize(it) }
        pendingSummary.addSource(taskCount) { summarize(it) }
        // A null approval list skips the rebuild, so the summary is not rebuilt from an empty
        // approval count.
        pendingSummary.addSource(approvalList) { if (it != null) summarize(it) }
    }


    fun countApprovals(approvalType: ApprovalType): Int {
        // With no list loaded, every type counts 0.
        val approvals =  approvalList.value ?: return 0
        return when (approvalType) {
            ApprovalType.REQUEST_APPROVAL -> {
                // An approval with several non-null levels counts under each matching type, so
                // per-type counts can add up to more or less than the ALL count.
                approvals.count { it.approvalLevel.request != null }
            }

            ApprovalType.CHANGE_APPROVAL -> {
                approvals.count { it.approvalLevel.change != null }
            }

            ApprovalType.RELEASE_APPROVAL -> {
                approvals.count { it.approvalLevel.release != null }
            }

            ApprovalType.PURCHASE_ORDER_APPROVAL -> {
                approvals.count { it.approvalLevel.purchaseOrder != null }
            }

            ApprovalType.ALL_APPROVAL -> {
                approvals.size
            }
        }
    }

    @SuppressLint("CheckResult")
    fun getMyPendingDashboardSummary() {
        // When this check is true, no request is made and RUNNING is not posted.
        if (isNetworkUnAvailableErrorThrown(summaryState))
            return

        // postValue is used so the method can be called from any thread.
        summaryState.postValue(NetworkState.RUNNING)
        // The Boolean emitted is not inspected; any successful emission marks SUCCESS.
        getOauthTokenFromIAM()
            .flatMap(ApiResponseFunction(this,16))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(
                object : DisposableSingleObserver<Boolean>() {
                    override fun onSuccess(success: Boolean) {
                        summaryState.postValue(NetworkState.SUCCESS)
                    }

                    override fun onError(e: Throwable) {
                        // Clears the shown data so observers drop stale values; the approvalList
                        // null is filtered by the guard on its source.
                        pendingSummary.postValue(null)
                        approvalList.postValue(null)
                        notificationCount.postValue(null)
                        val (errorMessage, loginError) = getError(e)

                        updateError(summaryState,errorMessage,loginError)
                    }
                }
            ).also { disposables.add(it) }
    }

    /**
     * Loads the portal's dashboards into pendingChanges and the widgets of the "Requests" dashboard
     * into pendingRequests; the fragment adds the widgets it shows from them.
     */
    fun getDashboardWidgets() {
        // setValue requires this method to be called on the main thread.
        widgetsState.value = NetworkState.RUNNING
        getOauthTokenFromIAM()
            .flatMap { oAuthToken ->
                ApiService().getDashboards(portalName, oAuthToken).flatMap { response ->
                    val dashboard = response.dashboards.find { it.name == "Requests" }
                    // If no dashboard is named exactly "Requests", the widgets call is skipped and
                    // an empty widget list is paired with the dashboards.
                    if (dashboard == null) Single.just(response.dashboards to emptyList<WidgetsListResponse.Widget>())
                    else ApiService().getDashboardWidgets(portalName, dashboard.id, oAuthToken).map { response.dashboards to it.widgets }
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<Pair<List<DashboardListResponse.Dashboard>, List<WidgetsListResponse.Widget>>>() {
                override fun onSuccess(result: Pair<List<DashboardListResponse.Dashboard>, List<WidgetsListResponse.Widget>>) {
                    // Clearing and then refilling keeps the same list instances, which holders of
                    // references continue to read.
                    pendingChanges.clear()
                    pendingChanges.addAll(result.first)
                    pendingRequests.clear()
                    pendingRequests.addAll(result.second)
                    widgetsState.value = NetworkState.SUCCESS
                }

                override fun onError(e: Throwable) {
                    val (errorMessage, loginError) = getError(e)
                    // The lists keep their previous contents when the load fails.
                    updateError(widgetsState, errorMessage, loginError)
                }
            }).also { disposables.add(it) }
    }

    override fun onCleared() {
        super.onCleared()
        // clear disposes current subscriptions; dispose then makes any later add dispose the added
        // item at once.
        disposables.clear()
        disposables.dispose()
    }


}
