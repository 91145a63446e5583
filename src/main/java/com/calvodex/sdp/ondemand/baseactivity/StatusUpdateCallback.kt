package com.calvodex.sdp.ondemand.baseactivity

import androidx.fragment.app.Fragment
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.requests.fieldsupdate.RequestStatusCommentDialog

/**
 * Result of a status dialog attached to the dashboard (see FragmentAttachDispatcher): the requests
 * the dialog was opened for are closed with the fields it collected. mode picks the action; the
 * dashboard only opens the close dialog, so 0 is the one defined.
 */
class StatusUpdateCallback(
    private val mode: Int,
    private val fragment: Fragment,
    private val activity: DashboardActivity
) : (SDPObject?, Map<String, Any?>?) -> Unit {

    override fun invoke(status: SDPObject?, fields: Map<String, Any?>?) {
        when (mode) {
            0 -> {
                // The close dialog carries the selected request ids; without them there is
                // nothing to close.
                val requestIds = fragment.arguments
                    ?.getStringArrayList(RequestStatusCommentDialog.KEY_REQUEST_IDS_ARRAY) ?: return
                // Null entries are dropped, as the close body takes only present values.
                val body = fields?.filterValues { it != null }?.mapValues { it.value!! }
                activity.requestActionsViewModel.performRequestBulkClose(requestIds, body)
            }
        }
    }
}
