/*
 * Loads request templates from the server one page at a time, optionally limited to one service
 * category and one customer, and publishes them with a loading, empty or error state.
 * getIncidentTemplates gets an OAuth token, then sends the JSON built by buildRequestBody, and
 * passes the reply to handleResponse or handleError on the main thread. The templates and
 * networkState LiveData carry the results to the UI. isLastPage and isRefresh record whether more
 * pages exist and whether the list was replaced or added to. onCleared disposes every request
 * subscription through one CompositeDisposable.
 */
package com.calvodex.sdp.ondemand.requests.templates.viewmodel

import android.app.Application
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiClient
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.msp.MspUtils
import com.calvodex.sdp.ondemand.requests.templates.model.RequestTemplateListResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.io.InterruptedIOException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

class RequestTemplateViewModel(application: Application) : BaseViewModel(application) {

    private val apiClient by lazy { ApiClient.getApiService() }
    val networkState = MutableLiveData<PaginationNetworkState>()
    var currentQuery = ""
    val templates = MutableLiveData<List<RequestTemplateListResponse.RequestTemplate>>()
    private val disposables = CompositeDisposable()
    private val searchSubject = PublishSubject.create<String>()

    /**
     * Recomputed from hasMoreRows after each successful page.
     */
    var isLastPage = false
    var isRefresh = false
    /**
     * The category criterion is sent only when this is true and categoryId is non-null. Otherwise
     * the query asks for templates whose is_service_template is false.
     */
    var hasCategoryFilter = false
    var categoryId: String? = null

    init {
        val disposable = searchSubject.debounce(SEARCH_DELAY, TimeUnit.MILLISECONDS)
            .distinctUntilChanged()
            .filter { it.length >= 3 || it.isEmpty() }
            .switchMapSingle {
                getIncidentTemplates(it, 1, false)
                Single.just(Any())
            }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { }

        disposables.add(disposable)
    }

    fun getIncidentTemplates(searchQuery: String, startIndex: Int, isLoadMore: Boolean) {
        // If isNetworkUnAvailableErrorThrown returns true, no request is made and networkState
        // keeps whatever that call set.
        if (isNetworkUnAvailableErrorThrown(networkState, isLoadMore)) return

        // setValue must run on the main thread, so this method has to be called from it.
        if (isLoadMore) {
            networkState.setValue(PaginationNetworkState.LOADMORE)
        } else {
            networkState.setValue(PaginationNetworkState.RUNNING)
        }

        // The customer id is read from AppDelegate when each request is built, so a change there
        // takes effect on the next page or refresh.
        val disposable = getOauthTokenFromIAM()
            .flatMap { response ->
                apiClient.getIncidentTemplates(
                    authorization = response,
                    input = buildRequestBody(startIndex, AppDelegate.getInstance().getCustomerId(), searchQuery)
                )
            }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<RequestTemplateListResponse>() {
                override fun onError(error: Throwable) {
                    handleError(error, isLoadMore)
                }

                override fun onSuccess(response: RequestTemplateListResponse) {
                    // A non-empty query chooses the "check spelling" empty message instead of the
                    // "no template" one.
                    handleResponse(response, isLoadMore, searchQuery.isNotEmpty())
                }
            })
        // Held so that onCleared can cancel a request that is still running.
        disposables.add(disposable)
    }

    @VisibleForTesting
    internal fun buildRequestBody(startIndex: Int, customerId: String? = "", query: String): String {
        val criteriaList = mutableListOf<Map<String, Any?>>()
        criteriaList.add(
            mapOf(
                "field" to "name",
                "condition" to "like",
                "value" to query,
                "logical_operator" to "and"
            )
        )
        if (hasCategoryFilter && categoryId != null) {
            criteriaList.add(
                mapOf(
                    "field" to "service_category.id",
                    "condition" to "is",
                    "value" to categoryId,
                    "logical_operator" to "and"
                )
            )
        } else {
            criteriaList.add(
                mapOf(
                    "field" to "is_service_template",
                    "condition" to "is",
                    "value" to false,
                    "logical_operator" to "and"
                )
            )
        }
        // The customer criterion is added only for an id that MspUtils.isValidCustomerId accepts,
        // so the default "" leads to its omission only if that check rejects it.
        if (MspUtils.isValidCustomerId(customerId)) {
            criteriaList.add(
                mapOf(
                    "field" to "customer.id",
                    "condition" to "is",
                    "value" to customerId,
                    "logical_operator" to "and"
                )
            )
        }
        return Gson().toJson(
            mapOf(
                "list_info" to mapOf(
                    "start_index" to startIndex,
                    "row_count" to 50,
                    "search_criteria" to criteriaList
                )
            )
        )
    }

    @VisibleForTesting
    internal fun handleError(
        error: Throwable,
        isLoadMore: Boolean
    ) {
        // An interrupted I/O error other than a socket timeout is not shown as a failure; the
        // state returns to SUCCESS.
        if (error is InterruptedIOException && error !is SocketTimeoutException) {
            networkState.setValue(PaginationNetworkState.SUCCESS)
        } else {
            // getError turns the throwable into a code and text, and updateError applies them to
            // networkState, knowing whether a load-more failed.
            val (errorCode, errorText) = getError(error)
            updateError(networkState, isLoadMore, errorCode, errorText)
        }
    }

    @VisibleForTesting
    internal fun handleResponse(
        response: RequestTemplateListResponse,
        isLoadMore: Boolean,
        isFromSearch: Boolean
    ) {

        // hasMoreRows false gives isLastPage true.
        isLastPage = !response.listInfo.hasMoreRows
        isRefresh = !isLoadMore

        val finalTemplate = mutableListOf<RequestTemplateListResponse.RequestTemplate>()
        // On load-more, the templates already shown come first and the new page follows them.
        // Otherwise the new page alone replaces them.
        if (isLoadMore) templates.value?.let { finalTemplate.addAll(it) }
        finalTemplate.addAll(response.requestTemplates)

        // An empty load-more page after earlier rows still gives SUCCESS. Zero rows with a query
        // gives the empty-search state, and zero rows without one gives the no-template state.
        val state = when {
            finalTemplate.isNotEmpty() -> PaginationNetworkState.SUCCESS
            isFromSearch -> PaginationNetworkState.empty(
                R.drawable.svg_empty_search,
                getString(R.string.no_search_found_check_spelling)
            )
            else -> PaginationNetworkState.empty(
                R.drawable.svg_error,
                getString(R.string.no_template_found)
            )
        }
        networkState.setValue(state)
        templates.setValue(finalTemplate)
    }

    /**
     * clear cancels every running request, and dispose also makes the container dispose any
     * subscription added later.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
        disposables.dispose()
    }

    companion object {
        /** Milliseconds a typed search waits for more input before it is sent. */
        const val SEARCH_DELAY = 400L
    }
}
