/*
 * Serves two steps of loading a task for editing, selected by mode. Mode 0 takes an OAuth token
 * and returns the allowed-values request for this task. Mode 1 takes an already-loaded
 * TaskDetailsResponse and stores the task and its change stage on the view model. It then zips the
 * meta info, the template details and the allowed values, each subscribed on the io scheduler,
 * into MetaInfoResultMapper with screen type 1. The input is typed Any, so a wrong input type
 * throws ClassCastException.
 */
package com.calvodex.sdp.ondemand.task.viewmodel

import com.calvodex.sdp.ondemand.task.model.TaskDetailsResponse
import com.calvodex.sdp.ondemand.task.model.TaskMetaInfoResponse
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class TaskDetailsLoader private constructor(
    private val templateIdAndModuleNameKey: String?,
    private val templateIdAndModuleNameValue: String?,
    private val viewModel: AddTasksViewModel,
    private val taskId: String?,
    private val mode: Int,
) : (Any) -> Single<*> {

    constructor(
        templateIdAndModuleNameKey: String?,
        templateIdAndModuleNameValue: String?,
        viewModel: AddTasksViewModel,
        taskId: String?
    ) : this(templateIdAndModuleNameKey, templateIdAndModuleNameValue, viewModel, taskId, 0)

    constructor(
        viewModel: AddTasksViewModel,
        taskId: String?,
        templateIdAndModuleNameKey: String?,
        templateIdAndModuleNameValue: String?
    ) : this(templateIdAndModuleNameKey, templateIdAndModuleNameValue, viewModel, taskId, 1)

    override fun invoke(input: Any): Single<*> {
        return when(mode) {
            0 -> {
                val authToken = input as String
                viewModel.run {
                    // The module-scoped endpoint is used only when both the key and the value are
                    // set. If either is null, the call falls back to the endpoint with no module.
                    if(templateIdAndModuleNameKey != null && templateIdAndModuleNameValue != null) {
                        apiService.getTaskAllowedValuesForTask(portalName, this@TaskDetailsLoader.taskId, templateIdAndModuleNameKey!!, templateIdAndModuleNameValue!!, authToken)
                    } else
                        apiService.getTaskAllowedValuesForTaskWithoutModule(portalName, this@TaskDetailsLoader.taskId, authToken)
                }
            }
            else -> with(viewModel) {
                val task = input as TaskDetailsResponse
                // The task must be stored before the template id is read from viewModel.task a few
                // lines below.
                viewModel.task = task.task
                allowedStage = task.task?.changeStage
                val metaInfoSingle: Single<TaskMetaInfoResponse.MetaInfo> = metaInfoRepository.metaInfoDetails
                    .subscribeOn(Schedulers.io())
                // !! throws NullPointerException when the loaded task has no template or template
                // id, before any of the three requests starts.
                val templateId = viewModel.task?.template?.id!!
                // OwnerTaskListFetcher in mode 1 turns the token into a getTaskTemplateDetails
                // call for this template.
                val singleOwnerAPI = getOauthTokenFromIAM().flatMap(
                    OwnerTaskListFetcher(viewModel, templateId, 1)
                ).subscribeOn(Schedulers.io())
                // A nested mode-0 loader, built through the four-argument constructor that puts
                // the key first, supplies the allowed-values request for the same task id.
                val singleAllowedValuesAPI = getOauthTokenFromIAM().flatMap(
                    TaskDetailsLoader(templateIdAndModuleNameKey, templateIdAndModuleNameValue, viewModel, this@TaskDetailsLoader.taskId)
                ).subscribeOn(Schedulers.io())
                // zip emits only after all three sources succeed, and it fails if any one of them
                // fails. Arguments reach the mapper in order, so template details arrive as its
                // first response and allowed values as its second. These match the casts for
                // screen type 1.
                Single.zip(
                    metaInfoSingle,
                    singleOwnerAPI,
                    singleAllowedValuesAPI,
                    io.reactivex.functions.Function3<TaskMetaInfoResponse.MetaInfo, Any, Any, Any> { metaInfo, owners, allowedValues ->
                        MetaInfoResultMapper(viewModel, 1).invoke(metaInfo, owners, allowedValues)!!
                    }
                )
            }
        }
    }
}
