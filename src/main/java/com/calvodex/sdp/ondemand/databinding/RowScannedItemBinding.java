package com.calvodex.sdp.ondemand.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

/**
 * Root-only binding for a scanned row.
 */
public final class RowScannedItemBinding implements ViewBinding {
  private final RelativeLayout rootView;

  private RowScannedItemBinding(RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
