/*
 * Runs a paginated, searchable pick list. Query text from querySubject, or a direct load-more
 * call, goes through fetchPage. fetchPage builds a list_info JSON body for the current
 * pickListType, sends it with an OAuth token to the pendingQuery href, and parses the array stored
 * under the type's key. It then applies per-field add and remove options and publishes the merged
 * items and a PaginationNetworkState. Before the first query is emitted, the caller must set
 * pickListType, pendingQuery and whichever filter fields that type reads. A separate path loads a
 * technician's VIP flag into vipLoadState and selectedTechnician, and all subscriptions share one
 * CompositeDisposable.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.calvodex.sdp.ondemand.R
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.ListInfo
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.approval.viewmodel.ApprovalLazyValueProvider
import com.calvodex.sdp.ondemand.msp.MspUtils
import com.calvodex.sdp.ondemand.requests.RequestFafrUtil
import com.calvodex.sdp.ondemand.requests.addrequest.getLookupFieldInputData
import com.calvodex.sdp.ondemand.requests.addrequest.getNameSearchJson
import com.calvodex.sdp.ondemand.requests.addrequest.getQuerySearchJson
import com.calvodex.sdp.ondemand.requests.addrequest.model.FafrAddOptionRemoveOption
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestEditorListResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestOnBehalfOfUsersResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestUdfReferenceEntity
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.requests.addrequest.model.ServiceApproversOrgRolesResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.ServiceApproversUsersResponse
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.getJsonObject
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.io.InterruptedIOException
import java.util.Optional
import java.util.concurrent.TimeUnit

class PickListPaginationViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Fresh searches are fed here rather than through fetchPage, so searchText only ever holds the
     * query that the current first page was loaded with.
     */
    val querySubject: PublishSubject<String> = PublishSubject.create()
    /**
     * Selects the body in buildRequestBody, the JSON key read in parseResponse, the parse class
     * unless dataTypeOverride is set, and the flagsByType and removeOptions entries that apply.
     */
    var pickListType: String = ""
    var customerId: String = ""
    /**
     * Only whether it is null matters here: for a type with no branch of its own, non-null
     * switches the body to getLookupFieldInputData instead of a plain name search.
     */
    var secondaryFilterId: String? = null
    var secondaryFilter: String? = null
    var categoryId: String? = null
    var subcategoryId: String? = null
    /**
     * When set, it picks the element class for parsing, but the array is still read from the key
     * named by pickListType; it is also passed to getLookupFieldInputData.
     */
    var dataTypeOverride: String? = null
    var searchText: String = ""
    /**
     * Overwritten from list_info on each parsed response. It keeps its old value when the request
     * fails or when a custom type skips the network.
     */
    var hasMoreRows: Boolean = false
    var nextPageToken: String? = null
    /**
     * Picks RequestUdfReferenceEntity over SDPObject in the fallback parse, and is passed to
     * getLookupFieldInputData.
     */
    var useUdfType: Boolean = false

    val disposables = CompositeDisposable()

    /**
     * Goes to RUNNING for a first page or LOADMORE for a further page, then to SUCCESS, the empty
     * no-results state or an error; isBusy reads it.
     */
    val networkState = MutableLiveData<PaginationNetworkState>()
    /**
     * Read only by the technician body as its main criterion, where filterField must be non-null
     * or building the body throws.
     */
    var filterField: String? = null
    var filterValue: String? = null
    /**
     * Replaced on a first page and appended to on load-more; either way, items sharing an id keep
     * only their first occurrence.
     */
    val pickListItems = MutableLiveData<List<SDPObjectFaFr>>()

    // When no value is selected, MSP customer filters are added to the request body
    var selectedValue: String? = null

    // VIP state
    var vipChecked: Boolean = false
    /**
     * The group body sends it as the site value; since that body serializes nulls, a null siteId
     * goes out as null.
     */
    var siteId: String? = null
    val lazyValue = lazy(ApprovalLazyValueProvider(3))
    /**
     * getUserIsVipFromServer sets this only on success, while VipStatusObserver sets it on both
     * success and error.
     */
    val selectedTechnician = MutableLiveData<RequestListResponse.Request.Technician>()
    val vipLoadState = MutableLiveData<NetworkState>()

    /**
     * A true entry for pickListType makes buildAuthenticatedRequest send nothing. In
     * filterApprovers, the entry is looked up under service_approvers for the two approver types
     * and otherwise under pickListType. It is passed as the isolate flag and turns on local name
     * filtering.
     */
    val flagsByType = HashMap<String, Boolean>()
    /**
     * After each page is parsed, only the entries whose field equals that filter key are applied.
     */
    val removeOptions = ArrayList<FafrAddOptionRemoveOption>()

    /**
     * Read on every page request, so changing it between pages makes later pages come from a
     * different resource.
     */
    var pendingQuery: String = ""

    /** The sheet's title: the name of the field being picked. */
    var title: String = ""

    /**
     * Reads whether the picked technician is a VIP user from the user's record, then hands the
     * technician on through selectedTechnician.
     */
    fun getUserIsVipFromServer(technician: RequestListResponse.Request.Technician) {
        // Set before the call so progress can be shown; on error, the pair from getError goes to
        // updateError and selectedTechnician stays unchanged.
        vipLoadState.value = NetworkState.RUNNING
        // The technician's id must be non-null and numeric, otherwise the !! or toLong throws
        // inside flatMap and the error branch runs.
        disposables.add(
            getOauthTokenFromIAM()
                .flatMap { getApiService().getRequesterInfo(portalName, technician.id!!.toLong(), it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The passed technician is changed in place, so this same instance is what
                    // selectedTechnician receives.
                    technician.isVipUser = it.user.isVipUser
                    vipLoadState.value = NetworkState.SUCCESS
                    selectedTechnician.value = technician
                }, {
                    val (message, isSessionExpired) = getError(it)
                    updateError(vipLoadState, message, isSessionExpired)
                })
        )
    }

    /** The API client; pendingQuery holds the href the pick list loads from. */
    fun getApiService(): ApiService = lazyValue.value as ApiService

    init {
        // Typed queries are debounced by 400 ms; each distinct query (the empty one the sheet
        // opens with included) loads the list's first page.
        disposables.add(
            querySubject
                .debounce(400L, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { q -> searchText = q; fetchPage(q, 1, false) }
        )
    }

    /**
     * clear disposes the running subscriptions, and dispose makes any later add dispose at once,
     * so a late callback cannot start new work.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.apply { clear(); dispose() }
    }

    // ── Data loading ───────────────────────────────────────────

    fun fetchPage(query: String, startIndex: Int, isLoadMore: Boolean) {
        // When the network check reports an error, nothing is sent. The query path always passes
        // startIndex 1, and every inline body asks for 50 rows.
        if (isNetworkUnAvailableErrorThrown(networkState, isLoadMore)) return
        networkState.value = if (isLoadMore) PaginationNetworkState.LOADMORE else PaginationNetworkState.RUNNING
        // The token, request, parse and filter steps run on the io scheduler, while the merge runs
        // on the main thread, so pickListItems is only read and written there.
        disposables.add(
            buildAuthenticatedRequest(buildRequestBody(query, startIndex))
                .map { optRes -> filterApprovers(query, parseResponse(optRes)) }
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<List<SDPObjectFaFr>>() {
                    override fun onSuccess(items: List<SDPObjectFaFr>) {
                        // This is the LiveData itself, not a snapshot of its list.
                        val oldItems = pickListItems

                        // Example: old ids [1,2] plus page ids [2,3] on load-more give [1,2,3],
                        // and id 2 keeps its old object because the first occurrence wins.
                        val newItems = if (isLoadMore)
                            (oldItems.value.orEmpty() + items).distinctBy { it.id }
                        else
                            items.distinctBy { it.id }

                        oldItems.value = newItems

                        // On load-more, an empty merged list can only happen when the old list was
                        // empty too.
                        networkState.value = if (newItems.isNotEmpty()) PaginationNetworkState.SUCCESS
                        else PaginationNetworkState.empty(
                            R.drawable.ic_no_search_results,
                            getString(R.string.no_search_results_found)
                        )
                    }
                    // The same isLoadMore flag goes to handleError.
                    override fun onError(e: Throwable) = handleError(e, isLoadMore)
                })
        )
    }


    /**
     * A true flag for pickListType sends no request. The empty Optional then parses to an empty
     * list, so anything shown comes from filterApprovers, and hasMoreRows is left as it was.
     */
    fun buildAuthenticatedRequest(requestBody: String): Single<Optional<JsonElement>> {
        val isCustomDesc = flagsByType[pickListType] == true
        if (isCustomDesc) return Single.just(Optional.empty<JsonElement>())
        // Wrapping in Optional lets the skipped case and a real response share one type for
        // parseResponse.
        return getOauthTokenFromIAM().flatMap { oauthToken ->
            getApiService().getResourceByHref(portalName, pendingQuery, requestBody, oauthToken)
        }.map { response -> Optional.ofNullable(response) }
    }

    // ── Request building ───────────────────────────────────────

    fun buildRequestBody(query: String, startIndex: Int): String {
        // A null selectedValue lets the category, site, requester and editor bodies add a customer
        // filter, but only with a valid customer id; assets, configuration_items and the lookup
        // branch receive the flag instead.
        val hasNoSelectedValue = selectedValue == null
        return when (pickListType) {
            "technician" -> {
                // filterValue may be null, and it is then written as null because this branch uses
                // serializeNulls.
                val mainCriteria = mapOf("field" to filterField!!, "condition" to "is", "values" to arrayOf(filterValue))
                val childCriteria = mapOf("field" to "name", "condition" to "like",
                    "values" to arrayOf(query), "logical_operator" to "and")
                // The main criterion's three entries are copied up a level, and the name match is
                // nested as its child, giving field IS value AND name LIKE query.
                val listInfo = mapOf(
                    "start_index" to startIndex,
                    "row_count" to 50,
                    "sort_field" to "name",
                    "sort_order" to "asc",
                    "search_criteria" to mapOf(
                        "field" to mainCriteria["field"],
                        "condition" to mainCriteria["condition"],
                        "values" to mainCriteria["values"],
                        "children" to arrayOf(childCriteria)
                    )
                )
                GsonBuilder().serializeNulls().create().toJson(mapOf("list_info" to listInfo))
            }
            "category" -> {
                // Category search matches the query text against the category name.
                val searchCriteria = mutableMapOf<String, Any?>("field" to "name", "condition" to "like",
                    "values" to arrayOf(query))
                // Example: with no selection and a valid customer id, the body matches name LIKE
                // query AND customer.id IS that id, with a nested OR on is_customer_segmented eq
                // false.
                if (hasNoSelectedValue && MspUtils.isValidCustomerId(customerId))
                    searchCriteria["children"] = arrayOf(mapOf("field" to "customer.id", "condition" to "is",
                        "logical_operator" to "and", "value" to customerId,
                        "children" to arrayOf(mapOf("field" to "is_customer_segmented", "condition" to "eq",
                            "value" to false, "logical_operator" to "or"))))
                val listInfo = mapOf(
                    "start_index" to startIndex, "row_count" to 50, "search_criteria" to searchCriteria
                )
                Gson().toJson(mapOf("list_info" to listInfo))
            }
            "subcategory" -> {
                // categoryId must be set or the !! throws, and it is sent as an object holding an
                // id, not as a bare value.
                val searchCriteria = mapOf(
                    "field" to "category", "condition" to "is", "values" to arrayOf(mapOf("id" to categoryId!!)),
                    "children" to arrayOf(mapOf("field" to "name", "condition" to "like",
                        "values" to arrayOf(query), "logical_operator" to "and"))
                )
                Gson().toJson(mapOf("list_info" to mapOf(
                    "start_index" to startIndex, "row_count" to 50,
                    "sort_field" to "name", "sort_order" to "asc", "search_criteria" to searchCriteria
                )))
            }
            "item" -> {
                // subcategoryId must be set or the !! throws, and it is sent as an object holding
                // an id.
                val searchCriteria = mapOf(
                    "field" to "subcategory", "condition" to "is", "values" to arrayOf(mapOf("id" to subcategoryId!!)),
                    "children" to arrayOf(mapOf("field" to "name", "condition" to "like",
                        "values" to arrayOf(query), "logical_operator" to "and"))
                )
                Gson().toJson(mapOf("list_info" to mapOf(
                    "start_index" to startIndex, "row_count" to 50,
                    "sort_field" to "name", "sort_order" to "asc", "search_criteria" to searchCriteria
                )))
            }
            "site" -> {
                // Unlike category, this uses a single value entry instead of a values array.
                val searchCriteria = mutableMapOf<String, Any?>("field" to "name", "condition" to "like", "value" to query)
                if (hasNoSelectedValue && MspUtils.isValidCustomerId(customerId))
                    // For site, the customer filter has no nested is_customer_segmented child.
                    searchCriteria["children"] = arrayOf(mapOf("field" to "customer.id", "condition" to "is",
                        "value" to customerId, "logical_operator" to "and"))
                Gson().toJson(mapOf("list_info" to mapOf(
                    "search_criteria" to searchCriteria, "start_index" to startIndex, "row_count" to 50
                )))
            }
            "group" -> {
                val searchCriteria = mapOf(
                    "field" to "site", "condition" to "is", "values" to arrayOf(siteId),
                    "children" to arrayOf(mapOf("field" to "name", "condition" to "like",
                        "values" to arrayOf(query), "logical_operator" to "and"))
                )
                GsonBuilder().serializeNulls().create().toJson(mapOf("list_info" to mapOf(
                    "start_index" to startIndex, "row_count" to 50,
                    "sort_field" to "name", "sort_order" to "asc", "search_criteria" to searchCriteria
                )))
            }
            "requester" -> {
                // Two OR criteria, so the query matches either the name or the email_id.
                val searchCriteria = arrayOf(
                    mapOf("field" to "name", "condition" to "like", "value" to "$query", "logical_operator" to "OR"),
                    mapOf("field" to "email_id", "condition" to "like", "value" to "$query", "logical_operator" to "OR")
                )
                val tmp = mutableMapOf<String, Any?>("search_criteria" to searchCriteria,
                    "start_index" to startIndex, "row_count" to 50)
                // Here the customer filter goes under filter_by instead of being a search criteria
                // child.
                if (hasNoSelectedValue && MspUtils.isValidCustomerId(customerId))
                    tmp["filter_by"] = mapOf("customerId" to customerId)
                Gson().toJson(mapOf("list_info" to tmp))
            }
            "editor" -> {
                val searchCriteria = mapOf("field" to "name", "condition" to "like", "value" to query)
                val listInfo = mutableMapOf<String, Any?>("start_index" to startIndex,
                    "row_count" to 50, "search_criteria" to searchCriteria)
                if (hasNoSelectedValue && MspUtils.isValidCustomerId(customerId))
                    listInfo["filter_by"] = mapOf("customerId" to customerId)
                Gson().toJson(mapOf("list_info" to listInfo))
            }
            "on_behalf_of" -> Gson().toJson(mapOf("list_info" to mapOf(
                "start_index" to startIndex, "row_count" to 50,
                "search_criteria" to mapOf("field" to "name", "condition" to "like", "value" to query))))
            "assets" -> getQuerySearchJson(customerId, startIndex, query, hasNoSelectedValue)
            "configuration_items" -> getQuerySearchJson(customerId, startIndex, query, hasNoSelectedValue)
            "org_roles", "request_approvers" -> getNameSearchJson(startIndex, query)
            else -> {
                // Every other type, department included, lands here and uses either the lookup
                // body or a plain name search.
                if (secondaryFilterId != null)
                    getLookupFieldInputData(customerId, hasNoSelectedValue, query, useUdfType,
                        secondaryFilter, dataTypeOverride, startIndex)
                else getNameSearchJson(startIndex, query)
            }
        }
    }

    // ── Response parsing ───────────────────────────────────────

    fun parseItems(element: JsonElement, type: String): List<SDPObjectFaFr>? = when (type) {
        "technician" -> Gson().fromJson(element,
            object : TypeToken<List<RequestListResponse.Request.Technician>>() {}.type)
        "editor" -> Gson().fromJson(element,
            object : TypeToken<List<RequestEditorListResponse.Editor>>() {}.type)
        "on_behalf_of" -> Gson().fromJson(element,
            object : TypeToken<List<RequestOnBehalfOfUsersResponse.OnBehalfOf>>() {}.type)
        "item" -> Gson().fromJson(element,
            object : TypeToken<List<RequestListResponse.Request.Item>>() {}.type)
        "site" -> Gson().fromJson(element,
            object : TypeToken<List<RequestListResponse.Request.Site>>() {}.type)
        "group" -> Gson().fromJson(element,
            object : TypeToken<List<RequestListResponse.Request.Group>>() {}.type)
        "request_approvers" -> Gson().fromJson(element,
            object : TypeToken<List<ServiceApproversUsersResponse.RequestApprover>>() {}.type)
        "requester" -> Gson().fromJson(element,
            object : TypeToken<List<RequestListResponse.Request.Requester>>() {}.type)
        "department" -> Gson().fromJson(element,
            object : TypeToken<List<RequestListResponse.Request.Requester.Department>>() {}.type)
        "subcategory" -> Gson().fromJson(element,
            object : TypeToken<List<RequestListResponse.Request.Subcategory>>() {}.type)
        "org_roles" -> Gson().fromJson(element,
            object : TypeToken<List<ServiceApproversOrgRolesResponse.OrgRole>>() {}.type)
        else -> Gson().fromJson(element,
            if (useUdfType) object : TypeToken<List<RequestUdfReferenceEntity>>() {}.type
            else object : TypeToken<List<SDPObject>>() {}.type)
    }

    /**
     * Refreshes hasMoreRows from list_info, then deserializes the array under the pickListType key
     * with the class chosen by dataTypeOverride or pickListType; a null from parseItems becomes an
     * empty list.
     */
    fun parseResponse(optionalResponse: Optional<JsonElement>): List<SDPObjectFaFr> {
        // An empty Optional comes from the skipped custom case and leaves hasMoreRows alone.
        if (!optionalResponse.isPresent) return emptyList()
        val listInfo = optionalResponse.get().getJsonObject("list_info")
        val info = Gson().fromJson(listInfo, ListInfo::class.java)
        hasMoreRows = info.hasMoreRows
        val json = optionalResponse.get()
        val results = mutableListOf<SDPObjectFaFr>()
        // The key is always pickListType, even when dataTypeOverride chooses the element class.
        val element = json.asJsonObject.get(pickListType)
        val dataType = dataTypeOverride
        val items = if (dataType != null) parseItems(element, dataType) else parseItems(element, pickListType)
        results.addAll(items ?: emptyList())
        return results
    }

    /**
     * Both approver types share the service_approvers key for flags and remove options, while
     * every other type uses its own pickListType.
     */
    fun filterApprovers(query: String, items: List<SDPObjectFaFr>): List<SDPObjectFaFr> {
        val filterField = if (pickListType == "org_roles" || pickListType == "request_approvers")
            "service_approvers" else pickListType
        val shouldIsolate = flagsByType[filterField] == true
        // applyAddOrRemoveOperations receives this mutable copy, and the steps below read whatever
        // it leaves there.
        val mutableItems = items.toMutableList()
        val filterOptions = removeOptions.filter { it.field == filterField }
        RequestFafrUtil.applyAddOrRemoveOperations(mutableItems, shouldIsolate, filterOptions)
        val expandedItems = mutableItems.flatMap { item ->
            if (pickListType == "org_roles") {
                val expanded = ArrayList<SDPObjectFaFr>()
                if (item is ServiceApproversOrgRolesResponse.OrgRole) {
                    // Example: a role with two paths becomes two items with ids
                    // "<xpath>_orgroleid" and the paths' display names.
                    if (!item.paths.isNullOrEmpty()) {
                        item.paths?.forEach { path ->
                            expanded.add(SDPObjectFaFr.of("${path.xpath}_orgroleid", path.displayName))
                        }
                    } else {
                        // The role object itself is changed, with "_orgroleid" appended to its id.
                        item.id = item.id + "_orgroleid"
                        expanded.add(item)
                    }
                }
                // An org_roles item that is not an OrgRole is kept unchanged.
                if (expanded.isEmpty()) expanded.add(item)
                expanded
            } else listOf(item)
        }
        // Filters locally and ignores case, but only when isolating with a non-empty query. Null
        // names count as empty and are dropped, so query "adm" keeps "Admins".
        return if (query.isNotEmpty() && shouldIsolate) {
            expandedItems.filter { it.name.orEmpty().contains(query, ignoreCase = true) }
        } else expandedItems
    }

    /**
     * An InterruptedIOException posts SUCCESS and shows no error, and postValue applies that on
     * the main thread later.
     */
    fun handleError(error: Throwable, isLoadMore: Boolean) {
        if (error is InterruptedIOException) {
            networkState.postValue(PaginationNetworkState.SUCCESS)
        } else {
            // The pair from getError goes to updateError together with isLoadMore.
            val (message, showRetry) = getError(error)
            updateError(networkState, isLoadMore, message, showRetry)
        }
    }

    /**
     * True while either a first page or a further page is loading.
     */
    fun isBusy(): Boolean {
        return networkState.value?.status == PaginationStatus.RUNNING
                || networkState.value?.status == PaginationStatus.LOADMORE
    }

}
