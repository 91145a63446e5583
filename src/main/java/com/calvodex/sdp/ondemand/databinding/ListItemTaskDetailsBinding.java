/*
 * Wraps a CoordinatorLayout root that is set once through the private constructor and returned
 * unchanged by getRoot.
 */
package com.calvodex.sdp.ondemand.databinding;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

public final class ListItemTaskDetailsBinding implements ViewBinding {
  private final CoordinatorLayout rootView;

  private ListItemTaskDetailsBinding(CoordinatorLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }
}
