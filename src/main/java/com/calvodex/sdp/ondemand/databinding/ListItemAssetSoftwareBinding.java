package com.calvodex.sdp.ondemand.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

/**
 * Holds the name, version and status text of an asset software card.
 */
public final class ListItemAssetSoftwareBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final AppCompatTextView softwareName;

  @NonNull
  public final AppCompatTextView softwareVersion;

  @NonNull
  public final AppCompatTextView softwareStatus;

  /**
   * Only stores the views and does no checking.
   */
  public ListItemAssetSoftwareBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatTextView softwareName, @NonNull AppCompatTextView softwareVersion,
      @NonNull AppCompatTextView softwareStatus) {
    this.rootView = rootView;
    this.softwareName = softwareName;
    this.softwareVersion = softwareVersion;
    this.softwareStatus = softwareStatus;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

}
