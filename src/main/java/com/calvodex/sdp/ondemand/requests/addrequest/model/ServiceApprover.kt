/*
 * Holds approver org roles and users, both empty by default.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.model

import java.util.ArrayList

data class ServiceApprover(
    val orgRoles: ArrayList<SDPObjectFaFr> = arrayListOf(),
    val users: ArrayList<SDPObjectFaFr> = arrayListOf(),
)
