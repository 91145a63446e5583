/*
 * Creates PendingApprovalDetailViewModel with the request id, view type and approval level id
 * given to the factory, which also lets code outside the package build it even though its
 * constructor is package-private. A request for any class that is not
 * PendingApprovalDetailViewModel or one of its supertypes throws IllegalArgumentException.
 */
package com.calvodex.sdp.ondemand.viewmodels;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

public class PendingApprovalDetailViewModelFactory implements ViewModelProvider.Factory {

    private String reqId;

    private String viewType;

    private String approvalLevelId;

    public PendingApprovalDetailViewModelFactory(String reqId, String viewType, String approvalLevelId) {
        this.reqId = reqId;
        this.viewType = viewType;
        this.approvalLevelId = approvalLevelId;
    }

    @Override
    @NonNull
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (!modelClass.isAssignableFrom(PendingApprovalDetailViewModel.class))
            throw new IllegalArgumentException("Unknown ViewModel class");

        return (T) new PendingApprovalDetailViewModel(reqId, viewType, approvalLevelId);
    }
}
