/*
 * Changes the MSP customer of one request. It builds the change payload, fetches an OAuth token,
 * calls the single-request endpoint and reports the result on mspCustomerState.
 */
package com.calvodex.sdp.ondemand.requests.listing

import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.utils.DialogMessage

/**
 * Updates MSP Customer for a particular request
 */
internal suspend fun RequestActionsViewModel.updateMspCustomer(
    oldCustomer: String?,
    newCustomer: String?,
    customerId: String?
) {
    try {
        // A null oldCustomer here, or a null customerId below, throws before the request is sent
        // and lands in the catch.
        val changeCustomerInputData = buildChangeCustomerJson(oldCustomer!!, newCustomer)
        @Suppress("BlockingMethodInNonBlockingContext") val accessToken =
            getOAuthTokenFromIAM()
        apiService.changeRequestCustomer(
            portalName,
            customerId!!,
            changeCustomerInputData,
            accessToken
        )
        mspCustomerState.setValue(NetworkState.SUCCESS)
    } catch (e: Exception) {
        val (errorMessage, isResponseCodeException) = getError(e)
        updateError(mspCustomerState, errorMessage, isResponseCodeException)
        // Only failures that are not response-code errors also get a dialog message.
        if (!isResponseCodeException) {
            toastMessage.setValue(DialogMessage(errorMessage))
        }
    }
}
