/*
 * Carries the data for one approve or reject action on a pending approval row and, on click,
 * forwards it to the click listener held by that row's view holder.
 */
package app.approval.clicks;

import android.view.View;

import com.calvodex.sdp.ondemand.approval.adapter.PendingApprovalListAdapter;
import com.calvodex.sdp.ondemand.approval.model.ApprovalListResponse;

public final class PendingApprovalClickListener implements View.OnClickListener {

    // Both click variants perform the same action.
    public final int mode;
    public final String requestId;
    public final String statusId;
    public final PendingApprovalListAdapter.ApprovalViewHolder viewHolder;
    public final String comments;
    public final String remarks;
    public final ApprovalListResponse.Approval approval;
    /**
     * Passed through unchanged as the last argument of onApprovalActionClicked.
     */
    public final boolean approveFlag;

    public PendingApprovalClickListener(String requestId, String statusId, PendingApprovalListAdapter.ApprovalViewHolder viewHolder, String comments, String remarks, ApprovalListResponse.Approval approval, boolean approveFlag, int mode) {
        this.mode = mode;
        this.requestId = requestId;
        this.statusId = statusId;
        this.viewHolder = viewHolder;
        this.comments = comments;
        this.remarks = remarks;
        this.approval = approval;
        this.approveFlag = approveFlag;
    }

    /**
     * Nothing happens unless both requestId and statusId are non-null; when they are, approval and
     * its approval level must also be non-null, since their ids are read for the call.
     */
    public void onClick(View view) {
        if (this.requestId != null && this.statusId != null) {
            this.viewHolder.clickListener.onApprovalActionClicked(this.comments, this.requestId, this.remarks, this.approval.getApprovalLevel().getId(), this.approval.getId(), this.statusId, this.approveFlag);
        }
    }
}
