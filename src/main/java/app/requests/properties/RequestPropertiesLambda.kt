/*
 * Turns an OAuth token into one of three request-related API calls on the shared `ApiClient`
 * service, chosen by the `call` code and using the view model's portal name. The result is
 * returned as `Any`, so the caller must know which call was made.
 */
package app.requests.properties

import com.calvodex.sdp.ondemand.requests.properties.viewmodel.RequestPropertiesViewModel

class RequestPropertiesLambda(
    val viewModel: RequestPropertiesViewModel,
    val argument: String,
    val call: Int
) : (String) -> Any {
    /**
     * Code 0 fetches request detail and code 1 fetches answered resources, both with `argument` as
     * their second value; any other code fetches template details for the view model's
     * `requestId`, with `argument` passed after it.
     */
    override fun invoke(oAuthToken: String): Any = when (call) {
        SetupRequest -> com.calvodex.sdp.ondemand.apiservice.ApiClient.getApiService().getRequestDetail(viewModel.portalName, argument, oAuthToken)
        LoggedRuleRequest -> com.calvodex.sdp.ondemand.apiservice.ApiClient.getApiService().getRequestAnsweredResources(viewModel.portalName, argument, oAuthToken)
        else -> com.calvodex.sdp.ondemand.apiservice.ApiClient.getApiService().getRequestTemplateDetails(viewModel.portalName, viewModel.requestId, argument, oAuthToken)
    }

    companion object {
        const val SetupRequest = 0
        const val LoggedRuleRequest = 1
    }
}
