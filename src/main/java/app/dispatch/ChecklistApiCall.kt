package app.dispatch

import com.calvodex.sdp.ondemand.requests.checklist.viewmodel.RequestChecklistViewmodel

/**
 * Builds a checklist request from the authorization token that invoke receives.
 */
class ChecklistApiCall(
    val viewModel: RequestChecklistViewmodel,
    val firstValue: String,
    val secondValue: String,
    val opcode: Int
) : (Any?) -> Any? {

    override fun invoke(authorization: Any?): Any? {
        // Opcode 0 fetches the summary; every other value fetches the details.
        return when (opcode) {
            0 -> viewModel.lazyHelper.value.getRequestChecklistSummary(
                viewModel.portalName, firstValue, secondValue, authorization as String
            )
            else -> viewModel.lazyHelper.value.getRequestChecklistDetails(
                viewModel.portalName, firstValue, secondValue, authorization as String
            )
        }
    }
}
