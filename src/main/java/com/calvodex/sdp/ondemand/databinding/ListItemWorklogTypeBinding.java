package com.calvodex.sdp.ondemand.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

/**
 * Root-only binding; no child views are exposed.
 */
public final class ListItemWorklogTypeBinding implements ViewBinding {
  private final LinearLayout rootView;

  private ListItemWorklogTypeBinding(LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
