/*
 * Maps a tab index to a request-detail API call, run once an OAuth token is available: 0 fetches
 * details, 1 conversations, 2 links, and any other index attachments. The call's result is
 * returned as Any.
 */
package com.calvodex.sdp.ondemand.requests.details

class OAuthTokenInvoker(
    private val viewModel: RequestDetailsPagerViewModel,
    private val requestId: String,
    private val tabIndex: Int
) :
    Function1<String, Any> {
    override fun invoke(oAuthToken: String): Any {
        return when (tabIndex) {
            0 -> viewModel.apiService.getRequestDetails(viewModel.portalName, requestId, oAuthToken)
            1 -> viewModel.apiService.getRequestActionableConversations(viewModel.portalName, requestId, oAuthToken)
            2 -> viewModel.apiService.getRequestLinks(viewModel.portalName, requestId, oAuthToken)
            else -> viewModel.apiService.getRequestAttachments(viewModel.portalName, requestId, oAuthToken)
        }
    }
}
