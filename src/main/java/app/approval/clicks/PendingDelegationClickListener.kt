/*
 * Opens the delegation user picker for one pending approval when its module id is known. It
 * forwards the delegation flags and display id given at construction.
 */
package app.approval.clicks

import android.view.View
import com.calvodex.sdp.ondemand.approval.adapter.PendingApprovalListAdapter.ApprovalViewHolder
import com.calvodex.sdp.ondemand.approval.model.ApprovalListResponse.Approval
import com.calvodex.sdp.ondemand.approval.view.SelectUserForApprovalDelegationBottomSheet

class PendingDelegationClickListener(
    private val contextId: String?,
    private val holder: ApprovalViewHolder,
    private val moduleOperation: String,
    private val approval: Approval,
    private val moduleDisplayId: String,
    private val selfDelegation: Boolean,
    private val allowAll: Boolean,
) : View.OnClickListener{
    override fun onClick(v: View?) {
        val moduleId = contextId
        if (moduleId != null) {
            // The picker is shown in holder.clickListener's childFragmentManager without a tag, so
            // repeated taps are not checked against an already open picker.
            SelectUserForApprovalDelegationBottomSheet.newInstance(
                moduleOperation,
                moduleId,
                allowAll,
                selfDelegation,
                approval.approvalLevel.id,
                approval.id,
                moduleDisplayId
            ).show(holder.clickListener.childFragmentManager, null)
        } else {
            // Nothing is opened without a module id
            ApprovalViewHolder.ZERO_VALUE
        }
    }
}
