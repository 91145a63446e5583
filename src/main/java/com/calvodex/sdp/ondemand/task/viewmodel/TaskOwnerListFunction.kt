/*
 * Given an access token, builds the list_info JSON for a technician list and calls one of four
 * ApiService endpoints, chosen by which of searchedOwnerId and groupId are set. Pages hold 50 rows
 * from startIndex. The search criteria filter by group name, by name text, or by site with a
 * name-text child clause, depending on the inputs. The request goes through the view model's
 * apiService and portalName.
 */
package com.calvodex.sdp.ondemand.task.viewmodel

import com.google.gson.GsonBuilder
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.msp.MspUtils
import com.calvodex.sdp.ondemand.task.model.TaskOwnerListResponse
import io.reactivex.Single

class TaskOwnerListFunction(private val searchedOwnerId: String?, private val groupId: String?, private val viewModel: AddTaskPicklistBottomSheetViewModel, private val siteId: String?, private val groupName: String?, private val startIndex: Int, private val searchText: String?, private val siteName: String?)  : Function1<String, Single<TaskOwnerListResponse>> {
    override fun invoke(accessToken: String): Single<TaskOwnerListResponse> {
        // These flags are true when the matching id is absent, not when a search is wanted.
        val isSearchOwnerRequired = searchedOwnerId == null
        val isSearchGroupRequired = groupId == null
        val data = linkedMapOf<String, Any>()
        data["start_index"] = startIndex
        data["row_count"] = 50
        val appDelegate = AppDelegate.getInstance()
        val customerId = appDelegate.customerId
        // The customer filter applies only when neither id is given, which is the branch that
        // calls getTaskAllowedTechnicians.
        if (isSearchOwnerRequired && isSearchGroupRequired) {
            if (MspUtils.isValidCustomerId(customerId)) {
                data["filter_by"] = mapOf("customerId" to customerId)
            }
        }
        val filteringCriteria = linkedMapOf<String, Any?>()
        // groupName takes precedence over the other criteria, and it is sent as the id value.
        if (groupName != null) {
            filteringCriteria["field"] = "groups"
            filteringCriteria["condition"] = "is"
            filteringCriteria["value"] = mapOf("id" to groupName)
        } else if (isSearchOwnerRequired) {
            filteringCriteria["field"] = "name"
            filteringCriteria["condition"] = "like"
            filteringCriteria["values"] = arrayOf(searchText)
        } else {
            // The literal string "null" counts as no site, which leaves value null.
            val id = siteId?.takeIf { it != "null" }
            filteringCriteria["field"] = "sites"
            filteringCriteria["condition"] = "is"
            filteringCriteria["value"] = if (id == null) {
                null
            } else {
                mapOf("id" to id)
            }
        }
        // With an owner id present, name matching moves into a child clause under the group or
        // site criterion.
        if (!isSearchOwnerRequired) {
            filteringCriteria["children"] = arrayOf(
                mapOf(
                    "field" to "name",
                    "condition" to "like",
                    "values" to arrayOf(searchText),
                    "logical_operator" to "and"
                )
            )
        }
        data["search_criteria"] = filteringCriteria
        val gsonBuilder = GsonBuilder()
        // serializeNulls keeps null entries, such as a null site value or a null searchText, in
        // the JSON instead of dropping them.
        gsonBuilder.serializeNulls()
        val toJson = org.reactivestreams.OutlinedCalls.toJson(gsonBuilder, mapOf("list_info" to data), "toJson(...)")
        return when {
            searchedOwnerId == null && groupId == null -> {
                viewModel.apiService.getTaskAllowedTechnicians(viewModel.portalName, toJson, accessToken)
            }
            groupId == null && searchedOwnerId != null -> {
                // siteName must be non-null whenever searchedOwnerId is set, or the !! throws a
                // NullPointerException. The same holds for the last branch.
                viewModel.apiService.getTaskOwnerList(viewModel.portalName, siteName!!, searchedOwnerId, toJson, accessToken)
            }
            searchedOwnerId == null && groupId != null -> {
                viewModel.apiService.getGroupTaskAllowedTechnicians(viewModel.portalName, groupId, toJson, accessToken)
            }
            searchedOwnerId != null && groupId != null -> {
                viewModel.apiService.getModuleTaskAllowedTechnicians(viewModel.portalName, siteName!!, searchedOwnerId, groupId, toJson, accessToken)
            }
            else -> {
                throw IllegalStateException("No Task Owner Api Available")
            }
        }
    }
}
