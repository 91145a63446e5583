package com.calvodex.sdp.ondemand.requests.replyforward.viewmodel

import kotlinx.coroutines.coroutineScope

// Loads the forward content; failures are reported through the forward details state.
internal suspend fun RequestReplyForwardViewModel.getForwardDetails(
    id: String,
    fullViewUrl: String?
) {
    try {
        val accessToken = getOAuthTokenFromIAM()
        // coroutineScope makes both parallel requests children of this call, so a failure in
        // either cancels the other and is rethrown here to reach the catch below.
        coroutineScope {
            fetchForwardNotification(this@getForwardDetails, id, fullViewUrl, accessToken)
        }
    } catch (ex: Exception) {
        // Any exception, including token retrieval, ends as an error on the forward details state
        // rather than propagating.
        val (errorMessage, showError) = getError(ex)
        updateError(forwardDetails, errorMessage, showError)
    }
}
