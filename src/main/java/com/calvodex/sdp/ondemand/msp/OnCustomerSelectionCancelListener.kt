/*
 * Callback contract that receives a name string when a selection is cancelled.
 */
package com.calvodex.sdp.ondemand.msp

interface OnCustomerSelectionCancelListener {
    fun onSelectionCancelled(name: String)
}
