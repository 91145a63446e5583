/*
 * Loads users to whom an approval can be delegated, page by page and by search text, and publishes
 * the rows and a paging state as LiveData for the selection sheet. Typed text enters through
 * searchSubject and, after a debounce, switches to a new lookup. Explicit page loads go through
 * getUsersListForApprovalDelegation, which gets an OAuth token, calls the service and hands the
 * response to onApproversLoaded or the error to onApproversError. Every subscription is held in
 * disposables, which is disposed when the view model is cleared.
 */
package com.calvodex.sdp.ondemand.approval.viewmodel

import com.google.gson.Gson
import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.templates.lambdas.ViewModelOAuthLambda
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.approval.model.DelegateApproverListResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.io.InterruptedIOException
import java.util.concurrent.TimeUnit

class SelectUserForApprovalDelegationViewModel(application: Application) : BaseViewModel(application) {

    val disposables = CompositeDisposable()
    var portalCache: String? = null
    var tokenCache: String? = null
    var searchCache: String? = null
    var listType: String = "requests"
    /**
     * Holds the raw text from the sheet, untrimmed; only a trimmed copy goes into searchSubject,
     * so "ann " is stored as typed and searched as "ann".
     */
    var searchText: String = ""
    /**
     * Mirrors hasMoreRows from the most recent response, whether that was a first page or an
     * appended one.
     */
    var hasMorePages: Boolean = false
    val stateLiveData: MutableLiveData<PaginationNetworkState> = MutableLiveData()
    /**
     * The service is built only on first access.
     */
    val lazyLoader: Lazy<ApiService> = lazy { ApiService.create() }
    val approversLiveData: MutableLiveData<List<Any>> = MutableLiveData()
    /**
     * Set when a first page arrives; the sheet's scroll step reads it, jumps to the top once and
     * clears it, so appended pages keep their position.
     */
    var hasLoadedFirstPage: Boolean = false
    val searchSubject: PublishSubject<String> = PublishSubject.create()

    /**
     * Disposing before the superclass cleanup stops in-flight lookups, so none of their callbacks
     * write LiveData after the view model is gone.
     */
    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    init {
        // Debounced search queries; each distinct query that passes the filter is switched to a new lookup.
        disposables.add(
            searchSubject.debounce(500, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .filter(ApprovalRxAdapter(DelegateApproverFunction(this, 1), 5))
                .switchMapSingle { DelegateApproverFunction(this, 2).invoke(it) as io.reactivex.Single<*> }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, { onApproversError(it) })
        )
    }

    fun getUsersListForApprovalDelegation(searchQuery: String, startIndex: Int, append: Boolean) {
        val obj: MutableLiveData<PaginationNetworkState> = stateLiveData
        // When the network check reports a failure, the method returns before any state change or
        // request.
        val isUnavailable = isNetworkUnAvailableErrorThrown(obj, append)
        if (isUnavailable) return
        // postValue may be called from any thread; LOADMORE marks a next-page load and RUNNING a
        // fresh load.
        if (append) {
            obj.postValue(PaginationNetworkState.LOADMORE)
        } else {
            obj.postValue(PaginationNetworkState.RUNNING)
        }
        val callback = getOauthTokenFromIAM()
            .flatMap { ViewModelOAuthLambda(this, searchQuery, startIndex, 3).invoke(it) as io.reactivex.Single<DelegateApproverListResponse> }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<DelegateApproverListResponse>() {
                override fun onSuccess(response: DelegateApproverListResponse) {
                    onApproversLoaded(append, response)
                }

                override fun onError(error: Throwable) {
                    onApproversError(error)
                }
            })
        // Keeping the subscription here lets onCleared cancel a request that is still running.
        disposables.add(callback)
    }

    /**
     * An append copies the current rows into a new list before adding the page, so with 50 rows
     * shown and a page of 20 the LiveData gets a new 70-row list. A non-append load starts from an
     * empty list, which replaces the rows, and it sets hasLoadedFirstPage.
     */
    fun onApproversLoaded(append: Boolean, response: DelegateApproverListResponse) {
        hasMorePages = response.listInfo.hasMoreRows
        val items = ArrayList<Any>()
        val liveData = approversLiveData
        if (append) {
            val existing = liveData.value
            if (existing != null) {
                items.addAll(existing)
            }
        } else {
            hasLoadedFirstPage = true
        }
        items.addAll(response.approver)
        liveData.value = items
        val state = stateLiveData
        // Emptiness is checked on the whole list, so an empty appended page keeps the earlier
        // rows in the success state.
        if (items.isEmpty()) {
            state.value = PaginationNetworkState.empty(R.drawable.ic_empty_questions, getString(R.string.asset_no_search_results_msg))
        } else {
            state.value = PaginationNetworkState.SUCCESS
        }
    }

    /**
     * An InterruptedIOException counts as a cancelled request, not a failure: the state goes back
     * to SUCCESS and the current rows stay as they are.
     */
    fun onApproversError(error: Throwable) {
        val canceled = error is InterruptedIOException
        val state = stateLiveData
        if (canceled) {
            state.value = PaginationNetworkState.SUCCESS
            return
        }
        // getError turns the throwable into a message and a flag, which updateError writes into
        // the paging state.
        val (errorMessage, errorFlag) = getError(error)
        updateError(state, false, errorMessage, errorFlag)
    }

    companion object {
        // Lists users that have an e-mail, excluding the current technician, whose name or e-mail matches the filter.
        fun buildApproverListBody(startIndex: Int, filter: String?): String {
            // When no technician or requester info is available, id is null and the id condition
            // carries the text null.
            val technician = PermissionHandler.getTechnicianOrRequesterInfo()
            val id = technician?.technicianid
            // Each page holds 50 rows sorted by name in ascending order, and startIndex picks the
            // first row, so the page after one starting at 1 starts at 51.
            val map1 = mapOf(
                "start_index" to startIndex,
                "row_count" to 50,
                "sort_field" to "name",
                "sort_order" to "asc",
                "fields_required" to listOf("id", "email_id", "name", "is_vip_user"),
                "search_criteria" to listOf(
                    mapOf(
                        "field" to "email_id",
                        "condition" to "neq",
                        "values" to listOf(null, ""),
                        "logical_operator" to "AND"
                    ),
                    mapOf(
                        "field" to "id",
                        "condition" to "neq",
                        "values" to listOf(id.toString()),
                        "logical_operator" to "AND"
                    ),
                    mapOf(
                        "field" to "name",
                        "condition" to "like",
                        "values" to listOf(filter),
                        "logical_operator" to "and",
                        "children" to listOf(
                            mapOf(
                                "field" to "email_id",
                                "condition" to "like",
                                "values" to listOf(filter),
                                "logical_operator" to "or"
                            )
                        )
                    )
                )
            )
            // The criteria are wrapped under list_info and serialized by Gson into the request
            // body string.
            val map2 = mapOf(
                "list_info" to map1
            )
            return Gson().toJson(map2)
        }
    }
}
