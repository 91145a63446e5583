package com.calvodex.sdp.ondemand.requests.fieldsupdate

import com.calvodex.sdp.ondemand.requests.model.RequestListResponse

/**
 * Receives the option picked in the quick-modify list: a technician, a priority or a status.
 */
interface IRequestUpdateInteraction {
    fun onTechnicianSelected(technician: RequestListResponse.Request.Technician)
    fun onPrioritySelected(priority: RequestListResponse.Request.Priority)
    fun onStatusSelected(status: RequestListResponse.Request.Status)
}
