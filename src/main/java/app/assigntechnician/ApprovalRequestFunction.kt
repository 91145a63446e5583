/*
 * Builds one of four API calls from an OAuth token, with caseIndex choosing the branch in invoke.
 * The first constructor lets the caller pick the case and stores the view model in target. The
 * second fixes case 1 and stores the approval list in target and the AllApprovalViewModel in
 * extra, so both fields change meaning by case. Cases 0 and 2 build technician search criteria as
 * nested maps and turn them into JSON with a GsonBuilder that keeps nulls. Case 1 fetches change
 * approval links for a comma-joined id list and maps the result. Every other case builds a
 * move-request body.
 */
package app.assigntechnician

import com.google.gson.GsonBuilder
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.approval.viewmodel.AllApprovalViewModel
import com.calvodex.sdp.ondemand.approval.viewmodel.ApprovalFunctionAdapter
import com.calvodex.sdp.ondemand.requests.RequestFafrUtil
import com.calvodex.sdp.ondemand.requests.addrequest.viewmodel.AddRequestViewModel
import com.calvodex.sdp.ondemand.requests.assigntechnician.viewmodel.AssignTechnicianViewModel
import com.calvodex.sdp.ondemand.requests.details.MoveRequestViewModel
import com.calvodex.sdp.ondemand.requests.model.TechnicianListResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import imageloader.LambdaDispatcher
import io.reactivex.Single

/**
 * invoke returns Any because each branch returns a different API call object, so callers must cast
 * the result to the type their case produces.
 */
class ApprovalRequestFunction : Function1<String, Any> {
    /**
     * Cases 0, 1 and 2 are handled by name, and every other value falls through to the
     * move-request branch.
     */
    val caseIndex: Int
    /**
     * invoke casts this to the type its case expects, so a view model that does not match the case
     * fails with ClassCastException.
     */
    val target: Any?
    val firstValue: String?
    val secondValue: String?
    val extra: Any?


    constructor(
        viewModel: BaseViewModel,
        firstValue: String?,
        secondValue: String?,
        extra: String?,
        caseIndex: Int
    ) {
        // The view model must match the case: AssignTechnicianViewModel for 0, AddRequestViewModel
        // for 2, and MoveRequestViewModel for any other value.
        this.caseIndex = caseIndex
        this.target = viewModel
        this.firstValue = firstValue
        this.secondValue = secondValue
        this.extra = extra
    }

    /**
     * Used only for case 1, where target holds the list to join and extra holds the view model,
     * the reverse of the first constructor's layout.
     */
    constructor(
        approvals: List<*>,
        viewModel: AllApprovalViewModel,
        firstValue: String?,
        secondValue: String?
    ) {
        this.caseIndex = 1
        this.target = approvals
        this.extra = viewModel
        this.firstValue = firstValue
        this.secondValue = secondValue
    }

