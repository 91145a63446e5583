/*
 * Gives the delegate-user bottom sheet two deferred actions, picked by kind: kind 0 asks its view
 * model for the next page of users, and any other kind builds a ConcatAdapter that shows the
 * approver rows followed by the footer rows.
 */
package com.calvodex.sdp.ondemand.approval.view;

import androidx.recyclerview.widget.ConcatAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DelegationUserLazyProvider implements Function0 {
    public final int kind;
    public final SelectUserForApprovalDelegationBottomSheet sheet;

    public DelegationUserLazyProvider(SelectUserForApprovalDelegationBottomSheet selectUserForApprovalDelegationBottomSheet, int kind) {
        this.kind = kind;
        this.sheet = selectUserForApprovalDelegationBottomSheet;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            // The start offset is the approver count plus one, so with 20 approvers listed the
            // request starts at 21, keeping the view model's current levelSelectionEvent as the
            // level.
            case 0:
                // Load the next page, starting after the items already shown
                this.sheet.getViewModel().loadUsers(this.sheet.getViewModel().levelSelectionEvent, this.sheet.approverAdapter.getItemCount() + 1, true);
                return Unit.INSTANCE;
            default:
                return new ConcatAdapter(this.sheet.approverAdapter, this.sheet.footerAdapter);
        }
    }
}
