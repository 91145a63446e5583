/*
 * Callback that receives the technician whose list row was tapped.
 */
package com.calvodex.sdp.ondemand.requests.assigntechnician.adapter

import com.calvodex.sdp.ondemand.requests.model.RequestListResponse.Request.Technician

interface IonTechnicianClicked {
    fun onTechnicianClicked(technician: Technician)
}
