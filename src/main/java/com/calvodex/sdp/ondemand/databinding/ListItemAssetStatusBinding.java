package com.calvodex.sdp.ondemand.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

/**
 * Holds the label and value of an asset status card; the label and value use different text view
 * types.
 */
public final class ListItemAssetStatusBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final AppCompatTextView statusLabel;

  @NonNull
  public final MaterialTextView statusValue;

  /**
   * Only stores the views and does no checking.
   */
  public ListItemAssetStatusBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatTextView statusLabel, @NonNull MaterialTextView statusValue) {
    this.rootView = rootView;
    this.statusLabel = statusLabel;
    this.statusValue = statusValue;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

}
