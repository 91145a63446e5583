/*
 * Builds a paged, name-filtered group search for the task picklist and sends it to one of four
 * group endpoints, chosen by which of the task group and subgroup ids are set. invoke takes an
 * OAuth token and builds a search_criteria map. The shape of that map depends on whether
 * taskGroupId is null. invoke then wraps the map in list_info with the caller's start index and a
 * fixed page size, serializes it with Gson, and calls the view model's apiService. The returned
 * Single comes straight from the chosen endpoint, and nothing is subscribed here.
 */
package com.calvodex.sdp.ondemand.task.viewmodel

import com.google.gson.GsonBuilder
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.msp.MspUtils
import com.calvodex.sdp.ondemand.requests.assigntechnician.model.GroupListResponse
import io.reactivex.Single

/**
 * Implements (String) -> Single so that an OAuth token maps straight to the group request.
 */
class GroupListFetcher(
    private val taskGroupId: String?,
    private val taskSubGroupId: String?,
    private val addTaskPicklistBottomSheetViewModel: AddTaskPicklistBottomSheetViewModel,
    private val selectedSiteId: String?,
    private val noOfRowsRemaining: Int,
    private val searchString: String?,
    private val departmentId: String?
) : (String) -> Single<GroupListResponse> {

    override fun invoke(oauthToken: String): Single<GroupListResponse> {
        // Both flags are true when the matching id is null, that is, when no group or subgroup has
        // been picked.
        val isTaskGroup = (taskGroupId == null)
        val isTaskSubGroup = (taskSubGroupId == null)

        // With no task group, the top-level criterion is the name match. Otherwise the top level
        // matches the site and the name match becomes an and-joined child.
        val searchCriteria: Map<String, Any?> = if(isTaskGroup) {
            mutableMapOf<String, Any?>(
                "field" to "name",
                "condition" to "like",
                "values" to arrayOf(searchString)
            ).apply {
                val customerId = AppDelegate.getInstance().getCustomerId()
                // Restrict the groups to the current customer's sites
                if (isTaskSubGroup && MspUtils.isValidCustomerId(customerId)) {
                    // The customer filter is added only when the subgroup id is also null and the
                    // customer id passes MspUtils.isValidCustomerId. Because it is an and-joined
                    // child, a group must match both the name and the customer.
                    put(
                        "children",
                        arrayOf(
                            mapOf(
                                "field" to "site.customer.id",
                                "condition" to "is",
                                "value" to customerId,
                                "logical_operator" to "and"
                            )
                        )
                    )
                }
            }.toMap()
        } else {
            mapOf(
                "field" to "site",
                "condition" to "is",
                "value" to selectedSiteId.takeIf { it != "null" && it != null }?.let {
                    mapOf("id" to it)
                },
                "children" to arrayOf(
                    mapOf(
                        "field" to "name",
                        "condition" to "like",
                        "values" to arrayOf(searchString),
                        "logical_operator" to "and"
                    )
                )
            )
        }

        // start_index is the caller's noOfRowsRemaining, passed as is. Each call asks for at most
        // 50 rows.
        val listInfo = mapOf(
            "list_info" to mapOf(
                "start_index" to noOfRowsRemaining,
                "row_count" to 50,
                "search_criteria" to searchCriteria
            )
        )
        // serializeNulls keeps null entries, such as a null searchString or site value, as
        // explicit JSON nulls instead of dropping the keys.
        val inputJson = GsonBuilder().serializeNulls().create().toJson(listInfo)

        // The four conditions cover every null and non-null combination of the two ids. Subgroup
        // only calls getTaskGroup, neither calls getTaskGroups, group only calls
        // getDepartmentTaskGroups, and both call getTaskGroupList.
        return if (taskSubGroupId != null && taskGroupId == null) {

            addTaskPicklistBottomSheetViewModel.apiService.getTaskGroup(
                addTaskPicklistBottomSheetViewModel.portalName,
                taskSubGroupId,
                inputJson,
                oauthToken
            )
        } else if (taskGroupId == null && taskSubGroupId == null) {

            addTaskPicklistBottomSheetViewModel.apiService.getTaskGroups(
                addTaskPicklistBottomSheetViewModel.portalName,
                inputJson,
                oauthToken
            )
        } else if (taskGroupId != null && taskSubGroupId == null) {
            // departmentId!! throws NullPointerException when a task group is set but no
            // department id was given. The same applies in the next branch.
            addTaskPicklistBottomSheetViewModel.apiService.getDepartmentTaskGroups(
                addTaskPicklistBottomSheetViewModel.portalName, departmentId!!,
                taskGroupId, inputJson, oauthToken
            )
        } else if (taskSubGroupId != null && taskGroupId != null) {
            addTaskPicklistBottomSheetViewModel.apiService.getTaskGroupList(
                addTaskPicklistBottomSheetViewModel.portalName, departmentId!!, taskGroupId,
                taskSubGroupId, inputJson, oauthToken
            )
        } else {
            throw IllegalStateException("No Task Group Api Available")
        }
    }

}
