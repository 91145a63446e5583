package com.calvodex.sdp.ondemand.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

/**
 * Pairs a root layout with one view-more button; both are taken as given.
 */
public final class LayoutAssetViewMoreBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final MaterialButton viewMoreButton;

  public LayoutAssetViewMoreBinding(@NonNull RelativeLayout rootLayout,
      @NonNull MaterialButton viewMoreButton) {
    this.rootLayout = rootLayout;
    this.viewMoreButton = viewMoreButton;
  }
}
