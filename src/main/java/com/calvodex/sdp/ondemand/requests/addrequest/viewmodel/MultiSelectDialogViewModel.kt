/*
 * Backs a searchable, paginated pick list whose records come from the server at `href`. Search
 * text sent into `queryChannel` always fetches page 1. `getDataFromServer` fetches any page, and
 * any start index above 1 is treated as load-more. Both paths build the request body from
 * `dataType` in `buildRequestBody` and pass the JSON reply to `onMultiSelectDataObtained`, which
 * parses it, applies field add/remove options, filters by name and publishes `items` and
 * `paginationState`. Set `dataType`, `href` and, where relevant, `customerId`, `selectedSite`, the
 * lookup fields, `fieldVisibility` and `addRemoveOptions` before any query runs, because every
 * request and result reads them.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.database.DatabaseHelpers
import com.calvodex.sdp.ondemand.msp.MspUtils
import com.calvodex.sdp.ondemand.requests.RequestFafrUtil
import com.calvodex.sdp.ondemand.requests.addrequest.getQuerySearchJson
import com.calvodex.sdp.ondemand.requests.addrequest.getLookupFieldInputData
import com.calvodex.sdp.ondemand.requests.addrequest.getNameSearchJson
import com.calvodex.sdp.ondemand.requests.addrequest.model.FafrAddOptionRemoveOption
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestUdfReferenceEntity
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.getBooleanField
import com.calvodex.sdp.ondemand.utils.getJsonObject
import com.calvodex.sdp.ondemand.utils.getJsonValue
import io.reactivex.disposables.CompositeDisposable
import java.io.InterruptedIOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * The opt-in is needed for `flatMapLatest` in the search pipeline built in `init`.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class MultiSelectDialogViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Rewritten on every response from `list_info.has_more_rows`. It stays false when that block
     * or flag is missing.
     */
    var hasMore = false
    /** The sheet's header: the name of the field being chosen. */
    var title: String = ""
    /**
     * Cleared and then disposed in `onCleared`.
     */
    val disposables = CompositeDisposable()
    /**
     * Only its null-ness is read. When it is null, request bodies may add a customer filter.
     */
    var selectedSite: String? = null
    var customerId: String? = null
    /**
     * Requests in flight set this with `postValue`. Results and errors set it through `value` or
     * `updateError`.
     */
    val paginationState = MutableLiveData<PaginationNetworkState>()
    /**
     * Load-more responses append to the current value of this list instead of replacing it.
     */
    val items = MutableLiveData<List<Any>>()
    val selectedItems = ArrayList<Any>()
    /**
     * Chooses the request body shape, the model type the reply is parsed into, the JSON key read,
     * the empty message and the key for visibility and options.
     */
    var dataType: String = ""
    var href: String = ""
    /**
     * These lookup values are passed through to `getLookupFieldInputData`. A non-null
     * `lookupValue` selects the lookup body over a plain name search.
     */
    var lookupFlag: Boolean = false
    var lookupKey: String?=null
    var lookupLabel: String?=null
    var lookupValue: String?=null
    /**
     * Lazy, so the service instance is fetched only on the first request.
     */
    private val apiServiceLazy = lazy { ApiService.getInstance(getApplication<Application>()) }
    var pendingQuery: String = ""
    /**
     * A field with no entry here counts as not visible.
     */
    val fieldVisibility =
        HashMap<String, Boolean>()
    /**
     * Filtered by field name on each response, so only this field's operations are applied.
     */
    val addRemoveOptions = ArrayList<FafrAddOptionRemoveOption>()

    /**
     * A default `Channel()` has no buffer, so a sender waits until the pipeline in `init` takes
     * the query.
     */
    val queryChannel = Channel<String>()

    private val queryFlow = queryChannel.receiveAsFlow()

    /**
     * `conflate` keeps only the newest query when the collector lags. `distinctUntilChanged` drops
     * a repeat, so "ab" followed by "ab" makes one request. The filter drops queries while offline
     * and reports that through `paginationState`. `flatMapLatest` cancels an older request once a
     * newer query arrives.
     */
    init {
        viewModelScope.launch {
            queryFlow
                .conflate()
                .distinctUntilChanged()
                .filter { !isNetworkUnAvailableErrorThrown(paginationState, false) }
                .flatMapLatest { query ->
                    flow<Unit> {
                        paginationState.postValue(PaginationNetworkState.running())
                        val token = getOAuthTokenFromIAM()
                        // A new search always starts from page 1, so earlier pages are replaced
                        // and not appended.
                        val response = apiServiceLazy.value.getByHref(
                            portalName,
                            href,
                            buildRequestBody(query, 1),
                            token
                        )
                        // Passing true here makes an empty result show the no-relevant-search
                        // message and drawable.
                        onMultiSelectDataObtained(response, query, false, true)
                    }.catch {
                        // Catching inside the inner flow keeps the outer collection alive, so
                        // later queries still run after a failure.
                        handleError(it, false)
                    }
                }
                .collect()
        }
    }

    /**
     * An `InterruptedIOException` or `CancellationException`, such as a request replaced by a
     * newer search, is not shown as an error. It just marks the state as `SUCCESS`. Any other
     * throwable goes through `getError` into a pair, and that pair is reported with the load-more
     * flag.
     */
    private fun handleError(e: Throwable, isLoadMore: Boolean) {
        if (e !is InterruptedIOException && e !is CancellationException) {
            val error = getError(e)
            updateError(paginationState, isLoadMore, error.first, error.second)
        } else {
            paginationState.value = PaginationNetworkState.SUCCESS
        }
    }

    /**
     * Turns one server reply into the published list and state.
     */
    private fun onMultiSelectDataObtained(
        response: JsonElement,
        searchQuery: String,
        isLoadMore: Boolean = false,
        isFromMultiSelectDialog: Boolean = false
    ) {
        var emptyMessage = getString(R.string.no_data_available_message)
        // Only a literal true counts. A missing or false flag ends paging.
        hasMore = response.getJsonObject("list_info")?.getBooleanField("has_more_rows") == true
        val dataList = ArrayList<Any>()
        // Each branch parses the array stored under the key named by `dataType` and picks its
        // empty message. A null parse leaves `dataList` empty.
        emptyMessage = when (dataType) {
            "configuration_items" -> {
                DatabaseHelpers.fromJson<List<RequestListResponse.Request.ConfigurationItem>>(
                    response.getJsonValue(dataType),
                    object : TypeToken<List<RequestListResponse.Request.ConfigurationItem>>() {}.type
                )?.let {
                    dataList.addAll(it)
                }
                getString(R.string.no_items_available)
            }

            "assets" -> {
                DatabaseHelpers.fromJson<List<AssetDetailResponse.Asset>>(
                    response.getJsonValue(dataType),
                    object : TypeToken<List<AssetDetailResponse.Asset>>() {}.type
                )?.let {
                    dataList.addAll(it)
                }
                getString(R.string.no_assets_message)
            }

            "space" -> {
                DatabaseHelpers.fromJson<List<RequestListResponse.Request.Space>>(
                    response.getJsonValue(dataType),
                    object : TypeToken<List<RequestListResponse.Request.Space>>() {}.type
                )?.let {
                    dataList.addAll(it)
                }
                getString(R.string.no_site_available_message)
            }

            else -> {
                DatabaseHelpers.fromJson<List<RequestUdfReferenceEntity>>(
                    response.getJsonValue(dataType),
                    object : TypeToken<List<RequestUdfReferenceEntity>>() {}.type
                )?.let {
                    dataList.addAll(it)
                }
                getString(R.string.no_data_available_message)
            }
        }
        var emptyDrawable = R.drawable.icon_no_data
        // Replies that come from a search use the search-specific empty message and drawable in
        // place of the `dataType` message.
        val message = if (isFromMultiSelectDialog) {
            emptyDrawable = R.drawable.ic_no_relevant_search
            getString(R.string.no_relevant_search_result)
        } else {
            emptyMessage
        }
        // With load-more, 50 items already shown plus 30 new ones gives 80. Otherwise only the new
        // page is kept.
        val list = ArrayList<Any>()
        list.run {
            if (isLoadMore) {
                addAll(items.value.orEmpty())
            }
            addAll(dataList)
        }
        // `org_roles` and `request_approvers` share the `service_approvers` key for visibility and
        // add/remove options.
        val name = when (dataType) {
            "org_roles", "request_approvers" -> {
                "service_approvers"
            }
            else -> {
                dataType
            }
        }

        val isFieldVisible: Boolean = fieldVisibility[name] == true

        // The operations are applied to this copy, so `list` itself is not changed by them.
        val safeList = ArrayList<Any>(list)
        val relevantOps: MutableList<FafrAddOptionRemoveOption> = ArrayList()
        for (op in addRemoveOptions) {
            if (op.field == name) {
                relevantOps.add(op)
            }
        }
        // Updates safeList in place with the add/remove options of this field
        RequestFafrUtil.applyAddOrRemoveOperations(
            safeList,
            isFieldVisible,
            relevantOps
        )
        // A local name filter runs only when there is a query and the field is visible. Every item
        // must then be an `SDPObjectFaFr`, because of the cast. A match ignores case, so "net"
        // keeps "Network".
        val filteredList = if (searchQuery.isEmpty() || !isFieldVisible) {
            safeList
        } else {
            val collectect = ArrayList<Any>()
            for (item in safeList) {
                val entry = item as SDPObjectFaFr
                val name1 = entry.name.orEmpty()
                if (name1.contains(searchQuery, ignoreCase = true)) {
                    collectect.add(item)

                }

            }
            collectect


        }
        // The state is set before `items`, and an empty result after filtering shows the chosen
        // drawable and message.
        paginationState.value =
            if (filteredList.isEmpty()) {
                PaginationNetworkState.empty(
                    emptyDrawable,
                    message
                )
            } else {
                PaginationNetworkState.SUCCESS
            }
        items.value = filteredList
    }


    /**
     * Fetches one page for `href`. A `startIndex` of 1 replaces the list, and any larger value
     * appends as load-more.
     */
    fun getDataFromServer(startIndex: Int, href: String, searchQuery: String) {
        val isLoadMore = startIndex > 1
        // When offline this returns at once, and the check reports the error with the matching
        // load-more flag.
        if (isNetworkUnAvailableErrorThrown(paginationState, isLoadMore)) return
        paginationState.postValue(if (isLoadMore) PaginationNetworkState.LOADMORE else PaginationNetworkState.RUNNING)
        viewModelScope.launch {
            try {
                val token = getOAuthTokenFromIAM()
                val response = apiServiceLazy.value.getByHref(
                    portalName,
                    href,
                    buildRequestBody(searchQuery, startIndex),
                    token
                )
                // Passing false makes an empty reply show the `dataType` message instead of the
                // search message.
                onMultiSelectDataObtained(response, searchQuery, isLoadMore, false)
            } catch (e: Exception) {
                // A `CancellationException` is also an `Exception`, so a cancelled request lands
                // here and is silenced by `handleError`.
                handleError(e, isLoadMore)
            }
        }
    }

    /**
     * `pageNumber` is written as `start_index` in the inline bodies. Those bodies ask for 50 rows
     * and search `name` with a `like` condition.
     */
    private fun buildRequestBody(searchQuery: String, pageNumber: Int): String =
        when (dataType) {
            "assets" -> {
                getQuerySearchJson(
                    this@MultiSelectDialogViewModel.customerId,
                    pageNumber,
                    searchQuery,
                    selectedSite == null
                )
            }

            "configuration_items" -> {
                // The customer filter is added only when no site is selected and `MspUtils`
                // accepts the customer id.
                val filterBySite = selectedSite == null
                Gson().toJson(
                    mapOf(
                        "list_info" to mapOf(
                            "start_index" to pageNumber,
                            "row_count" to 50,

                            "search_criteria" to mutableMapOf<String, Any>(
                                "field" to "name",
                                "condition" to "like",
                                "values" to arrayOf(searchQuery)
                            ).apply {
                                // This nests a `customer.id` child joined with "and". Here the
                                // search value goes in a `values` array, while the space body uses
                                // a single `value`.
                                if (filterBySite && MspUtils.isValidCustomerId(customerId)) {
                                    this["logical_operator"] = "and"
                                    this["children"] = arrayOf(
                                        mapOf(
                                            "field" to "customer.id",
                                            "condition" to "is",
                                            "logical_operator" to "and",
                                            "value" to customerId
                                        )
                                    )
                                }
                            }
                        )
                    )
                )
            }

            "space" -> {
                // Spaces come back sorted by name in ascending order.
                Gson().toJson(
                    mapOf(
                        "list_info" to mapOf(
                            "start_index" to pageNumber,
                            "row_count" to 50,
                            "sort_field" to "name",
                            "sort_order" to "asc",
                            "search_criteria" to mutableMapOf<String, Any>(
                                "field" to "name",
                                "condition" to "like",
                                "value" to searchQuery
                            ).apply {
                                // Same customer rule as for configuration items: no selected site
                                // and a valid customer id.
                                if (selectedSite == null && MspUtils.isValidCustomerId(customerId)) {
                                    this["logical_operator"] = "and"
                                    this["children"] = arrayOf(
                                        mapOf(
                                            "field" to "customer.id",
                                            "condition" to "is",
                                            "value" to customerId,
                                            "logical_operator" to "and"
                                        )
                                    )
                                }
                            }
                        )
                    )
                )
            }

            else -> {
                // When a lookup value is set, the lookup body carries the customer, site flag,
                // lookup settings and page. Otherwise a plain name search is sent.
                if (lookupValue!=null){
                    getLookupFieldInputData(
                        this@MultiSelectDialogViewModel.customerId,
                        selectedSite == null,
                        searchQuery, lookupFlag, lookupKey, lookupLabel, pageNumber)
                }else {
                    getNameSearchJson(pageNumber, searchQuery)
                }
            }
        }


    override fun onCleared() {
        super.onCleared()
        // `clear` drops the held subscriptions, and `dispose` then blocks any later additions.
        disposables.clear()
        disposables.dispose()
    }

}
