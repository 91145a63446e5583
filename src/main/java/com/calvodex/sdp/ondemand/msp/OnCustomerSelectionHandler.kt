/*
 * Callback for a chosen customer, as a full record or an id.
 */
package com.calvodex.sdp.ondemand.msp

interface OnCustomerSelectionHandler {
    fun onCustomerSelected(customer: CustomersListResponse.Customer, customerId: String?)
    fun onCustomerIdSelected(customerId: String?)
}
