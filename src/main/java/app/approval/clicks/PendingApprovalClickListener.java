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
    public final boolean approveFlag;

    public PendingApprovalClickListener(String str, String str2, PendingApprovalListAdapter.ApprovalViewHolder approvalViewHolder, String str3, String str4, ApprovalListResponse.Approval approval, boolean z11, int mode) {
        this.mode = mode;
        this.requestId = str;
        this.statusId = str2;
        this.viewHolder = approvalViewHolder;
        this.comments = str3;
        this.remarks = str4;
        this.approval = approval;
        this.approveFlag = z11;
    }

    public void onClick(View view) {
        if (this.requestId != null && this.statusId != null) {
            this.viewHolder.clickListener.onApprovalActionClicked(this.comments, this.requestId, this.remarks, this.approval.getApprovalLevel().getId(), this.approval.getId(), this.statusId, this.approveFlag);
        }
    }
}
