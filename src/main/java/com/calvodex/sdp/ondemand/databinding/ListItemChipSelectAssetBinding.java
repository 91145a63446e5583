package com.calvodex.sdp.ondemand.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.chip.Chip;

/**
 * Holds the chip used to show a selected asset.
 */
public final class ListItemChipSelectAssetBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Chip assetChip;

  /**
   * Only stores the views and does no checking.
   */
  public ListItemChipSelectAssetBinding(@NonNull RelativeLayout rootView,
      @NonNull Chip assetChip) {
    this.rootView = rootView;
    this.assetChip = assetChip;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

}
