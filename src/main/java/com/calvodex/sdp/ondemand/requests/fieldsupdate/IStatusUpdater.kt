/*
 * Lets a caller register a callback for status changes, then start the status update.
 */
package com.calvodex.sdp.ondemand.requests.fieldsupdate

import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.requests.details.RequestActionListener

interface IStatusUpdater {
    fun setOnStatusChanged(listener: (SDPObject?, Map<String, Any?>?) -> Unit)
    fun updateStatus(listener: RequestActionListener)
}
