/*
 * Callback that receives the request status chosen by the user.
 */
package com.calvodex.sdp.ondemand.requests.fieldsupdate

import com.calvodex.sdp.ondemand.requests.model.RequestListResponse

interface OnStatusChooser {
    fun onStatusChosen(status: RequestListResponse.Request.Status)
}
