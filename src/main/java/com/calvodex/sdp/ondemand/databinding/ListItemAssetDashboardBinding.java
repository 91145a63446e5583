package com.calvodex.sdp.ondemand.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

/**
 * Holds the icon, title and count of an asset dashboard card.
 */
public final class ListItemAssetDashboardBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView countText;

  /**
   * Only stores the views and does no checking.
   */
  public ListItemAssetDashboardBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatImageView iconImage, @NonNull AppCompatTextView titleText,
      @NonNull AppCompatTextView countText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.countText = countText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

}
