package com.calvodex.sdp.ondemand.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

/**
 * Holds the title, count and status text of an asset requests card.
 */
public final class ListItemAssetRequestsBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final AppCompatTextView requestTitle;

  @NonNull
  public final AppCompatTextView requestCount;

  @NonNull
  public final AppCompatTextView requestStatus;

  /**
   * Only stores the views and does no checking.
   */
  public ListItemAssetRequestsBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatTextView requestTitle, @NonNull AppCompatTextView requestCount,
      @NonNull AppCompatTextView requestStatus) {
    this.rootView = rootView;
    this.requestTitle = requestTitle;
    this.requestCount = requestCount;
    this.requestStatus = requestStatus;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

}
