/*
 * Builds the paginated list API call for one of several view models once invoke receives an OAuth
 * token, with caseIndex picking the branch and the stored view model cast to that branch's type.
 * The four constructors differ in argument order and in whether the case is fixed: the
 * HistoryViewModel one sets 3, the RequestViewModel one sets 4, and the two BaseViewModel ones
 * take the case from the caller. Branches 0, 1, 2 and the default build list_info maps and turn
 * them into JSON, while branches 3 and 4 get their body from the view model. filterValue and
 * secondaryValue mean different things in each branch.
 */
package app.assigntechnician

import com.google.gson.GsonBuilder
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.change.detail.ChangeDetailViewModel
import com.calvodex.sdp.ondemand.change.getInputDataKeys
import com.calvodex.sdp.ondemand.change.history.ChangeHistoryViewModel
import com.calvodex.sdp.ondemand.change.listing.ChangeListViewModel
import com.calvodex.sdp.ondemand.history.viewmodel.HistoryViewModel
import com.calvodex.sdp.ondemand.msp.MspUtils
import com.calvodex.sdp.ondemand.requests.assigntechnician.viewmodel.AssignTechnicianViewModel
import com.calvodex.sdp.ondemand.requests.listing.RequestViewModel
import com.calvodex.sdp.ondemand.utils.BaseViewModel

/**
 * invoke returns Any? because each branch returns a different API call object, so callers cast the
 * result to the type their case produces.
 */
class ViewModelRequestFunction : Function1<String, Any?> {
    val viewModel: BaseViewModel

    /**
     * Branches 0, 1, 2 and the default copy this into list_info; branches 3 and 4 pass it to the
     * view model.
     */
    val startIndex: Int

    /**
     * Any value other than 0 to 4 falls through to the change-list branch.
     */
    val caseIndex: Int
    /**
     * Its meaning depends on the branch: a group id for 0, the stage for 1 and 2, an argument of
     * getHistory for 3 and of buildRequestBody for 4, and the title search text for the default.
     */
    val filterValue: String?
    val secondaryValue: String?

    constructor(
        viewModel: HistoryViewModel,
        startIndex: Int,
        filterValue: String?,
        secondaryValue: String?,
    ) {
        // A HistoryViewModel always selects the history branch.
        this.caseIndex = 3
        this.viewModel = viewModel
        this.startIndex = startIndex
        this.filterValue = filterValue
        this.secondaryValue = secondaryValue
    }

    /**
     * Fixes the request-search branch; here the view model comes first and filterValue comes
     * before startIndex, unlike the BaseViewModel constructors.
     */
    constructor(
        viewModel: RequestViewModel,
        filterValue: String?,
        startIndex: Int,
        secondaryValue: String?,
    ) {
        this.caseIndex = 4
        this.viewModel = viewModel
        this.startIndex = startIndex
        this.filterValue = filterValue
        this.secondaryValue = secondaryValue
    }

    /**
     * This constructor and the next store the same fields from parameters in a different order, so
     * a call picks one by its argument types and positions.
     */
    constructor(
        viewModel: BaseViewModel,
        filterValue: String?,
        secondaryValue: String?,
        startIndex: Int,
        caseIndex: Int,
    ) {
        this.caseIndex = caseIndex
        this.viewModel = viewModel
        this.startIndex = startIndex
        this.filterValue = filterValue
        this.secondaryValue = secondaryValue
    }

    constructor(
        filterValue: String?,
        startIndex: Int,
        viewModel: BaseViewModel,
        secondaryValue: String?,
        caseIndex: Int,
    ) {
        this.caseIndex = caseIndex
        this.viewModel = viewModel
        this.startIndex = startIndex
        this.filterValue = filterValue
        this.secondaryValue = secondaryValue
    }


