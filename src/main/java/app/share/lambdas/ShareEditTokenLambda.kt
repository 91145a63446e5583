/*
 * Sends share settings for a request once an OAuth token arrives. Both modes build the JSON from
 * the requestId passed in. Mode 0 then calls updateRequestShare, and every other mode calls
 * shareRequest. The API path uses viewModel.requestId, not that parameter.
 */
package app.share.lambdas

import com.calvodex.sdp.ondemand.requests.details.share.viewmodel.RequestShareEditViewmodel

internal class ShareEditTokenLambda(
    private val viewModel: RequestShareEditViewmodel,
    private val requestId: String,
    private val mode: Int,
) : (Any) -> Any {
    override fun invoke(oAuthToken: Any): Any = when (mode) {
        0 -> {
            val shareJson = viewModel.buildShareJson(requestId)
            // The update also needs viewModel.comments. Either null field throws
            // NullPointerException before any call is made.
            com.calvodex.sdp.ondemand.apiservice.ApiService.create().updateRequestShare(
                viewModel.portalName,
                viewModel.requestId!!,
                viewModel.comments!!,
                shareJson,
                oAuthToken as String
            )
        }
        else -> {
            val shareJson = viewModel.buildShareJson(requestId)
            com.calvodex.sdp.ondemand.apiservice.ApiService.create().shareRequest(
                viewModel.portalName,
                viewModel.requestId!!,
                shareJson,
                oAuthToken as String
            )
        }
    }
}
