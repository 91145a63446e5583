/*
 * Returns, for an OAuth token, the Single for one task details load. The two public constructors
 * differ only in parameter order, and that order alone selects the mode, so swapping the arguments
 * changes which request is made.
 */
package com.calvodex.sdp.ondemand.task.viewmodel

import androidx.camera.core.processing.concurrent.b_2
import io.reactivex.Single
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers

// Mode 0 loads the request meta info, request and task together; mode 1 loads a task template.
@Suppress("UNCHECKED_CAST")
class TaskDetailsSingleFactory private constructor(
    private val mode: Int, private val viewModel: TaskDetailsViewModel, private val taskId: String?, private val requestId: String?
) : Function1<String, Any> {

    constructor(viewModel: TaskDetailsViewModel, taskId: String?, requestId: String?) : this(0, viewModel, taskId, requestId)

    constructor(taskId: String?, requestId: String?, viewModel: TaskDetailsViewModel) : this(1, viewModel, taskId, requestId)

    override fun invoke(oAuthToken: String): Any {

        return when (mode) {
            // Each call is subscribed on io so the three run concurrently, and the zip fails if
            // any one of them fails.
            0 -> Single.zip(viewModel.apiService.getRequestMetaInfo(viewModel.portalName, taskId, oAuthToken).subscribeOn(Schedulers.io()),
                viewModel.apiService.getRequestDetail(viewModel.portalName, taskId, oAuthToken).subscribeOn(Schedulers.io()),
                viewModel.apiService.getModuleTaskDetails(viewModel.portalName, "requests", taskId, requestId, oAuthToken).subscribeOn(Schedulers.io()),
                TaskDetailsMapperAdapter(b_2(3), 21) as Function3<Any?, Any?, Any?, Any>
            )
            else -> if (taskId != null && requestId != null)
                // The template is fetched under the given task and request only when both ids are
                // set; otherwise only the template id is sent.
                viewModel.apiService.getTaskTemplate(viewModel.portalName, taskId, requestId, viewModel.templateId, oAuthToken)
            else
                viewModel.apiService.getTaskTemplate(viewModel.portalName, viewModel.templateId, oAuthToken)
        }

    }
}
