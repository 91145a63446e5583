/*
 * Declares one callback, which WorkLogTypeAdapter calls with the worklog type of the row that was
 * tapped.
 */
package com.calvodex.sdp.ondemand.requests.worklog.adapter

import com.calvodex.sdp.ondemand.requests.worklog.model.WorklogResponse

interface IonWorklogTypeClicked {
    fun onWorklogTypeClicked(worklogType: WorklogResponse.Worklog.WorklogType)
}
