/*
 * Maps an OAuth token to one of two requests for the add-task screen. Mode 0 fetches allowed
 * values. Mode 1 fetches details of the template currently held by the view model. Each mode uses
 * the module-scoped endpoint only when both the module key and value are set. The two public
 * constructors fix the mode and are told apart by whether the view model comes first.
 */
package com.calvodex.sdp.ondemand.task.viewmodel

import io.reactivex.Single

class TaskTemplateFetcher private constructor(
    private val templateIdAndModuleNameKey: String?,
    private val templateIdAndModuleNameValue: String?,
    private val viewModel: AddTasksViewModel,
    private val mode: Int
): (String) -> Single<*> {

    constructor(
        templateIdAndModuleNameKey: String?,
        templateIdAndModuleNameValue: String?,
        viewModel: AddTasksViewModel
    ) : this(templateIdAndModuleNameKey, templateIdAndModuleNameValue, viewModel, 0)

    constructor(
        viewModel: AddTasksViewModel,
        templateIdAndModuleNameKey: String?,
        templateIdAndModuleNameValue: String?
    ) : this(templateIdAndModuleNameKey, templateIdAndModuleNameValue, viewModel, 1)

    override fun invoke(authToken: String): Single<*> {
        return when (mode) {
            0 -> viewModel.run {
                // If either the key or the value is null, the request goes to the endpoint with no
                // module.
                if(templateIdAndModuleNameKey != null && templateIdAndModuleNameValue != null) {
                    apiService.getTaskAllowedValues(portalName, templateIdAndModuleNameKey, templateIdAndModuleNameValue, authToken)
                } else
                    apiService.getTaskAllowedValuesWithoutModule(portalName, authToken)
            }
            else -> viewModel.run {
                // The template is read from the view model when invoke runs. A missing id fails
                // with IllegalArgumentException before any request is made.
                val templateId = template?.id
                    ?: throw IllegalArgumentException("Task Template Id cannot be null.")
                if(templateIdAndModuleNameKey != null && templateIdAndModuleNameValue != null) {
                    apiService.getTaskTemplateDetailsWithModule(portalName, templateIdAndModuleNameKey, templateIdAndModuleNameValue, templateId, authToken)
                } else
                    apiService.getTaskTemplateDetails(portalName, templateId, authToken)
            }
        }
    }

}
