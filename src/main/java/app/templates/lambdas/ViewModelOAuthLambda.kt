/*
 * Maps an OAuth token to a paged list API call for one of seven view model types, chosen by
 * `serviceType`. Each branch casts `viewModel` to the type that branch needs, builds a JSON body
 * from `position` as the start index and `searchTerm`, and returns the service's result untyped.
 * Codes 0 to 2 have named constants, while 3, 4 and 5 are tested as literals, and any remaining
 * code falls to the worklog-timer call. A `serviceType` paired with the wrong view model fails
 * with `ClassCastException` at the cast.
 */
package app.templates.lambdas

import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.approval.viewmodel.SelectUserForApprovalDelegationViewModel
import com.calvodex.sdp.ondemand.dashboard.mypendingtasks.MyPendingTasksViewModel
import com.calvodex.sdp.ondemand.msp.MspUtils
import com.calvodex.sdp.ondemand.requests.listing.RequestActionsViewModel
import com.calvodex.sdp.ondemand.requests.templates.viewmodel.RequestTemplateCategoryViewmodel
import com.calvodex.sdp.ondemand.requests.templates.viewmodel.RequestTemplateViewModel
import com.calvodex.sdp.ondemand.requests.worklog.viewmodel.WorklogTimerViewModel
import com.calvodex.sdp.ondemand.solution.viewmodel.SolutionViewModel
import com.calvodex.sdp.ondemand.utils.BaseViewModel

class ViewModelOAuthLambda(
    val viewModel: BaseViewModel,
    val position: Int,
    val searchTerm: String,
    val serviceType: Int
) : (String) -> Any {

    /**
     * Same fields with `searchTerm` before `position`; the distinct parameter order keeps the two
     * overloads apart.
     */
    constructor(
        viewModel: BaseViewModel,
        searchTerm: String,
        position: Int,
        serviceType: Int
    ) : this(viewModel, position, searchTerm, serviceType)

    override fun invoke(oAuthToken: String): Any {
        return when (serviceType) {
            FillMoreRowsInCallBack -> {

                viewModel as RequestTemplateCategoryViewmodel
                val requestBody = viewModel.buildListInfoJson(position, searchTerm)
                com.calvodex.sdp.ondemand.apiservice.ApiClient.getApiService().getRequestServiceCategories(viewModel.portalName, requestBody, oAuthToken)

            }
            PrepareTemplateLoadMoreRows -> {

                viewModel as RequestTemplateViewModel
                val requestBody = viewModel.buildRequestBody(position, viewModel.currentQuery, searchTerm)
                com.calvodex.sdp.ondemand.apiservice.ApiClient.getApiService().getRequestTemplates(viewModel.portalName, requestBody, oAuthToken)

            }
            FillMoreRowsInCompletionCallBack -> {

                viewModel as SolutionViewModel
                // With no category set, the customer's id is used instead; if both are null, null
                // is passed to the body builder.
                val categoryId = viewModel.category ?: viewModel.appDelegate.customer?.id
                val requestBody = viewModel.buildListRequestJson(position, searchTerm, categoryId)
                viewModel.apiService.getSolutions(viewModel.portalName, requestBody, oAuthToken)

            }
            else -> {
                // Codes 3 to 5 are matched only here, and any unmatched code, negative ones
                // included, reaches the worklog branch at the end.
                if (serviceType == 3) {
                    viewModel as SelectUserForApprovalDelegationViewModel

                    val requestBody = SelectUserForApprovalDelegationViewModel.buildApproverListBody(position, searchTerm)

                    val searchCache = viewModel.searchCache
                    val tokenCache = viewModel.tokenCache
                    val portalCache = viewModel.portalCache

                    // Each of the three cached values must be non-null, or an
                    // `IllegalArgumentException` is thrown before any request is made; the
                    // messages do not name the fields they check.
                    if (searchCache == null) {
                        throw IllegalArgumentException("Request or Change or Release or Purchase Order id cannot be null")
                    }

                    if (tokenCache == null) {
                        throw IllegalArgumentException("Approval Level id cannot be null")
                    }

                    if (portalCache == null) {
                        throw IllegalArgumentException("Approval id cannot be null")
                    }

                    // The API service comes from the view model's lazy holder, and its `listType`
                    // is passed alongside the three caches.
                    return (viewModel.lazyLoader.value as com.calvodex.sdp.ondemand.apiservice.ApiService).getDelegateApprovers(viewModel.portalName, viewModel.listType, searchCache, tokenCache, portalCache, requestBody, oAuthToken)
                }

                if (serviceType == 4) {
                    viewModel as MyPendingTasksViewModel

                    val requestBody = viewModel.buildListInfoJson(searchTerm, position, false)
                    return viewModel.apiService.getMyPendingTasks(requestBody, oAuthToken)
                }

                if (serviceType == 5) {
                    viewModel as RequestActionsViewModel

                    // Pages hold 50 rows: a `position` of 51 sends `start_index` 51 with
                    // `row_count` 50.
                    val listInfoMap = mapOf(
                        "start_index" to position,
                        "row_count" to 50
                    )

                    val searchCriteriaMap = mutableMapOf<String, Any>()
                    searchCriteriaMap["field"] = "name"
                    searchCriteriaMap["condition"] = "like"
                    // The term goes in a one-element list, used by the `like` condition on `name`.
                    searchCriteriaMap["values"] = listOf(searchTerm)

                    val customerId = AppDelegate.instance.customerId

                    // Restrict the search to the selected customer's sites
                    if (MspUtils.isValidCustomerId(customerId)) {
                        searchCriteriaMap["logical_operator"] = "and"
                        // Adds one child clause, combined with the name search by `and`, that
                        // requires the site's customer id to equal the current one.
                        searchCriteriaMap["children"] = arrayOf(
                            mapOf(
                                "field" to "sites.customer.id",
                                "condition" to "is",
                                "value" to customerId,
                                "logical_operator" to "and"
                            )
                        )
                    }

                    // The list-info entries are spread in next to `search_criteria`, giving
                    // `list_info` three keys: `start_index`, `row_count` and `search_criteria`.
                    val requestBody = com.google.gson.Gson().toJson(
                        mapOf(
                            "list_info" to mapOf(
                                *listInfoMap.entries.map { Pair(it.key, it.value) }.toTypedArray(),
                                "search_criteria" to searchCriteriaMap
                            )
                        ))

                    return viewModel.apiService.getRequestTechnicians(viewModel.portalName, requestBody, oAuthToken)
                }

                viewModel as WorklogTimerViewModel
                val apiService = viewModel.lazyHelper.value as com.calvodex.sdp.ondemand.apiservice.ApiService
                // The portal name is read from the app delegate, not from the view model as the
                // other branches do.
                val portalName = AppDelegate.instance.currentPortalName
                val requestBody = com.google.gson.Gson().toJson(
                    mutableMapOf("list_info" to mutableMapOf("start_index" to position, "row_count" to 75)))
                // `searchTerm` is sent as its own argument here instead of being part of the body.
                return apiService.getWorklogTimers(portalName, searchTerm, requestBody, oAuthToken)
            }
        }
    }

    companion object {
        internal const val FillMoreRowsInCallBack = 0
        internal const val PrepareTemplateLoadMoreRows = 1
        internal const val FillMoreRowsInCompletionCallBack = 2
    }
}
