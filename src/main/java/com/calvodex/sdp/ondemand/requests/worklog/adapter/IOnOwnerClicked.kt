/*
 * Declares one callback that hands a worklog Owner to whatever implements it.
 */
package com.calvodex.sdp.ondemand.requests.worklog.adapter

import com.calvodex.sdp.ondemand.requests.worklog.model.WorklogResponse

interface IOnOwnerClicked {

    fun onOwnerClicked(owner: WorklogResponse.Worklog.Owner)

}
