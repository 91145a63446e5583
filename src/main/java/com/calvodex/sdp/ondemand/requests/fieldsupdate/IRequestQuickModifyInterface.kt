package com.calvodex.sdp.ondemand.requests.fieldsupdate

/**
 * Told when a request was changed from a quick-modify sheet or dialog, so the list can reload.
 */
interface IRequestQuickModifyInterface {
    fun onRequestQuickModified()
}
