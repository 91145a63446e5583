/*
 * Builds a value on demand for approval screens, chosen by kind. Kind 0 reads a string array
 * resource from a PendingApprovalsFragment. Any other kind fetches the AllApprovalViewModel scoped
 * to a SubmitForApprovalBottomSheet. The fragment's actual class must match its kind, or the cast
 * throws.
 */
package com.calvodex.sdp.ondemand.approval.view;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.calvodex.sdp.ondemand.approval.viewmodel.AllApprovalViewModel;

import kotlin.jvm.functions.Function0;

public final class ApprovalLazyProvider implements Function0 {
    public final int kind;
    public final Fragment fragment;

    public ApprovalLazyProvider(Fragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ((PendingApprovalsFragment) this.fragment).getResources().getStringArray(2130903059);
            default:
                return (AllApprovalViewModel) new ViewModelProvider((SubmitForApprovalBottomSheet) this.fragment).get(AllApprovalViewModel.class);
        }
    }
}
