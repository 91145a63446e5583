package com.calvodex.sdp.ondemand.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the name and email text views of an approver selection row.
 */
public final class ListItemApproverSelectionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView approverName;

  @NonNull
  public final AppCompatTextView approverEmail;

  /**
   * Only stores the views and does no checking.
   */
  public ListItemApproverSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView approverName, @NonNull AppCompatTextView approverEmail) {
    this.rootView = rootView;
    this.approverName = approverName;
    this.approverEmail = approverEmail;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

}
