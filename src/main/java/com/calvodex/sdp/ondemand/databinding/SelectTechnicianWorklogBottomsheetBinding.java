/*
 * Wraps a ConstraintLayout root that is set once by the private constructor and returned unchanged
 * by getRoot.
 */
package com.calvodex.sdp.ondemand.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class SelectTechnicianWorklogBottomsheetBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  private SelectTechnicianWorklogBottomsheetBinding(ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
