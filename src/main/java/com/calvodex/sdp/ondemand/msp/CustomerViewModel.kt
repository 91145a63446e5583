/*
 * Loads customers page by page and through a debounced search, then publishes the list and a
 * pagination status to observers. fetchCustomers serves direct page requests and load-more.
 * onSearchQueryChanged builds a single query flow on first use and turns each settled query into a
 * first-page request. Both paths end in applyCustomers or applyError, which share paginationState,
 * customers and hasMore. The alias properties and methods below expose that same state under other
 * names.
 */
package com.calvodex.sdp.ondemand.msp

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import java.io.InterruptedIOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

/** Drives the searchable, paginated customer list. */
class CustomerViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Single status holder that isLoadingMore reads and both load paths write; each alias getter
     * returns this same object.
     */
    val paginationState = MutableLiveData<PaginationNetworkState>()
    val customers = MutableLiveData<List<CustomersListResponse.Customer>>()

    // The service on the current portal's client (the initializer call was a wrapper around ApiService.create()).
    private val apiService by lazy { ApiService.create() }

    /**
     * Assigned on the first onSearchQueryChanged call; reading it before then throws.
     */
    private lateinit var searchQueryFlow: MutableStateFlow<String>
    /**
     * Overwritten from listInfo.hasMoreRows on every applied response, search results included.
     */
    var hasMore = false

    /** When `true` (default), a fresh list starts with the default customer entry
     *  before the fetched customers are appended. */
    var seedDefault = true

    // The same state and calls under the names the chooser screen and bottom sheet use.
    val paginationStatus: MutableLiveData<PaginationNetworkState>
        get() = paginationState
    val paginationControlLiveData: MutableLiveData<PaginationNetworkState>
        get() = paginationState
    val customersLiveData: MutableLiveData<List<CustomersListResponse.Customer>>
        get() = customers
    val hasMorePages: Boolean
        get() = hasMore
    val hasNextPage: Boolean
        get() = hasMore
    var needAllCustomerOption: Boolean
        get() = seedDefault
        set(value) {
            seedDefault = value
        }

    /**
     * True while the list shows search results rather than the plain first pages.
     */
    var searchMode = false

    /**
     * isLoading and isApiRunning both return exactly what isLoadingMore returns.
     */
    fun isLoading(): Boolean = isLoadingMore()

    fun isApiRunning(): Boolean = isLoadingMore()

    fun loadCustomers(searchString: String, pageIndex: Int, fromLoadMore: Boolean) =
        fetchCustomers(searchString, pageIndex, fromLoadMore)

    fun getCustomerList(searchValue: String?, startIndex: Int, isPaging: Boolean) =
        fetchCustomers(searchValue.orEmpty(), startIndex, isPaging)

    /**
     * The request does not start here; it waits for the debounce inside the query flow.
     */
    fun searchCustomers(query: String) {
        searchMode = true
        onSearchQueryChanged(query)
    }

    /**
     * Counts both a first-page load (RUNNING) and a load-more (LOADMORE) as busy.
     */
    fun isLoadingMore(): Boolean {
        return paginationState.value?.status == PaginationStatus.RUNNING ||
                paginationState.value?.status == PaginationStatus.LOADMORE
    }

    fun fetchCustomers(searchString: String, pageIndex: Int, fromLoadMore: Boolean) {
        // When this base-class check returns true, no request is made and the status is left as
        // that call set it.
        if (isNetworkUnAvailableErrorThrown(paginationState, fromLoadMore)) return
        // Set before the coroutine starts, so isLoadingMore already reports busy to a second call
        // made right after this one.
        paginationState.value = if (fromLoadMore) PaginationNetworkState.LOADMORE else PaginationNetworkState.RUNNING
        viewModelScope.launch {
            try {
                // Callers pass one past the rows shown; the seeded default entry at the head is not
                // a server row, so it does not count toward the next page's start.
                val seeded = fromLoadMore && customers.value?.firstOrNull() == CustomerSeeder.defaultCustomer
                // Example: the list shows the default entry plus 20 customers and the caller
                // passes 22, so the request starts at 21.
                val customersListJson = buildCustomersListJson(if (seeded) pageIndex - 1 else pageIndex, searchString)
                val accessToken = getOAuthTokenFromIAM()
                val response = apiService.getCustomers(getPortalName(), customersListJson, accessToken)
                // A failure in the token fetch, the request or applyCustomers ends up in
                // applyError.
                applyCustomers(response, fromLoadMore)
            } catch (e: Exception) {
                applyError(e, fromLoadMore)
            }
        }
    }

    private fun applyCustomers(response: CustomersListResponse, isLoadMore: Boolean) {
        hasMore = response.listInfo.hasMoreRows
        // Without load-more, this list starts empty, so the previous list is replaced rather than
        // extended.
        val current = ArrayList<CustomersListResponse.Customer>()
        if (isLoadMore) {
            customers.value?.let { current.addAll(it) }
        }
        // Seed the default customer entry at the head of a list that starts out empty.
        if (current.isEmpty() && seedDefault) {
            current.add(CustomerSeeder.defaultCustomer)
        }
        (response.customers ?: emptyList<CustomersListResponse.Customer>()).let(current::addAll)
        // Re-publish the currently selected customer from the refreshed list.
        current.firstOrNull { it.id == appDelegate.getCustomerId() }?.let {
            appDelegate.customerLiveData.value = it
        }
        // The list can only be empty here when seedDefault is false, because otherwise the default
        // entry was just added.
        paginationState.value = if (current.isEmpty()) {
            PaginationNetworkState.empty(R.drawable.ic_desk_empty_state_illustration, getString(R.string.empty_customers_search))
        } else {
            PaginationNetworkState.SUCCESS
        }
        // The status is set before the list, so observers of paginationState see the new status
        // before the list changes.
        customers.value = current
    }

    private fun applyError(e: Throwable, isLoadMore: Boolean) {
        // An interrupted or cancelled request shows SUCCESS with the previous list kept, not an
        // error.
        if (e is InterruptedIOException || e is CancellationException) {
            paginationState.postValue(PaginationNetworkState.SUCCESS)
            return
        }
        // getError turns the exception into a title and description, and updateError shows them in
        // the state that fits isLoadMore.
        val (title, description) = getError(e)
        updateError(paginationState, isLoadMore, title, description)
    }

    @OptIn(FlowPreview::class, ExperimentalCoroutinesApi::class)
    fun onSearchQueryChanged(query: String) {
        // The pipeline is built only once; later calls just emit into the existing flow.
        if (!::searchQueryFlow.isInitialized) {
            searchQueryFlow = MutableStateFlow("")
            viewModelScope.launch {
                // The flow's initial empty string also passes the debounce, so an empty-query
                // first page is fetched about 500 ms after the first call. flatMapLatest drops a
                // request that is still in flight when a newer query settles.
                searchQueryFlow
                    .debounce { 500L }
                    .distinctUntilChanged()
                    .filter { !isNetworkUnAvailableErrorThrown(paginationState, false) }
                    .flatMapLatest { searchQuery ->
                        flow {
                            paginationState.postValue(PaginationNetworkState.running())
                            // Search always asks for page 1, so its results replace the list
                            // instead of adding to it.
                            val customersListJson = buildCustomersListJson(1, searchQuery)
                            val accessToken = getOAuthTokenFromIAM()
                            emit(apiService.getCustomers(getPortalName(), customersListJson, accessToken))
                        }.catch { e -> applyError(e, isLoadMore = false) }
                    }
                    .catch { e -> applyError(e, isLoadMore = false) }
                    .collect { applyCustomers(it, isLoadMore = false) }
            }
        }
        // A query equal to the flow's current value is ignored, so it triggers no new request.
        searchQueryFlow.tryEmit(query)
    }
}
