/*
 * Changes the MSP customer of several requests with one call. The IDs are joined into a
 * comma-separated string, an OAuth token is fetched and the bulk endpoint is called, with success
 * or failure reported on the shared bulk state under "change_customer".
 */
package com.calvodex.sdp.ondemand.requests.listing

import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.baseactivity.BulkOperationNetworkState
import com.calvodex.sdp.ondemand.utils.DialogMessage

/**
 * Updates MSP Customer for multiple requests
 *
 * @param requestIds The IDs of requests who requires to have updated MSP customer
 */
internal suspend fun RequestActionsViewModel.updateMspCustomer(
    oldCustomer: String?,
    newCustomer: String?,
    requestIds: ArrayList<String>
) {
    try {
        val changeCustomerInputData = buildChangeCustomerJson(oldCustomer!!, newCustomer)
        // For example, IDs 12 and 15 become "12,15".
        val commaSeparatedRequestIds = requestIds.joinToString(",")

        @Suppress("BlockingMethodInNonBlockingContext") val accessToken =
            getOAuthTokenFromIAM()
        apiService.changeRequestsCustomer(
            portalName,
            commaSeparatedRequestIds,
            changeCustomerInputData,
            accessToken
        )
        bulkOperationState.setValue(
            BulkOperationNetworkState(NetworkState.SUCCESS, "change_customer")
        )
        refreshEvent.setValue(true)
        dialogEvent.setValue(true)
    } catch (e: Exception) {
        val (errorMessage, isResponseCodeException) = getError(e)
        postBulkOperationError(
            bulkOperationState,
            errorMessage, isResponseCodeException, "change_customer"
        )
        // Response-code failures show up only through the bulk state, while other errors also get
        // a dialog message.
        if (!isResponseCodeException) {
            toastMessage.setValue(DialogMessage(errorMessage))
        }
    }
}
