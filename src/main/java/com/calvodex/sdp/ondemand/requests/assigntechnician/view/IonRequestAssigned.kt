/*
 * Callback run once a request is assigned, given its possibly null id.
 */
package com.calvodex.sdp.ondemand.requests.assigntechnician.view

interface IonRequestAssigned {
    fun onRequestAssigned(requestId: String?)
}
