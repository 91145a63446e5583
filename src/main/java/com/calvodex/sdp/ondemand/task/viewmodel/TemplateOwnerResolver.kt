/*
 * A single function type whose behaviour depends on viewType, with argument cast to match each
 * case. Type 0 pairs the template details with a resolved owner. Type 1 maps a token to a request
 * for the default task templates. Any other type tests whether a comment's id equals the argument
 * string. The result is typed Any, so callers must cast it to a Pair, a Single or a Boolean.
 */
package com.calvodex.sdp.ondemand.task.viewmodel

import com.google.gson.Gson
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.task.adapter.SDPTaskCommentModel
import com.calvodex.sdp.ondemand.task.model.TaskOwnerListResponse
import com.calvodex.sdp.ondemand.task.model.TaskTemplateDetailsResponse

class TemplateOwnerResolver(private val argument: Any, private val viewType: Int): (Any) -> Any {

    override fun invoke(t: Any): Any {
        return when(viewType){
            0 -> {
                val templateDetailsResponse = t as TaskTemplateDetailsResponse
                val templateTask = templateDetailsResponse.template.task
                val viewModel = argument as AddTasksViewModel
                // When the view model already holds a task, its owner is used, falling back to its
                // marked technician. No lookup is made in that case.
                val owner = if (viewModel.task != null) {
                    viewModel.task?.owner ?: viewModel.task?.markedTechnician
                } else {
                    // The technician id falls back in order: the template's owner, then the
                    // template's marked technician, then the signed-in user. If none exists, the
                    // pair is returned with a null owner.
                    val technicianId = templateTask?.owner?.id ?: templateTask?.markedTechnician?.id
                        ?: AppDelegate.getInstance().userDetails?.id ?: return Pair(
                            templateDetailsResponse,
                            null
                        )
                    // blockingGet waits on the current thread for the technician search to finish.
                    // Any exception, including a failed cast of the response, yields a null owner
                    // rather than failing the resolver.
                    val ownerListResponse = try {
                        viewModel.getOauthTokenFromIAM()
                            .flatMap(
                                OwnerTaskListFetcher(
                                    viewModel,
                                    technicianId,
                                    0,
                                )
                            )
                            .blockingGet() as TaskOwnerListResponse
                    } catch (e: Exception) {
                        null
                    }
                    // The owner is set only when the returned list contains a technician with
                    // exactly this id. Otherwise it is null.
                    ownerListResponse?.technician?.firstOrNull { it.id == technicianId }
                }
                Pair(templateDetailsResponse, owner)
            }
            1 -> {
                val authToken = t as String
                val viewModel = argument as AddTasksViewModel
                // Requests the first 75 templates whose is_default field is the string "true".
                val payload = Gson().toJson(
                    mutableMapOf(
                        "list_info" to mapOf(
                            "start_index" to 0,
                            "row_count" to 75,
                            "search_criteria" to mapOf(
                                "field" to "is_default",
                                "condition" to "is",
                                "value" to "true"
                            )
                        )
                    )
                )
                viewModel.apiService.getTaskTemplates(viewModel.portalName, payload, authToken)
            }
            else -> {
                val taskComment = t as SDPTaskCommentModel
                // Returns a Boolean that is true only when the comment's id equals the argument.
                taskComment.taskComment.id == argument as String
            }
        }

    }
}
