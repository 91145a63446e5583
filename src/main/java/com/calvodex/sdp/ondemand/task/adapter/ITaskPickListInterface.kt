/*
 * Declares one callback for each task picklist field, each handing over the chosen model or value.
 * Custom fields report through the two methods that also take the field name.
 */
package com.calvodex.sdp.ondemand.task.adapter

import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.task.model.TaskDetailsResponse
import com.calvodex.sdp.ondemand.task.model.TaskTemplateDetailsResponse

interface ITaskPickListInterface {
    fun onGroupSelected(group: RequestListResponse.Request.Group)
    fun onTaskTypeSelected(taskType: TaskDetailsResponse.Task.TaskType)
    fun onPrioritySelected(priority: TaskDetailsResponse.Task.Priority)
    fun onTemplateSelected(template: TaskTemplateDetailsResponse.Template)
    fun onOwnerSelected(owner: RequestListResponse.Request.Technician)
    fun onEmailBeforeSelected(emailBefore: Long)
    fun onStringFieldSelected(selectedValue: String?, updatedField: String)
    /**
     * Multi-select custom fields report every chosen value at once, and the list may be null.
     */
    fun onMultipleUdfSelected(updatedField: String, selectedValues: ArrayList<*>?)
    fun onStatusSelected(status: TaskDetailsResponse.Task.Status)
    /**
     * Takes a millisecond Long, like onEmailBeforeSelected.
     */
    fun onNotifyBeforeSelected(emailBefore: Long)
}
