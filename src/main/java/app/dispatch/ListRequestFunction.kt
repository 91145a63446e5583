/*
 * Sends one of four paged list queries, chosen by branch, as a function from an OAuth token to the
 * API call's result. Each branch casts the supplied view model to the type it needs, builds a
 * "list_info" map, serializes it with Gson and passes it along with the portal name and token.
 * startIndex is copied unchanged into "start_index", so the caller pages by creating a new
 * instance with a larger index. The branch must match the view model's real type, or the cast
 * throws ClassCastException.
 */
package app.dispatch

import com.google.gson.Gson
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.announcement.AnnouncementListViewmodel
import com.calvodex.sdp.ondemand.msp.MspUtils
import com.calvodex.sdp.ondemand.multi_select_roles.MultiSelectRolesViewModel
import com.calvodex.sdp.ondemand.requests.addrequest.viewmodel.AddRequestViewModel
import com.calvodex.sdp.ondemand.requests.checklist.viewmodel.AssociateChecklistViewModel
import com.calvodex.sdp.ondemand.utils.BaseViewModel

/**
 * branch 0 reads checklist templates, 1 announcements and 2 organization roles. Any other value
 * calls getRequestFafr on an AddRequestViewModel.
 */
class ListRequestFunction(val viewModel: BaseViewModel, val startIndex: Int, val branch: Int) : (String) -> Any? {
    override fun invoke(oAuthToken: String) = when (branch) {
        // requestId!! throws NullPointerException when the view model has no request id. Rows come
        // 100 at a time, sorted by id ascending, with the total count requested.
        0 -> (viewModel as AssociateChecklistViewModel).run {
            (lazy.value as com.calvodex.sdp.ondemand.apiservice.ApiService).getRequestChecklistTemplate(
                portalName,
                requestId!!,
                Gson().toJson(
                    mapOf(
                        "list_info" to mapOf(
                            "start_index" to startIndex,
                            "sort_field" to "id",
                            "sort_order" to "asc",
                            "fields_required" to arrayOf("name", "status", "description"),
                            "get_total_count" to true,
                            "row_count" to 100,
                        ),
                    )
                ),
                oAuthToken,
            )
        }
        1 -> (viewModel as AnnouncementListViewmodel).run {
            // Unlike the other branches, this one gets its service from ApiClient.getApiService()
            // rather than from the view model. Pages hold 50 rows, newest from_date first.
            com.calvodex.sdp.ondemand.apiservice.ApiClient.getApiService().getAnnouncements(
                portalName,
                oAuthToken,
                mutableMapOf<String, Any?>().run {
                    // The map is filled and then serialized inside the same run block, so the
                    // block's value is the JSON string passed as the third argument.
                    put("start_index", startIndex)
                    put("row_count", 50)
                    put("sort_field", "from_date")
                    put("sort_order", "desc")
                    // The customer filter is added only when MspUtils.isValidCustomerId accepts
                    // the id. It asks for customer.id equal to that id, with a child condition on
                    // is_customer_segmented being false joined by "or".
                    AppDelegate.getInstance().customerId.let { customerId ->
                        if (MspUtils.isValidCustomerId(customerId)) {
                            put("search_criteria", mapOf(
                                "field" to "customer.id",
                                "condition" to "is",
                                "logical_operator" to "and",
                                "value" to customerId,
                                "children" to arrayOf(
                                    mapOf(
                                        "field" to "is_customer_segmented",
                                        "condition" to "eq",
                                        "value" to false,
                                        "logical_operator" to "or",
                                    )
                                )
                            ))
                        }
                    }
                    // The filled map is wrapped under "list_info" only at this point, after the
                    // optional "search_criteria" entry is in place.
                    Gson().toJson(mapOf("list_info" to this))
                },
            )
        }
        2 -> (viewModel as MultiSelectRolesViewModel).run {
            // Roles come 100 per page, sorted first by orgrole_category.id and then by name, both
            // ascending. "include": ["paths"] asks for the paths with each role.
            apiService.getOrganizationRoles(
                portalName,
                Gson().toJson(
                    mapOf(
                        "list_info" to mapOf(
                            "row_count" to 100,
                            "start_index" to startIndex,
                            "search_criteria" to mapOf(
                                "field" to "name",
                                "condition" to "contains",
                                "value" to "",
                                "children" to arrayOf(
                                    mapOf(
                                        "field" to "id",
                                        "values" to emptyList<String>(),
                                        "condition" to "neq",
                                        "logical_operator" to "and"
                                    ),
                                )
                            ),
                            "sort_fields" to arrayOf(
                                mapOf("field" to "orgrole_category.id", "order" to "asc"),
                                mapOf("field" to "name", "order" to "asc"),
                            ),
                        ),
                        "include" to arrayOf("paths"),
                    )
                ),
                oAuthToken,
            )
        }
        else -> (viewModel as AddRequestViewModel).run {
            // No request id yet means a new request is being created. That selects "create"
            // instead of "edit" next to "both" in the execute_on criterion.
            val isCreation = requestId == null
            // The service flag chooses the module name "service" or "incident" in the first two
            // criteria.
            val isService = isServiceRequest
            val customerId = AppDelegate.getInstance().customerId

            // There are three base criteria, applies_to_all_templates, templates with the current
            // templateId, and execute_on, and a customer criterion may be appended. For example, a
            // new service request gives module "service" in both module children and execute_on
            // values ["both","create"].
            val searchCriteria = mutableListOf<Map<String, Any?>>(
                mapOf(
                    "field" to "applies_to_all_templates",
                    "condition" to "is",
                    "values" to arrayOf("true"),
                    "children" to arrayOf(
                        mapOf(
                            "field" to "module.name",
                            "condition" to "is",
                            "values" to arrayOf(
                                if (isService)
                                    "service" else
                                    "incident"
                            ),
                            "logical_operator" to "AND",
                        )
                    ),
                ),
                mapOf(
                    "field" to "templates",
                    "condition" to "is",
                    "values" to arrayOf(templateId),
                    "logical_operator" to "OR",
                    "children" to arrayOf(
                        mapOf(
                            "field" to "module.name",
                            "condition" to "is",
                            "values" to arrayOf(
                                if (isService)
                                    "service" else
                                    "incident"
                            ),
                            "logical_operator" to "AND",
                        )
                    ),
                ),
                mapOf(
                    "field" to "execute_on",
                    "condition" to "is",
                    "values" to arrayOf(
                        "both",
                        if (isCreation)
                            "create" else
                            "edit"
                    ),
                    "logical_operator" to "AND",
                ),
            ).apply {
                // This is the same customer criterion as in the announcements branch, added only
                // for a customer id that passes the check.
                if (MspUtils.isValidCustomerId(customerId)) {
                    add(mapOf(
                        "field" to "customer.id",
                        "condition" to "is",
                        "logical_operator" to "and",
                        "value" to customerId,
                        "children" to arrayOf(
                            mapOf(
                                "field" to "is_customer_segmented",
                                "condition" to "eq",
                                "value" to false,
                                "logical_operator" to "or",
                            )
                        )
                    ))
                }
            }

            // Rows come 100 at a time from startIndex, sorted by created_time ascending, with only
            // the listed fields requested.
            apiService.getRequestFafr(
                portalName,
                Gson().toJson(
                    mapOf(
                        "list_info" to mapOf(
                            "search_criteria" to searchCriteria,
                            "sort_field" to "created_time",
                            "fields_required" to arrayOf(
                                "id", "name", "criteria", "event", "actions", "on_field_change",
                                "created_time", "description", "execute_on", "is_enabled", "applies_to_all_templates",
                                "applies_to", "module"
                            ),
                            "sort_order" to "asc",
                            "row_count" to 100,
                            "start_index" to startIndex,
                        ),
                    )
                ),
                oAuthToken,
            )
        }
    }
}
