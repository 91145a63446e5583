package com.calvodex.sdp.ondemand.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

/**
 * Holds the name and details text of an asset audit site card.
 */
public final class ListItemFenteTroSiteBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final AppCompatTextView siteName;

  @NonNull
  public final AppCompatTextView siteDetails;

  /**
   * Only stores the views; the root is the card itself.
   */
  public ListItemFenteTroSiteBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatTextView siteName, @NonNull AppCompatTextView siteDetails) {
    this.rootView = rootView;
    this.siteName = siteName;
    this.siteDetails = siteDetails;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

}
