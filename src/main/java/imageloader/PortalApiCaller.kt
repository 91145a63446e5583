/*
 * Calls one of two repository endpoints with the given OAuth token. Kind 0 fetches the
 * notification summary for the view model's portal, and any other kind fetches the portal list
 * using a freshly built list-info JSON.
 */
package imageloader

import com.calvodex.sdp.ondemand.portals.buildListInfoJson
import com.calvodex.sdp.ondemand.portals.viewmodel.PortalsViewModel

class PortalApiCaller(
    private val viewModel: PortalsViewModel,
    private val kind: Int,
) : (String) -> Any {
    override fun invoke(oAuthToken: String): Any {
        return if (kind == 0) {
            viewModel.lazyRepository.value.getNotificationSummary(viewModel.portalName, oAuthToken)
        } else {
            val listInfo = buildListInfoJson()
            viewModel.lazyRepository.value.getPortalsList(listInfo, oAuthToken)
        }
    }
}
