/*
 * Callback contract that delivers the chosen SDPObjectFaFr together with a name string.
 */
package com.calvodex.sdp.ondemand.msp

import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr

interface OnCustomerSelectionListener {
    fun onCustomerSelected(sdpObject: SDPObjectFaFr,name: String)
}
