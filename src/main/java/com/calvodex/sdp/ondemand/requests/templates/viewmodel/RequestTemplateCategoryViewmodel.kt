/*
 * Loads service categories from the server one page at a time and publishes them to the UI
 * together with a loading, empty or error state. getServiceCatalogData first gets an OAuth token,
 * then sends the JSON list query built by buildListInfoJson. It hands the reply to handleResponse
 * or handleError on the main thread. networkState and categories are the LiveData the UI observes,
 * and isLastPage and isRefresh record whether more pages exist and whether the last load replaced
 * the list or added to it. onCleared disposes every request subscription through one
 * CompositeDisposable.
 */
package com.calvodex.sdp.ondemand.requests.templates.viewmodel

import android.app.Application
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.MutableLiveData
import com.google.gson.GsonBuilder
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiClient
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.msp.MspUtils
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.requests.templates.model.RequestTemplateCategoryResponse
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

class RequestTemplateCategoryViewmodel(application: Application) : BaseViewModel(application) {

    private val apiClient by lazy { ApiClient.getApiService() }
    /**
     * Set to RUNNING or LOADMORE before each request, then to SUCCESS, an empty state or an error
     * once the request ends.
     */
    val networkState = MutableLiveData<PaginationNetworkState>()
    val categories = MutableLiveData<List<RequestListResponse.Request.ServiceCategory>>()
    private val disposables = CompositeDisposable()
    private val searchSubject = PublishSubject.create<String>()

    /**
     * Recomputed from hasMoreRows after each successful page, so it always describes the most
     * recent reply.
     */
    var isLastPage = false
    /**
     * Added to the query only when MspUtils.isValidCustomerId accepts it.
     */
    var customerId: String? = null
    /**
     * True after a first-page load, false after a load-more.
     */
    var isRefresh = false

    init {
        val disposable = searchSubject.debounce(SEARCH_DELAY, TimeUnit.MILLISECONDS)
            .distinctUntilChanged()
            .filter { it.length >= 3 || it.isEmpty() }
            .switchMapSingle {
                getServiceCatalogData(it, 1, false)
                Single.just(Any())
            }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { }
        disposables.add(disposable)
    }

    /**
     * isLoadMore decides two things: which loading state is shown, and whether the new page is
     * added to categories or replaces them.
     */
    fun getServiceCatalogData(searchQuery: String, startIndex: Int, isLoadMore: Boolean) {
        // If isNetworkUnAvailableErrorThrown returns true, no request is made and networkState
        // keeps whatever that call set.
        if (isNetworkUnAvailableErrorThrown(networkState, isLoadMore)) return
        // LiveData.setValue must run on the main thread, so this method has to be called from it.
        networkState.setValue(if (isLoadMore) PaginationNetworkState.LOADMORE else PaginationNetworkState.RUNNING)
        // The token call and the list call both run on the io scheduler, and the results come back
        // on the main thread so the handlers can call setValue.
        val disposable = getOauthTokenFromIAM().flatMap { response ->
            apiClient.getRequestTemplateCategoriesList(
                response,
                input = buildListInfoJson(startIndex, searchQuery)
            )
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<RequestTemplateCategoryResponse>() {
                override fun onSuccess(response: RequestTemplateCategoryResponse) {
                    // A non-empty query chooses the "check spelling" empty message instead of the
                    // "no categories" one.
                    handleResponse(response, isLoadMore, searchQuery.isNotEmpty())
                }

                override fun onError(error: Throwable) {
                    handleError(error, isLoadMore)
                }
            })
        // Held so that onCleared can cancel a request that is still running.
        disposables.add(disposable)
    }

    @VisibleForTesting
    internal fun buildListInfoJson(startIndex: Int, query: String): String {
        val criteriaList = arrayListOf<Map<String, Any?>>(
            mapOf(
                "field" to "name",
                "condition" to "like",
                "value" to query,
                "logical_operator" to "and",
                "children" to
                        arrayOf(
                            mapOf(
                                "field" to "request_templates.name",
                                "condition" to "like",
                                "value" to query,
                                "logical_operator" to "or"
                            )
                        )
            ),
            mapOf(
                "field" to "request_templates.inactive",
                "condition" to "is",
                "logical_operator" to "and",
                "value" to false
            ),
        )
        if (MspUtils.isValidCustomerId(customerId)) {
            criteriaList.add(
                mapOf(
                    "field" to "request_templates.customer.id",
                    "condition" to "is",
                    "logical_operator" to "and",
                    "value" to customerId
                )
            )
        }
        return GsonBuilder().serializeNulls().create().toJson(
            mapOf(
                "list_info" to mapOf(
                    "search_criteria" to criteriaList,
                    "start_index" to startIndex,
                    "row_count" to 50,
                    "filter_by" to mapOf(
                        "name" to "has_immediate_templates"
                    )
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
        // state goes back to SUCCESS and the current list stays.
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
        response: RequestTemplateCategoryResponse,
        isLoadMore: Boolean,
        isFromSearch: Boolean
    ) {

        // hasMoreRows false gives isLastPage true.
        isLastPage = !response.listInfo.hasMoreRows
        isRefresh = !isLoadMore

        val finalStatuses = mutableListOf<RequestListResponse.Request.ServiceCategory>()
        // On load-more, the categories already shown are copied first and the new page is added
        // after them. Otherwise the new page alone replaces them. A null serviceCategory adds
        // nothing.
        if (isLoadMore) categories.value?.let { finalStatuses.addAll(it) }
        response.serviceCategory?.let { finalStatuses.addAll(it) }

        // An empty load-more page after earlier rows still gives SUCCESS. Zero rows for query
        // "xyz" gives the empty-search state, and zero rows with no query gives the no-categories
        // state.
        val state = when {
            finalStatuses.isNotEmpty() -> PaginationNetworkState.SUCCESS
            isFromSearch -> PaginationNetworkState.empty(
                R.drawable.svg_empty_search,
                getString(R.string.no_search_found_check_spelling)
            )
            else -> PaginationNetworkState.empty(
                R.drawable.svg_error,
                getString(R.string.no_categories_found)
            )
        }

        networkState.setValue(state)
        categories.setValue(finalStatuses)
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
