/*
 * Calls the checklist summary endpoint when opcode is 0 and the checklist details endpoint for any
 * other opcode, passing the view model's portal name, the two stored values and the authorization
 * token.
 */
package app.dispatch

import com.calvodex.sdp.ondemand.requests.checklist.viewmodel.RequestChecklistViewmodel

internal class ChecklistApiCall(
    val viewModel: RequestChecklistViewmodel,
    val firstValue: String,
    val secondValue: String,
    val opcode: Int
) : (Any?) -> Any? {

    override fun invoke(authorization: Any?): Any? {
        return when (opcode) {
            0 -> com.calvodex.sdp.ondemand.apiservice.ApiClient.getApiService().getRequestChecklistSummary(
                viewModel.portalName, firstValue, secondValue, authorization as String
            )
            else -> com.calvodex.sdp.ondemand.apiservice.ApiClient.getApiService().getRequestChecklistDetails(
                viewModel.portalName, firstValue, secondValue, authorization as String
            )
        }
    }
}
