package com.calvodex.sdp.ondemand.msp

import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.utils.PermissionHandler

object MspUtils {

    /**
     * True only on an MSP instance with a real customer id; null, empty and the "-1" sentinel
     * count as no customer.
     */
    fun isValidCustomerId(customerId: String?): Boolean {
        val isMspInstance = PermissionHandler.isMspInstance()
        val isValidCustomerId = !customerId.isNullOrEmpty() && customerId != "-1"
        return isMspInstance && isValidCustomerId
    }

    /**
     * A null customer counts as not deleted; any deletedTime marks deletion.
     */
    fun isDeleted(customer: CustomersListResponse.Customer?): Boolean {
        return customer?.deletedTime != null
    }

    /**
     * Unlike isValidCustomerId, blank ids also count as missing here.
     */
    fun isCustomerSelectionRequired(customerId: String?): Boolean {
        return isMspAccessible() && (customerId.isNullOrBlank() || customerId == "-1")
    }

    fun getCustomerId(): String? = AppDelegate.getInstance().getCustomerId()

    fun isMspAccessible(): Boolean {
        return PermissionHandler.isMspInstance() && !AppDelegate.getInstance().mspClientPortal && PermissionHandler.isTechnicianUser()
    }

    /** A customer with an access restriction may not have requests raised for it. */
    fun isRestrictedCustomer(customer: CustomersListResponse.Customer?): Boolean {
        return customer?.accessRestriction != null
    }

    /** Leaves the chosen customer, so the screens go back to the MSP's own view. */
    fun exitToMSPDashboard() {
        AppDelegate.getInstance().setCustomer(CustomerSeeder.defaultCustomer)
    }
}
