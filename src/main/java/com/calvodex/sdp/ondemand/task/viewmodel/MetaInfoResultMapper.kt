/*
 * Combines meta info with two other responses, in the argument order that Single.zip's Function3
 * supplies, and stores the results on a view model picked by screenType. Screen types 0 and 1
 * treat the view model as AddTasksViewModel: they save the meta info and allowed values and return
 * the first response cast to a template list or template details. Any other screen type treats it
 * as TaskDetailsViewModel and fills in the parent, module, entity, task and links. Every cast
 * throws ClassCastException when the responses do not match the screen type.
 */
package com.calvodex.sdp.ondemand.task.viewmodel

import com.calvodex.sdp.ondemand.requests.addrequest.model.EditRequestLinksResponse
import com.calvodex.sdp.ondemand.task.model.TaskAllowedValues
import com.calvodex.sdp.ondemand.task.model.TaskDetailsResponse
import com.calvodex.sdp.ondemand.task.model.TaskMetaInfoResponse
import com.calvodex.sdp.ondemand.task.model.TaskTemplateDetailsResponse
import com.calvodex.sdp.ondemand.task.model.TaskTemplateListResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel

class MetaInfoResultMapper(private val viewModel: BaseViewModel, private val screenType: Int): Function3<TaskMetaInfoResponse.MetaInfo, Any, Any, Any?> {

    override fun invoke(
        metaInfoResponse: TaskMetaInfoResponse.MetaInfo,
        firstResponse: Any,
        secondResponse: Any
    ): Any? {
        return when (screenType) {
            0 -> {
                (viewModel as AddTasksViewModel).metaInfo = metaInfoResponse
                viewModel.allowedValues = secondResponse as TaskAllowedValues
                // The first response is returned as the zip result after its type is checked.
                firstResponse as TaskTemplateListResponse
            }

            1 -> {
                (viewModel as AddTasksViewModel).metaInfo = metaInfoResponse
                viewModel.allowedValues = secondResponse as TaskAllowedValues
                firstResponse as TaskTemplateDetailsResponse
            }

            else -> {
                val taskDetailsResponse = firstResponse as TaskDetailsResponse
                (viewModel as TaskDetailsViewModel).metaInfo = metaInfoResponse
                // Throws NullPointerException through the chain if the task or its template is
                // absent, because no safe calls are used here.
                viewModel.parentId = taskDetailsResponse.task.template.id
                // A linked request takes priority over a linked change. When the task has neither,
                // the module name and entity id are both cleared to null.
                if(taskDetailsResponse.task.request?.id != null) {
                    viewModel.moduleName = "requests"
                    viewModel.entityId = taskDetailsResponse.task.request?.id
                } else if (taskDetailsResponse.task.change?.id != null) {
                    viewModel.moduleName = "changes"
                    viewModel.entityId = taskDetailsResponse.task.change?.id
                } else {
                    viewModel.moduleName = null
                    viewModel.entityId = null
                }
                // postValue can be called from the worker thread on which the zip combiner runs,
                // and it hands the value to observers on the main thread.
                viewModel.taskDetails.postValue(taskDetailsResponse.task)
                viewModel.links = (secondResponse as EditRequestLinksResponse).links
                // Returns true as a non-null marker, since the useful results are already stored
                // on the view model.
                true
            }
        }
    }
}
