package com.calvodex.sdp.ondemand.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

/**
 * Holds the title, message and retry text shown when an asset update fails.
 */
public final class ListItemAssetUpdateFailedBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final MaterialTextView errorTitle;

  @NonNull
  public final MaterialTextView errorMessage;

  @NonNull
  public final MaterialTextView retryText;

  /**
   * Only stores the views and does no checking.
   */
  public ListItemAssetUpdateFailedBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialTextView errorTitle, @NonNull MaterialTextView errorMessage,
      @NonNull MaterialTextView retryText) {
    this.rootView = rootView;
    this.errorTitle = errorTitle;
    this.errorMessage = errorMessage;
    this.retryText = retryText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

}
