/*
 * Maps an OAuth token to one of three requests chosen by mode. Mode 0 searches the task's allowed
 * technicians whose owner.id equals id, optionally nested under a site criterion and filtered by
 * customer. Mode 1 fetches task template details for id. Any other mode fetches task details for
 * id.
 */
package com.calvodex.sdp.ondemand.task.viewmodel

import com.google.gson.Gson
import com.calvodex.sdp.ondemand.msp.MspUtils
import io.reactivex.Single

class OwnerTaskListFetcher(
    private val viewModel: AddTasksViewModel,
    private val id: String?,
    private val mode: Int,
): (String) -> Single<*> {

    override fun invoke(authToken: String): Single<*> {
        return when(mode) {
            0 -> with(viewModel) {
                // Inside with(viewModel), taskId, customerId, apiService and portalName all
                // resolve to the view model's properties.
                val ownerCriteria: Map<String, Any?> = mutableMapOf<String, Any?>().apply {
                    put("field", "owner.id")
                    put("condition", "is")
                    put("value", id)
                    // logical_operator is needed only when this criterion becomes an and-joined
                    // child of the site criterion.
                    if (taskId != null) put("logical_operator", "and")
                }.toMap()

                // A non-null view model taskId is sent as the site id, and the owner criterion is
                // nested under it. Otherwise the owner criterion stands alone at the top level.
                val searchCriteria: Map<String, Any?> = if (taskId != null) {
                    mapOf(
                        "field" to "sites",
                        "condition" to "is",
                        "value" to mapOf("id" to taskId),
                        "children" to arrayOf(ownerCriteria)
                    )
                } else ownerCriteria

                val listInfo: MutableMap<String, Any?> =
                    mutableMapOf("search_criteria" to searchCriteria)

                // filter_by is added only when the customer id passes MspUtils.isValidCustomerId.
                if(MspUtils.isValidCustomerId(customerId)) {
                    listInfo["filter_by"] = mapOf("customerId" to customerId)
                }

                val inputJson = Gson().toJson(mapOf("list_info" to listInfo))

                apiService.getTaskAllowedTechnicians(portalName, inputJson, authToken)
            }
            1 -> {
                // id!! throws NullPointerException in modes 1 and above when no id was supplied.
                viewModel.apiService.getTaskTemplateDetails(viewModel.portalName, id!!, authToken)
            }
            else -> {
                viewModel.apiService.getTaskDetails(viewModel.portalName, id!!, authToken)
            }
        }
    }

}
