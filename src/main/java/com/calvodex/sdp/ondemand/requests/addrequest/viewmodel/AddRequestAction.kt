/*
 * Builds the JSON list query for group lookups and sends it through the view model's API service,
 * so a caller holding only an OAuth token can run the call as a plain function. The mode chosen at
 * construction picks which query is built. The view model supplies the portal name, the optional
 * request id and the add/remove option set.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import com.google.gson.GsonBuilder
import com.calvodex.sdp.ondemand.requests.RequestFafrUtil

/**
 * Builds the API call for the given OAuth token.
 * Mode 0 and the default mode look up data for a group (optionally within a site),
 * mode 1 lists the groups matching the site, the group id and the configured add/remove options.
 */
class AddRequestAction(
    val viewModel : AddRequestViewModel,
    val site: String?,
    val groupId: String,
    val mode : Int
) : (String) -> Any {

    /**
     * Takes site before viewModel and fixes mode at 2, which sends every call to the default
     * branch.
     */
    constructor(
        site : String?,
        viewModel : AddRequestViewModel,
        groupId: String
    ) : this(viewModel, site, groupId,2)

    /**
     * Returns whatever the API service call returns, typed as Any.
     */
    override fun invoke(oAuthToken: String): Any {
        return when (mode) {
            0 -> {
                viewModel.apiService.getGroups(viewModel.portalName, groupOfSiteInput(site, groupId), oAuthToken)
            }
            1 -> {
                val addOrRemoveOption = RequestFafrUtil.buildAddOrRemoveOption(viewModel, "group")
                // mapNotNull drops both null options and options whose id is null.
                val pageIds = addOrRemoveOption.options.mapNotNull { it?.id }
                // Any operation other than "add" is treated as removal.
                val doAdd = addOrRemoveOption.operation == "add"
                val criteria = arrayListOf<Map<String, Any?>>(
                    mapOf(
                        "field" to "site",
                        "condition" to "like",
                        "value" to site,
                        "children" to arrayOf<String>()
                    ),
                    mapOf(
                        "field" to "id",
                        "condition" to "=",
                        "value" to groupId,
                        "logical_operator" to "and"
                    )
                )
                // For example, ids "5" and "7" with a remove operation add an id "!=" criterion
                // whose "values" list is ["5","7"].
                if (pageIds.isNotEmpty()) {
                    criteria.add(
                        mapOf(
                            "field" to "id",
                            "condition" to if (doAdd) "=" else "!=",
                            "values" to pageIds,
                            "logical_operator" to "and"
                        )
                    )
                }
                // Requests only the first page of 100 rows.
                val inputData = mapOf(
                    "list_info" to mapOf(
                        "start_index" to 1,
                        "row_count" to 100,
                        "search_criteria" to criteria
                    )
                )
                // serializeNulls keeps entries like "value": null for a null site in the JSON;
                // without it Gson would drop them.
                val gson = GsonBuilder().serializeNulls().create()
                // Without a request id the general group list is queried; otherwise the
                // request-scoped endpoint is used.
                return if (viewModel.requestId == null) viewModel.apiService.getGroups(
                    viewModel.portalName, gson.toJson(inputData), oAuthToken
                ) else viewModel.apiService.getGroupsForRequest(
                    viewModel.portalName, viewModel.requestId!!, gson.toJson(inputData), oAuthToken
                )
            }
            else -> {
                // Both arms build the same input as mode 0, because site is passed through whether
                // or not it is null.
                return if (site == null) {
                    viewModel.apiService.getGroups(viewModel.portalName, groupOfSiteInput(null, groupId), oAuthToken)
                } else {
                    viewModel.apiService.getGroups(viewModel.portalName, groupOfSiteInput(site, groupId), oAuthToken)
                }
            }
        }
    }

    /** The group with groupId, among the groups of site when a site is given. */
    private fun groupOfSiteInput(site: String?, groupId: String): String = GsonBuilder().create().toJson(
        mapOf(
            "list_info" to mapOf(
                "start_index" to 1,
                "row_count" to 1,
                "search_criteria" to listOfNotNull(
                    mapOf("field" to "id", "condition" to "is", "value" to groupId),
                    site?.let { mapOf("field" to "site", "condition" to "like", "value" to it, "logical_operator" to "and") }
                )
            )
        )
    )
}
