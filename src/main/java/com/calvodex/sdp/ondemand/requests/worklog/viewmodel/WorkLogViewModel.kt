/*
 * A ViewModel that loads work log time entries for requests, changes and tasks a page at a time,
 * keeps running totals of time and cost, fetches a single entry's detail and deletes entries. Each
 * list or delete call first checks the network, then publishes a loading state. It then fetches an
 * OAuth token and flatMaps into ApiService calls on the io scheduler, delivering results on the
 * main thread to a DisposableSingleObserver. List loads zip the page with its links response and
 * an optional request summary through applyRequestSummary, then hand the result to
 * applyWorklogResponse. applyWorklogResponse merges the page into the shared worklogs list and
 * sets isLastPage, summaryData and listPageState. Subscriptions are kept in one
 * CompositeDisposable that onCleared disposes, while the detail fetch runs as a coroutine in
 * viewModelScope instead.
 */
package com.calvodex.sdp.ondemand.requests.worklog.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.ApiUtils
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.attachments.model.DeleteDataResponse
import com.calvodex.sdp.ondemand.requests.details.RequestSummaryResponse
import com.calvodex.sdp.ondemand.requests.worklog.model.WorkLogDetailResponse
import com.calvodex.sdp.ondemand.requests.worklog.model.WorkLogLinksResponse
import com.calvodex.sdp.ondemand.requests.worklog.model.WorklogResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import com.calvodex.sdp.ondemand.utils.orDefault
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function3
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Locale
import java.util.Optional
import kotlinx.coroutines.launch

class WorkLogViewModel(applicationContext: Application) : BaseViewModel(applicationContext) {

    /**
     * Created on first use, so the ApiService is only obtained once a request is actually made.
     */
    val apiService: ApiService by lazy { ApiUtils.getApiService() }

    /**
     * Collects every list and delete subscription so onCleared can cancel any still in flight.
     */
    private val disposables =  CompositeDisposable()
    /**
     * Drives the list screen: RUNNING or LOADMORE while loading, then SUCCESS, the empty state or
     * an error set through updateError.
     */
    val listPageState = MutableLiveData<PaginationNetworkState>()
    /**
     * Progress and result of the delete calls, which report here rather than in listPageState.
     */
    val networkState = MutableLiveData<NetworkState>()
    /**
     * Holds null whenever there are no totals to show, so observers should treat null as hiding
     * the summary.
     */
    val summaryData = MutableLiveData<WorkLogSummaryData?>()

    /**
     * Recomputed from listInfo.hasMoreRows on each successful page, so it reflects only the latest
     * page loaded.
     */
    var isLastPage = false
    /**
     * Accumulates entries across pages; it is cleared only when a response is applied with
     * isLoadMore false.
     */
    val worklogs = ArrayList<WorklogResponse.Worklog>()
    /**
     * Stays null until a load that also fetches the links response succeeds;
     * getTaskWorkLogForModule never sets it.
     */
    var permissions: WorkLogLinksResponse.Permissions?= null

    /**
     * One-shot events for getWorkLogDetail, so a result or error message is delivered once rather
     * than replayed to new observers.
     */
    val workLog = SingleLiveEvent<WorklogResponse.Worklog>()
    val errorEvent = SingleLiveEvent<String>()
    val loading = MutableLiveData<Boolean>()

