/*
 * Fetches resend content from the given full view URL, sending resendTypeJson, and publishes its
 * notification flagged false. Any failure, including token retrieval, goes through getError and is
 * written to forwardDetails.
 */
package com.calvodex.sdp.ondemand.requests.replyforward.viewmodel

// Loads the resend content; failures are reported through the forward details state.
internal suspend fun RequestReplyForwardViewModel.getResendDetails(
    id: String,
    fullViewUrl: String
) {
    try {
        val accessToken = getOAuthTokenFromIAM()
        val response = apiService.getResendNotificationContent(
                portalName,
                id,
                fullViewUrl,
                resendTypeJson,
                accessToken
            )

        updateNotificationDetails(false, response.notification)
    } catch (ex: Exception) {
        val (errorMessage, showError) = getError(ex)
        updateError(forwardDetails, errorMessage, showError)
    }
}
