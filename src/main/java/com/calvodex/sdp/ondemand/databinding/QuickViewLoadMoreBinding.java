/*
 * Wraps a MaterialCardView root that is set once by the private constructor and handed back by
 * getRoot.
 */
package com.calvodex.sdp.ondemand.databinding;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

public final class QuickViewLoadMoreBinding implements ViewBinding {
  private final MaterialCardView rootView;

  private QuickViewLoadMoreBinding(MaterialCardView rootView) {
    this.rootView = rootView;
  }

  @Override
  public MaterialCardView getRoot() {
    return rootView;
  }
}