    // Loads a page of the task's work logs and appends it to the current list
    fun getTaskWorkLogForModule(
        startIndex: Int,
        taskId: String,
        module: String,
        moduleItemId: String
    ) {
        // The load-more flag is always true here, even when startIndex is 1.
        if (isNetworkUnAvailableErrorThrown(listPageState, isFromLoadMore = true)) {
            return
        }
        // postValue is used here, while the other list loads set the value directly on the calling
        // thread.
        listPageState.postValue(PaginationNetworkState.RUNNING)
        // The token is fetched first and the list call is chained on it; subscribeOn and observeOn
        // run the network work on io and the observer callbacks on the main thread.
        val getTaskWorkLogSingle = getOauthTokenFromIAM().flatMap { oAuthToken ->
            apiService.getTaskWorkLogs(
                getPortalName(),
                module,
                moduleItemId,
                taskId,
                buildListRequestJson(startIndex),
                oAuthToken
            )
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        val disposable = object : DisposableSingleObserver<WorklogResponse>() {
            override fun onError(e: Throwable) {
                val (message, isLoggedOut) = getError(e)
                updateError(listPageState, true, message, isLoggedOut)
            }

            override fun onSuccess(response: WorklogResponse) {
                // Because isLoadMore is fixed to true, this method never clears worklogs; each
                // page is appended and the summary is recomputed from everything loaded so far.
                applyWorklogResponse(
                    model = this@WorkLogViewModel,
                    response = response,
                    isLoadMore = true,
                    updateSummary = true
                )
            }

        }
        getTaskWorkLogSingle.subscribe(disposable)
        // Adding the observer after subscribing still lets onCleared dispose it if the call has
        // not finished.
        disposables.add(disposable)
    }


    // Reloads the work log list, optionally filtered
    fun loadWorkLogListPage(
        requestId: String?,
        module: String?,
        filterByValue: String?,
    ) {
        if (isNetworkUnAvailableErrorThrown(listPageState, isFromLoadMore = false)) {
            return
        }

        // Assigning value directly requires this to be called on the main thread.
        listPageState.value = PaginationNetworkState.RUNNING
        // Single.zip waits for the list, links and summary calls and fails the whole load if any
        // one of them fails.
        val getWorkLogSingle = getOauthTokenFromIAM().flatMap { oAuthToken ->
            val requestSummarySingle: Single<Optional<RequestSummaryResponse>> = if (requestId != null) {
                // Wrapped in Optional because a Single cannot emit null and zip needs a value from
                // every source.
                apiService.getRequestSummary(getPortalName(), requestId, oAuthToken).map { Optional.of(it) }
            } else {
                Single.just(Optional.empty())
            }
            // A supplied filterByValue is sent as the list body in place of the default first-page
            // request.
            Single.zip(
                apiService.getWorkLogs(getPortalName(), module!!, requestId!!, filterByValue ?: buildListRequestJson(1), oAuthToken),
                apiService.getWorkLogLinks(getPortalName(), module!!, requestId!!, oAuthToken),
                requestSummarySingle,
                Function3(::applyRequestSummary)
            )
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        val disposable = object : DisposableSingleObserver<WorklogResponse>() {
            override fun onError(e: Throwable) {
                val (message, isLoggedOut) = getError(e)
                updateError(listPageState, false, message, isLoggedOut)
            }

            override fun onSuccess(response: WorklogResponse) {
                // Totals are recomputed from the entries when there is no request id or a filter
                // is applied; otherwise the server totals already posted by applyRequestSummary
                // are left in place. For example, requestId "5" with no filter gives updateSummary
                // false.
                val clearData = requestId == null || filterByValue != null
                applyWorklogResponse(
                    model = this@WorkLogViewModel,
                    response = response,
                    isLoadMore = false,
                    updateSummary = clearData
                )
            }
        }
        getWorkLogSingle.subscribe(disposable)
        disposables.add(disposable)
    }

    // Takes the totals from the request summary when one was fetched and stores the permissions
    private fun applyRequestSummary(
        worklogResponse: WorklogResponse,
        linksResponse: WorkLogLinksResponse,
        requestSummary: Optional<RequestSummaryResponse>
    ): WorklogResponse {
        // Runs inside the zip, before observeOn hands off to the main thread, which is why
        // postValue is used. Totals are posted only when a summary was fetched and this page has
        // entries; otherwise summaryData is cleared.
        if (requestSummary.isPresent && worklogResponse.worklogs.isNotEmpty()) {
            val summaryResponse = requestSummary.get()
            val totalTimeText = getString(R.string.total_time_template)
            // Missing hour or minute values are passed through orDefault with "0" before being
            // formatted.
            val hours = summaryResponse.requestSummary.totalWorklogTimeSpent?.hours.orDefault("0")
            val minutes = summaryResponse.requestSummary.totalWorklogTimeSpent?.minutes.orDefault("0")
            val totalTime = totalTimeText.format(hours, minutes)
            // When the cost is absent, totalCost stays null. Otherwise it is formatted to two
            // decimals with Locale.ENGLISH, so the decimal separator is a point on every device; a
            // cost of 12.5 becomes "12.50".
            val totalCost = summaryResponse.requestSummary.totalWorklogCost?.let { cost ->
                getString(R.string.total_cost_template).format(
                    PermissionHandler.getDefaultCurrencySymbol(),
                    String.format(Locale.ENGLISH, "%.2f", cost.toDouble())
                )
            }
            summaryData.postValue(WorkLogSummaryData(workLogTotalCost = totalCost, workLogTotalTime = totalTime))
        } else {
            summaryData.postValue(null)
        }
        // Permissions are stored on every successful zip, whether or not a summary was posted.
        permissions = linksResponse.permissions
        return worklogResponse
    }

    fun deleteWorkLogForModule(
        requestId: String?,
        module: String?,
        module_id: String?,
    ) {
        if (isNetworkUnAvailableErrorThrown(networkState)) {
            return
        }
        networkState.postValue(NetworkState.LOADING)
        val deleteTaskTimeEntrySingle = getOauthTokenFromIAM().flatMap { oAuthToken ->
            apiService.deleteWorkLog(getPortalName(), requestId, module, module_id, oAuthToken)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        val disposable = object : DisposableSingleObserver<DeleteDataResponse>() {
            override fun onError(throwable : Throwable) {
                val (message, isLoggedOut) = getError(throwable)
                updateError(networkState, message, isLoggedOut)
            }

            override fun onSuccess(deleteResponse: DeleteDataResponse) {
                // Only status code 2000 counts as success. Any other code posts a logout state
                // carrying the service-not-working message, not a plain error.
                if (deleteResponse.responseStatus.statusCode == 2000) {
                    networkState.postValue(NetworkState.SUCCESS)
                } else {
                    val errorMessage = getString(R.string.service_not_working)
                    networkState.postValue(NetworkState.logout(errorMessage))
                }
            }
        }
        deleteTaskTimeEntrySingle.subscribe(disposable)
        disposables.add(disposable)
    }

    /**
     * The arguments reach deleteTaskWorkLog in the order module, module_id, requestId, task_id,
     * which differs from this method's parameter order.
     */
    fun deleteTaskWorkLogForModule(
        requestId: String?,
        module: String?,
        module_id: String?,
        task_id: String?,
    ) {
        if (isNetworkUnAvailableErrorThrown(networkState)) {
            return
        }
        networkState.postValue(NetworkState.LOADING)
        val deleteTaskTimeEntrySingle = getOauthTokenFromIAM().flatMap { oAuthToken ->
            apiService.deleteTaskWorkLog(getPortalName(), module, module_id, requestId, task_id, oAuthToken)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        val disposable = object : DisposableSingleObserver<DeleteDataResponse>() {
            override fun onError(e: Throwable) {
                val (message, isLoggedOut) = getError(e)
                updateError(networkState, message, isLoggedOut)
            }

            override fun onSuccess(t: DeleteDataResponse) {
                if (t.responseStatus.statusCode == 2000) {
                    networkState.postValue(NetworkState.SUCCESS)
                } else {
                    val errorMessage = getString(R.string.service_not_working)
                    networkState.postValue(NetworkState.logout(errorMessage))
                }
            }
        }
        deleteTaskTimeEntrySingle.subscribe(disposable)
        disposables.add(disposable)
    }

    fun getWorkLogDetail(
        module: String,
        moduleId: String,
        taskId: String?,
        workLogId: String
    ) {
        // Without a network connection, the failure is reported through errorEvent and loading is
        // never set.
        if (isNetworkUnAvailableErrorThrown(errorEvent)) return
        loading.value = true
        // The coroutine is tied to viewModelScope, so it is cancelled when the ViewModel is
        // cleared without going through the disposables.
        viewModelScope.launch {
            try {
                // This is the suspending token fetch, which differs from the Single-returning
                // getOauthTokenFromIAM used by the Rx paths.
                val token = getOAuthTokenFromIAM()
                // A task id different from the module id means the work log belongs to a task
                val response = if (taskId != null && taskId != moduleId) {
                    apiService.getWorkLogDetail(
                        getPortalName(),
                        module,
                        moduleId,
                        taskId,
                        workLogId,
                        token
                    )
                } else {
                    apiService.getModuleWorkLogDetail(
                        getPortalName(),
                        module,
                        moduleId,
                        workLogId,
                        token
                    )
                }
                // viewModelScope runs on the main dispatcher, so value can be assigned directly.
                workLog.value = response.workLog
                loading.value = false
            } catch (e: Exception) {
                // loading is reset on both paths. Only the message half of getError is forwarded,
                // so a logged-out result reaches observers as an ordinary error string.
                loading.value = false
                errorEvent.value = getError(e).first
            }
        }
    }

    /**
     * The cost is nullable because a request summary may carry no cost, while the time is always
     * filled, with zeros by default.
     */
    data class WorkLogSummaryData(
        val workLogTotalCost: String?,
        val workLogTotalTime: String,
    )

    /**
     * Only requests pass a summaryRequestId, so only they fetch server-side totals; changes and
     * tasks total their loaded entries instead.
     */
    fun getRequestWorkLog(startIndex: Int, requestId: String) =
        getModuleWorkLog(startIndex, "requests", requestId, summaryRequestId = requestId)

    fun getChangeWorkLog(startIndex: Int, changeId: String) =
        getModuleWorkLog(startIndex, "changes", changeId, summaryRequestId = null)

    fun getTaskWorkLog(startIndex: Int, taskId: String) =
        getModuleWorkLog(startIndex, "tasks", taskId, summaryRequestId = null)

    /**
     * Loads one page of the module's work logs from startIndex (one-based) together with the
     * permissions of its links; a request also brings its server-side summary totals, other
     * modules have the totals summed from the loaded entries.
     */
    private fun getModuleWorkLog(startIndex: Int, module: String, moduleItemId: String, summaryRequestId: String?) {
        /**
         * startIndex counts from 1, so any later index, such as 51 for the second block of 50
         * rows, is treated as loading more.
         */
        val isLoadMore = startIndex > 1
        if (isNetworkUnAvailableErrorThrown(listPageState, isFromLoadMore = isLoadMore)) {
            return
        }
        /**
         * LOADMORE is set for later pages and RUNNING for the first, so the screen can show a
         * footer spinner or a full-screen spinner respectively.
         */
        listPageState.value = if (isLoadMore) PaginationNetworkState.LOADMORE else PaginationNetworkState.RUNNING
        val getWorkLogSingle = getOauthTokenFromIAM().flatMap { oAuthToken ->
            val requestSummarySingle: Single<Optional<RequestSummaryResponse>> = if (summaryRequestId != null) {
                apiService.getRequestSummary(getPortalName(), summaryRequestId, oAuthToken).map { Optional.of(it) }
            } else {
                Single.just(Optional.empty())
            }
            Single.zip(
                apiService.getModuleWorkLogs(getPortalName(), module, moduleItemId, buildListRequestJson(startIndex), oAuthToken),
                apiService.getWorkLogLinks(getPortalName(), module, moduleItemId, oAuthToken),
                requestSummarySingle,
                Function3(::applyRequestSummary)
            )
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        val disposable = object : DisposableSingleObserver<WorklogResponse>() {
            override fun onError(e: Throwable) {
                val (message, isLoggedOut) = getError(e)
                updateError(listPageState, isLoadMore, message, isLoggedOut)
            }

            override fun onSuccess(response: WorklogResponse) {
                applyWorklogResponse(
                    model = this@WorkLogViewModel,
                    response = response,
                    isLoadMore = isLoadMore,
                    updateSummary = summaryRequestId == null
                )
            }
        }
        getWorkLogSingle.subscribe(disposable)
        disposables.add(disposable)
    }

    override fun onCleared() {
        super.onCleared()
        // clear cancels the pending subscriptions; dispose then makes the container reject and
        // immediately dispose any added later.
        disposables.clear()
        disposables.dispose()
    }

    companion object {
        /**
         * Lives in the companion and takes the ViewModel explicitly. The list observers call it on
         * the main thread after each successful page.
         */
        fun applyWorklogResponse(
            model: WorkLogViewModel,
            response: WorklogResponse,
            isLoadMore: Boolean,
            updateSummary: Boolean,
        ) {
            // hasMoreRows false means the page just applied was the last one.
            model.isLastPage = !response.listInfo.hasMoreRows

            // A fresh load replaces the list; a load-more appends to it.
            if (!isLoadMore) model.worklogs.clear()
            model.worklogs.addAll(response.worklogs)

            if (updateSummary) {
                // Totals cover every loaded entry, not just this page, and become null when the
                // list is empty.
                val summary = if (model.worklogs.isNotEmpty()) {
                    val currency = PermissionHandler.getDefaultCurrencySymbol()

                    val totalCostText = model.getString(R.string.total_cost_template)
                    // Entries without a total charge add 0.0 to the sum.
                    val totalCostAmount = model.worklogs.sumOf { it.totalCharge?.value ?: 0.0 }

                    // Each entry's time is converted to minutes, hours times 60 plus minutes;
                    // entries of 1h30 and 0h45 give 90 + 45 = 135 minutes.
                    val totalMinutes =
                        model.worklogs.sumOf { (it.timeSpent.hours * 60).toLong() + it.timeSpent.minutes }

                    WorkLogSummaryData(
                        workLogTotalCost = totalCostText.format(
                            currency,
                            String.format(Locale.ENGLISH, "%.2f", totalCostAmount)
                        ),
                        workLogTotalTime = model.getString(R.string.total_time_template)
                            .format((totalMinutes / 60).toInt(), totalMinutes % 60)
                    )
                } else {
                    null
                }

                model.summaryData.postValue(summary)
            }

            // The empty state is chosen from the whole accumulated list, so an empty later page
            // still shows SUCCESS while earlier entries remain.
            model.listPageState.postValue(
                if (model.worklogs.isEmpty()) {
                    PaginationNetworkState.empty(
                        R.drawable.ic_worklog_empty,
                        model.getString(R.string.asset_empty_task)
                    )
                } else {
                    PaginationNetworkState.SUCCESS
                }
            )
        }

        /**
         * Builds the list_info body: newest end_time first, 50 rows starting at startIndex,
         * limited to the named fields.
         */
        fun buildListRequestJson(startIndex: Int): String {
            return Gson().toJson(
                mapOf(
                    "list_info" to mapOf(
                        "sort_field" to "end_time",
                        "sort_order" to "desc",
                        "start_index" to startIndex,
                        "row_count" to 50,
                        "fields_required" to arrayOf(
                            "created_by",
                            "description",
                            "end_time",
                            "id",
                            "include_nonoperational_hours",
                            "other_charge",
                            "owner",
                            "change_stage",
                            "recorded_time",
                            "start_time",
                            "tech_charge",
                            "time_spent",
                            "total_charge",
                            "worklog_type",
                            "currency",
                            "exchange_rate",
                            "is_billable"
                        )
                    )
                )
            )
        }
    }
    /**
     * Deletes one work log by task id and work log id, with the same status-code handling as the
     * other delete calls.
     */
    fun deleteTaskWorkLog(taskId: String, worklogId: String) {
        if (isNetworkUnAvailableErrorThrown(networkState)) {
            return
        }
        networkState.postValue(NetworkState.LOADING)
        val deleteTaskTimeEntrySingle = getOauthTokenFromIAM().flatMap { oAuthToken ->
            apiService.deleteTaskWorklog(getPortalName(), taskId, worklogId, oAuthToken)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        val disposable = object : DisposableSingleObserver<DeleteDataResponse>() {
            override fun onError(e: Throwable) {
                val (message, isLoggedOut) = getError(e)
                updateError(networkState, message, isLoggedOut)
            }

            override fun onSuccess(t: DeleteDataResponse) {
                if (t.responseStatus.statusCode == 2000) {
                    networkState.postValue(NetworkState.SUCCESS)
                } else {
                    val errorMessage = getString(R.string.service_not_working)
                    networkState.postValue(NetworkState.logout(errorMessage))
                }
            }
        }
        deleteTaskTimeEntrySingle.subscribe(disposable)
        disposables.add(disposable)
    }
}
