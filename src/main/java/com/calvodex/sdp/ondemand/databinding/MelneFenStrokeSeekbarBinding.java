/*
 * Wraps a MaterialCardView root that is set once through the private constructor and returned by
 * getRoot.
 */
package com.calvodex.sdp.ondemand.databinding;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

public final class MelneFenStrokeSeekbarBinding implements ViewBinding {
  private final MaterialCardView rootView;

  private MelneFenStrokeSeekbarBinding(MaterialCardView rootView) {
    this.rootView = rootView;
  }

  @Override
  public MaterialCardView getRoot() {
    return rootView;
  }
}
