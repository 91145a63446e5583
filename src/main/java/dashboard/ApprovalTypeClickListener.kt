/*
 * Opens the approvals screen through the fragment's iDashBoardInterface, choosing the approval
 * type from the action code: 0 change, 1 request, 2 release, and any other code purchase order.
 */
package dashboard

import android.view.View
import com.calvodex.sdp.ondemand.approval.model.ApprovalType
import com.calvodex.sdp.ondemand.dashboard.approvalsummary.ApprovalSummaryFragment

class ApprovalTypeClickListener(
    val fragment: ApprovalSummaryFragment,
    val action: Int
) : View.OnClickListener {
    override fun onClick(p0: View?) {
        when (action) {
            0 -> {
                fragment.iDashBoardInterface.navigateToApprovals(ApprovalType.CHANGE_APPROVAL)
            }
            1 -> {
                fragment.iDashBoardInterface.navigateToApprovals(ApprovalType.REQUEST_APPROVAL)
            }
            2 -> {
                fragment.iDashBoardInterface.navigateToApprovals(ApprovalType.RELEASE_APPROVAL)
            }
            else -> {
                // Any code outside 0 to 2, such as 3 or -1, ends up here.
                fragment.iDashBoardInterface.navigateToApprovals(ApprovalType.PURCHASE_ORDER_APPROVAL)
            }
        }
    }
}
