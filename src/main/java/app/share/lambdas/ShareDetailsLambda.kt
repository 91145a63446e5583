/*
 * Fetches share data for one request id once an OAuth token arrives, using the view model's
 * lazyHelper and portal name. Mode 0 asks for share details limited to entry ids, and every other
 * mode asks for share meta info.
 */
package app.share.lambdas

import com.calvodex.sdp.ondemand.requests.details.share.viewmodel.RequestShareViewModel

internal class ShareDetailsLambda(
    private val viewModel: RequestShareViewModel,
    private val requestId: String,
    private val mode: Int,
) : (Any) -> Any {
    /**
     * A token that is not a String throws ClassCastException.
     */
    override fun invoke(oAuthToken: Any): Any = when (mode) {
        0 -> {
            // Only the ids of the shared entries are requested.
            val listInfo = com.google.gson.Gson().toJson(
                mapOf(
                    "list_info" to mapOf("fields_required" to arrayOf("id"))
                ))
            viewModel.lazyHelper.value.getRequestShareDetails(viewModel.portalName, requestId, listInfo, oAuthToken as String)
        }
        else -> viewModel.lazyHelper.value.getRequestShareMetaInfo(
            viewModel.portalName,
            requestId,
            oAuthToken as String
        )
    }
}
