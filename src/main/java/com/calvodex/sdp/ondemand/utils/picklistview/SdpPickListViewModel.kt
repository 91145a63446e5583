/*
 * Loads pick-list options page by page through a PickListApiFetcher and exposes them, with a
 * PaginationNetworkState, as LiveData. Search text passes from submitQuery through a channel to
 * the init collector, which starts a page-1 fetch; later pages are requested by calling
 * getPickListOptions directly. Page 1 replaces the list and later pages append to it.
 */
package com.calvodex.sdp.ondemand.utils.picklistview

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import java.io.InterruptedIOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class SdpPickListViewModel<RESPONSE>(
    application: Application,
    val dataFetcher: PickListApiFetcher<RESPONSE>,
) : BaseViewModel(application) {

    /**
     * Read each time a queued query is collected, so a query arriving before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var fieldKey: String

    private val apiService: ApiService by lazy { ApiService.create() }

    val networkState = MutableLiveData<PaginationNetworkState>()
    val pickListOptions = MutableLiveData<MutableList<SDPObjectFaFr>>()

    /**
     * Overwritten from dataFetcher.isValid after every successful response; a new search does not
     * reset it until its own response arrives.
     */
    var hasNextPage = false

    /**
     * Holds only the latest page-1 request so the next search can cancel it; load-more requests
     * are not kept here.
     */
    private var firstPageJob: Job? = null

    /**
     * A rendezvous channel, so send suspends until the collector takes the value, which is why
     * submitQuery sends from a launched coroutine.
     */
    private val searchQueryChannel: Channel<String> = Channel()
    val searchQueryFlow = searchQueryChannel.receiveAsFlow()

    init {
        // Each submitted query restarts the first-page fetch, cancelling any earlier one.
        viewModelScope.launch {
            searchQueryFlow
                .conflate()
                .distinctUntilChanged()
                .filter {
                    !isNetworkUnAvailableErrorThrown(networkState, isFromLoadMore = false)
                }
                .flatMapLatest {
                    networkState.value = PaginationNetworkState.running()
                    flow<Unit> {
                        getPickListOptions(
                            page = 1,
                            fieldKey = fieldKey,
                            searchQuery = it
                        )
                    }
                }
                .collect { }
        }
    }

    fun getPickListOptions(
        page: Int,
        fieldKey: String,
        searchQuery: String
    ) {
        // Page 1 counts as a new search that replaces the list; page 3, for example, appends to
        // the current pickListOptions.
        val isLoadMore = page > 1

        if (isNetworkUnAvailableErrorThrown(networkState, isLoadMore)) return

        networkState.value =
            if (isLoadMore) PaginationNetworkState.LOADMORE else PaginationNetworkState.RUNNING

        if (!isLoadMore) firstPageJob?.cancel()
        val job = viewModelScope.launch {
            try {
                // The fetcher gets its own token for the request it builds.
                val response = dataFetcher.fetchItems(portalName, apiService, fieldKey, page, searchQuery)
                val itemsList = mutableListOf<SDPObjectFaFr>()
                if (isLoadMore) {
                    pickListOptions.value?.let {
                        itemsList.addAll(it)
                    }
                }
                val itemsListInResponse = dataFetcher.toItems(response)
                itemsList.addAll(itemsListInResponse)
                hasNextPage = dataFetcher.isValid(response)
                // The empty placeholder shows only when the combined list is empty, so a load-more
                // page with no items keeps SUCCESS while earlier items exist.
                networkState.value = if (itemsList.isEmpty()) {
                    PaginationNetworkState.empty(
                        R.drawable.ic_no_data_placeholder,
                        getString(R.string.sdp_on_demand_listview_no_results_available)
                    )
                } else {
                    PaginationNetworkState.SUCCESS
                }
                pickListOptions.value = itemsList
            } catch (throwable: Exception) {
                // A fetch cancelled by a newer search leaves the state to that search's fetch.
                if (throwable is CancellationException) throw throwable
                // Interrupted requests are reported as SUCCESS rather than as an error.
                if (throwable is InterruptedIOException) {
                    networkState.postValue(PaginationNetworkState.SUCCESS)
                } else {
                    // Other failures become a message and a network flag through getError and go
                    // to updateError together with isLoadMore.
                    val (message, isNetworkError) = getError(throwable)
                    updateError(networkState, isLoadMore, message, isNetworkError)
                }
            }
        }
        if (!isLoadMore) firstPageJob = job
    }

    fun submitQuery(query: String) {
        viewModelScope.launch {
            searchQueryChannel.send(query)
        }
    }

}
