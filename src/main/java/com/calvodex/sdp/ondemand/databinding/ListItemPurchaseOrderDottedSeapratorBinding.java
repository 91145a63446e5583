package com.calvodex.sdp.ondemand.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * The layout has no child views with ids, so only the root is kept, and it is private.
 */
public final class ListItemPurchaseOrderDottedSeapratorBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  public ListItemPurchaseOrderDottedSeapratorBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
