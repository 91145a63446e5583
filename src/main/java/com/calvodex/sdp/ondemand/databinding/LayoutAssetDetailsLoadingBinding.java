/*
 * Binds the loading card layout, whose root is itself the only bound view: bind does no child
 * lookups and never throws a missing-view error, and the inflate overloads inflate the layout and
 * pass it to bind.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Loading card of the asset details pages.
 */
public final class LayoutAssetDetailsLoadingBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView cardView;

  /**
   * Private, so instances come only from bind.
   */
  private LayoutAssetDetailsLoadingBinding(@NonNull MaterialCardView rootView, @NonNull MaterialCardView cardView) {
    this.rootView = rootView;
    this.cardView = cardView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAssetDetailsLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAssetDetailsLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_asset_details_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAssetDetailsLoadingBinding bind(@NonNull View rootView) {
    // The root must be a MaterialCardView or this cast throws ClassCastException; rootView and
    // cardView then hold the same object.
    MaterialCardView cardView = (MaterialCardView) rootView;
    return new LayoutAssetDetailsLoadingBinding(cardView, cardView);
  }
}