    override fun invoke(oAuthToken: String): Any? {
        when (caseIndex) {
            0 -> {
                val assignTechnicianViewModel = viewModel as AssignTechnicianViewModel
                // A group id is used only when it is non-empty and not "-1"; for example, "" or
                // "-1" falls back to filtering by the view model's site id, which may be null.
                val isRequestGroup = !(filterValue == null || filterValue.isEmpty()) && filterValue != "-1"
                // LinkedHashMap keeps insertion order, so the JSON keys appear in the order they
                // are written here.
                val listInfoMap: MutableMap<String, Any?> = LinkedHashMap()
                listInfoMap["start_index"] = startIndex
                // Returns pages of 50 technicians, sorted by name ascending.
                listInfoMap["row_count"] = 50
                listInfoMap["sort_order"] = "asc"
                listInfoMap["sort_field"] = "name"

                // Search criteria map
                val searchCriteria = LinkedHashMap<String?, Any?>()
                // The groups criterion wraps the id in a map, while associated_sites uses the bare
                // site id.
                searchCriteria["field"] = if (isRequestGroup) "groups" else "associated_sites"
                searchCriteria["condition"] = "is"
                searchCriteria["values"] = arrayOf<Any?>(
                    if (isRequestGroup) mapOf("id" to filterValue)
                    else assignTechnicianViewModel.site?.id
                )

                // Children array with one map
                val child = LinkedHashMap<String?, Any?>()
                child["field"] = "name"
                child["condition"] = "like"
                // secondaryValue is the name search text, and serializeNulls below sends a null as
                // an explicit null.
                child["values"] = arrayOf(secondaryValue)
                child["logical_operator"] = "and"
                searchCriteria["children"] = arrayOf<Any>(child)

                // Add search criteria to list info
                listInfoMap["search_criteria"] = searchCriteria

                // Wrap list info into outer map
                val jsonObjectBody = mapOf("list_info" to listInfoMap)

                val builder = GsonBuilder()
                builder.serializeNulls()
                val url = org.reactivestreams.OutlinedCalls.toJson(builder, jsonObjectBody, "toJson(...)")
                // Call the API
                return assignTechnicianViewModel.apiService.getRequestTechnician(
                    assignTechnicianViewModel.portalName,
                    assignTechnicianViewModel.requestId,
                    url,
                    oAuthToken
                )
            }


            1 -> {
                // Limits the returned downtime records to these fields; the list becomes an array
                // in the JSON body.
                var fieldsRequired = mutableListOf<String>()
                fieldsRequired.add("description")
                fieldsRequired.add("downtime_type")
                fieldsRequired.add("scheduled_start_time")
                fieldsRequired.add("scheduled_end_time")
                fieldsRequired.add("actual_start_time")
                fieldsRequired.add("actual_end_time")
                fieldsRequired.add("configuration_items")
                fieldsRequired.add("service_to_be_down")
                // A default Gson drops null map values, so a null filterValue leaves stage out of
                // the body.
                val requestBody = com.google.gson.Gson().toJson(
                    mapOf(
                        "list_info" to mapOf(
                            "row_count" to 50,
                            "start_index" to startIndex,
                            "fields_required" to fieldsRequired.toTypedArray(),
                            "get_total_count" to true,
                            "sort_fields" to arrayOf(
                                mapOf(
                                    "field" to "id",
                                    "order" to "desc"
                                )
                            )
                        ),
                        "stage" to filterValue
                    ))
                val changeDetailViewModel = viewModel as ChangeDetailViewModel
                val portalName = changeDetailViewModel.portalName
                // secondaryValue must be non-null here, since it is the second argument of
                // listChangeDownTimes.
                return changeDetailViewModel.apiService.listChangeDownTimes(
                    portalName,
                    secondaryValue!!,
                    requestBody,
                    oAuthToken
                )

            }

            2 -> {
                // Returns 25 comments per page, with the newest commented_on first.
                val listInfoMap: MutableMap<String?, Any?> = mutableMapOf()
                listInfoMap["sort_field"] = "commented_on"
                listInfoMap["sort_order"] = "desc"
                listInfoMap["start_index"] = startIndex
                listInfoMap["row_count"] = 25
                // The stage filter is a single criteria object, not a list, and is added only when
                // filterValue is set.
                if (filterValue != null) {
                    val stageFilterCriteria = LinkedHashMap<String?, Any?>()
                    stageFilterCriteria["field"] = "stage.internal_name"
                    stageFilterCriteria["value"] = filterValue
                    stageFilterCriteria["condition"] = "eq"
                    listInfoMap["search_criteria"] = stageFilterCriteria
                }
                val requestJsonObject = mapOf("list_info" to listInfoMap)
                val requestBody =
                    com.google.gson.Gson().toJson(requestJsonObject)
                val changeHistoryViewModel = viewModel as ChangeHistoryViewModel
                // Uses a client from ApiService.create() instead of one taken from the view model.
                return com.calvodex.sdp.ondemand.apiservice.ApiService.create().getChangeStatusComments(
                    changeHistoryViewModel.portalName, secondaryValue!!, requestBody, oAuthToken
                )
            }

            3 -> {
                val historyViewModel = viewModel as HistoryViewModel
                // filterValue is the module ("requests", "changes") and secondaryValue the item id;
                // the page starts at startIndex, as in getHistoryForModule.
                return historyViewModel.apiService.getHistory(
                    historyViewModel.portalName,
                    filterValue!!,
                    secondaryValue!!,
                    historyViewModel.getListInfoJson(startIndex),
                    oAuthToken
                )
            }

            4 -> {
                // filterValue and secondaryValue must both be non-null; buildRequestBody builds
                // the whole JSON body from them and startIndex.
                val requestViewModel = viewModel as RequestViewModel
                val requestJsonObject: String =
                    requestViewModel.buildRequestBody(
                        startIndex, filterValue!!, secondaryValue!!
                    )
                return com.calvodex.sdp.ondemand.apiservice.ApiService.create().searchRequests(
                    requestViewModel.portalName,
                    requestJsonObject,
                    oAuthToken
                )
            }

            else -> {

                val changeListViewModel: ChangeListViewModel = viewModel as ChangeListViewModel
                // The stored filter name is sent with filterId in filter_by.
                val prefChangeFilterName = changeListViewModel.appDelegate.preferenceManager.prefChangeFilterName
                // An empty filterValue is allowed and means no title criterion; only null throws.
                val filter: String = filterValue!!
                val filterId = secondaryValue!!


                // List info map
                val listInfoMap = mutableMapOf<String?, Any?>()
                listInfoMap["row_count"] = 50
                listInfoMap["start_index"] = startIndex
                // Field names come from getInputDataKeys, and the total count is not requested for
                // this listing.
                listInfoMap["fields_required"] = getInputDataKeys()
                listInfoMap["get_total_count"] = false

                // filter_by map
                listInfoMap["filter_by"] = mapOf(
                    "id" to filterId,
                    "name" to prefChangeFilterName
                )

                // search_criteria list
                val searchCriteriaList = mutableListOf<Map<String, Any?>>()

                // A non-empty filter adds a title match; for example, "vpn" becomes title like
                // "vpn".
                if (filter.isNotEmpty()) {
                    val searchCriteriaMap = mapOf(
                        "field" to "title",
                        "condition" to "like",
                        "value" to filter,
                        "logical_operator" to "and"
                    )
                    searchCriteriaList.add(searchCriteriaMap)
                }

                val customerId = AppDelegate.getInstance().customerId
                // The customer criterion is added only when MspUtils accepts the app-wide
                // customerId; with neither filter, search_criteria is sent as an empty list.
                if (MspUtils.isValidCustomerId(customerId)) {
                    val customerCriteriaMap = mapOf(
                        "field" to "customer.id",
                        "condition" to "is",
                        "value" to customerId,
                        "logical_operator" to "and"
                    )
                    searchCriteriaList.add(customerCriteriaMap)
                }

                listInfoMap["search_criteria"] = searchCriteriaList

                // sort_fields array with one map
                listInfoMap["sort_fields"] = arrayOf(
                    mapOf(
                        "field" to "display_id.value",
                        "order" to "desc"
                    )
                )

                // Wrap in outer map
                val outerMap = mapOf("list_info" to listInfoMap)

                val bodyJson = com.google.gson.Gson().toJson(outerMap)

                return changeListViewModel.lazyRepository.value.getChanges(
                    changeListViewModel.portalName,
                    bodyJson,
                    oAuthToken
                )

            }
        }
    }


}
