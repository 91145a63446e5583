package com.calvodex.sdp.ondemand.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Row that holds a nested quantity-toggle binding next to its label.
 */
public final class ResourceQuantityItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout itemLayout;

  @NonNull
  public final LayoutToggleQuantityBinding placeToggleQuantity;

  @NonNull
  public final TextView resourceText;

  public ResourceQuantityItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout itemLayout,
      @NonNull LayoutToggleQuantityBinding placeToggleQuantity, @NonNull TextView resourceText) {
    this.rootView = rootView;
    this.itemLayout = itemLayout;
    this.placeToggleQuantity = placeToggleQuantity;
    this.resourceText = resourceText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
