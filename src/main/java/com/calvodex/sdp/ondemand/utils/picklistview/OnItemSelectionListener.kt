/*
 * Callback for a tapped pick list row, carrying the chosen item and its field key.
 */
package com.calvodex.sdp.ondemand.utils.picklistview

import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr

interface OnItemSelectionListener {
    fun onItemSelected(item: SDPObjectFaFr?,fieldKey: String)
}
