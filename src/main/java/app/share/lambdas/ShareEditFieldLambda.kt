package app.share.lambdas

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.requests.details.share.viewmodel.RequestShareEditViewmodel

/**
 * Implements a one-argument function so it can be handed to RxFunctionAdapter; mode is fixed at
 * construction and picks one of two unrelated behaviours.
 */
internal class ShareEditFieldLambda(
    private val viewModel: RequestShareEditViewmodel,
    private val mode: Int,
) : (Any) -> Any {
    // Mode 0 turns a share field key into its display label; any other mode takes an OAuth token and calls the API.
    override fun invoke(value: Any): Any = when (mode) {
        // A non-String value fails the cast here; unknown keys come back unchanged.
        0 -> when (value as String) {
            "shared_technicians.technicians" -> viewModel.getString(R.string.technicians)
            "shared_technicians.groups" -> viewModel.getString(R.string.technician_groups)
            "shared_requesters.requesters" -> viewModel.getString(R.string.shared_requesters)
            else -> value
        }
        else -> com.calvodex.sdp.ondemand.apiservice.ApiService.create().removeRequestShare(
            viewModel.portalName, viewModel.requestId!!, viewModel.comments!!, value as String
        )
    }
}
