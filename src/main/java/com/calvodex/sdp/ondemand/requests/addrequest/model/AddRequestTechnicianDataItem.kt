/*
 * Wraps a request's technician as an AddRequestDataItem, passing its id and name to the base
 * constructor and overriding both to read the technician on each access.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.model

import com.calvodex.sdp.ondemand.requests.model.RequestListResponse

data class AddRequestTechnicianDataItem(
    val technician: RequestListResponse.Request.Technician
) : AddRequestDataItem(technician.id, technician.name) {
    override val id: String?
        get() = technician.id

    override val name: String?
        get() = technician.name
}