    /**
     * The token is passed as the last argument of whichever API call the selected case makes.
     */
    override fun invoke(oAuthToken: String): Any {
        when (caseIndex) {

            0 -> {
                val assignTechnicianViewModel = target as AssignTechnicianViewModel
                // Criteria are added in order: the site first (a values array holding firstValue),
                // then the technician id from extra, then an optional group; the later entries
                // carry logical_operator "and" to join them to the first.
                val filterCriteriaList = mutableListOf<Any>()
                filterCriteriaList.add(
                    mapOf(
                        "field" to "associated_sites",
                        "condition" to "is",
                        "values" to arrayOf(firstValue)
                    )
                )
                filterCriteriaList.add(
                    mapOf(
                        "field" to "id",
                        "condition" to "is",
                        "value" to (extra as String?),
                        "logical_operator" to "and"
                    )
                )
                // Null or "-1" means no group is selected, so the group criterion is left out; for
                // example, secondValue "-1" leaves only the site and id criteria.
                if (secondValue != null && secondValue != "-1") {
                    filterCriteriaList.add(
                        mapOf(
                            "field" to "groups",
                            "condition" to "is",
                            "value" to mapOf("id" to secondValue),
                            "logical_operator" to "and"
                        )
                    )
                }
                val listInfo = mapOf(
                    "list_info" to mapOf("search_criteria" to filterCriteriaList)
                )
                // serializeNulls keeps keys whose value is null, such as the id criterion when
                // extra is null; default Gson would drop them.
                val builder = GsonBuilder()
                builder.serializeNulls()
                val jsonBody = org.reactivestreams.OutlinedCalls.toJson(builder, listInfo, "toJson(...)")
                // Uses the shared ApiClient service, and takes only the portal name from the view
                // model.
                return com.calvodex.sdp.ondemand.apiservice.ApiClient.getApiService().getRequestTechnicians(
                    assignTechnicianViewModel.portalName,
                    jsonBody,
                    oAuthToken
                )
            }

            1 -> {
                val approvals = target as List<*>
                // The unchecked cast lets the mapper serve as joinToString's transform; each
                // approval's text is joined with commas, so three approvals give a string like
                // "a,b,c".
                val transform = ResultMapper(19)
                @Suppress("UNCHECKED_CAST")
                val joinedIds = approvals.joinToString(",", transform = transform as (Any?) -> CharSequence)
                val allApprovalViewModel = extra as AllApprovalViewModel
                // firstValue and secondValue must be non-null here, or the !! throws
                // NullPointerException.
                val singleApproval = allApprovalViewModel.getApiService().getChangeApprovalLinks(
                    allApprovalViewModel.portalName,
                    firstValue!!,
                    secondValue!!,
                    joinedIds,
                    oAuthToken
                )
                // The response is mapped through an adapter built with both the view model and the
                // original approvals list.
                return singleApproval.map(
                    ApprovalFunctionAdapter(LambdaDispatcher(7, allApprovalViewModel, approvals), 11)
                )
            }

            2 -> {
                val addRequestViewModel = target as AddRequestViewModel
                // The helper returns the technician options and an operation; options may hold
                // null items or null ids, and the loop skips both.
                val updatedCriteria = RequestFafrUtil.buildAddOrRemoveOption(
                    addRequestViewModel,
                    "technician",
                )
                val idList = mutableListOf<String?>()
                for (item in updatedCriteria.options) {
                    if (item != null) {
                        item.id?.let { idList.add(it) }
                    }
                }
                // Any operation other than "add" is treated as removal and turns the option filter
                // below into "!=".
                val addCriteria = updatedCriteria.operation == "add"
                // A null extra fails this cast, so case 2 needs a technician id.
                val technicianId = extra as String
                var searchCriteria = mutableListOf<Map<*, *>>()
                // With no site, the associated_sites criterion is still sent, with a null value
                // that serializeNulls keeps.
                val siteDetails: Map<String, String>? = if (firstValue == null) null else mapOf(
                    "id" to firstValue)
                // The group criterion is nested as a child of the site criterion; with no group,
                // the children array is empty.
                val groupsArray: Array<out Any> = if (secondValue == null) arrayOf<String>()
                else arrayOf(
                    mapOf(
                        "field" to "groups",
                        "condition" to "like",
                        "value" to mapOf("id" to secondValue),
                        "logical_operator" to "and"
                    )
                )
                searchCriteria.add( mapOf(
                    "field" to "associated_sites",
                    "condition" to "like",
                    "value" to siteDetails,
                    "children" to groupsArray
                ))

                searchCriteria.add(
                    mapOf(
                        "field" to "id",
                        "condition" to "=",
                        "value" to technicianId,
                        "logical_operator" to "and"
                    )
                )


                // The option filter is added only when ids exist; for example, operation "remove"
                // with ids [5, 7] adds id != [5, 7].
                if(idList.isNotEmpty()){
                    searchCriteria.add(
                        mapOf(
                            "field" to "id",
                            "condition" to if (addCriteria) "=" else "!=",
                            "values" to idList,
                            "logical_operator" to "and"
                        )
                    )
                }
                // Wrap list info into outer map
                val listInfoMap = mapOf(
                    "start_index" to 1,
                    "row_count" to 100,
                    "search_criteria" to searchCriteria
                )
                // The page is fixed at start_index 1 and row_count 100, so this call never asks
                // for rows past the first 100.
                val jsonObjectBody = mapOf("list_info" to listInfoMap)

                val builder = GsonBuilder()
                builder.serializeNulls()
                val requestBody = org.reactivestreams.OutlinedCalls.toJson(builder, jsonObjectBody, "toJson(...)")


                var requestResponse: Single<TechnicianListResponse>
                // A new request (null requestId) uses the general technicians endpoint, and an
                // existing request uses the per-request endpoint with its id.
                if (addRequestViewModel.requestId == null) {
                    requestResponse =
                        addRequestViewModel.apiService.getRequestTechnicians(
                        addRequestViewModel.portalName,
                        requestBody, oAuthToken
                    )
                } else {
                    requestResponse =
                        addRequestViewModel.apiService.getRequestTechnician(
                        addRequestViewModel.portalName,
                        addRequestViewModel.requestId!!, requestBody, oAuthToken
                    )
                }
                return requestResponse
            }

            else -> {
                // firstValue is the moved entity id and secondValue the comments; this branch uses
                // a default Gson, so a null value leaves its key out of the body.
                val appDelegate = AppDelegate.getInstance()
                // The portal id comes from the app-wide delegate, not from the view model.
                val serviceProvider = appDelegate.currentPortalId
                val moveRequestViewModel = target as MoveRequestViewModel
                val request = com.google.gson.Gson().toJson(
                    mapOf(
                        "move" to mapOf(
                            "portal_id" to serviceProvider,
                            "moved_entity_id" to firstValue,
                            "module" to mapOf("name" to "request"),
                            "comments" to secondValue
                        )
                    ))
                // extra is passed as the first argument (portal name) of moveRequest; the view
                // model's ApiService is private, so the shared client is used.
                return com.calvodex.sdp.ondemand.apiservice.ApiService.create().moveRequest(extra as String, request, oAuthToken)
            }

        }
    }
}
