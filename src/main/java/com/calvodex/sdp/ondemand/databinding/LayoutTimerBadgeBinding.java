/*
 * Pairs a ConstraintLayout root with one MaterialTextView, both passed to the public constructor;
 * with no inflate or bind method here, the caller must locate both views itself before building
 * it.
 */
package com.calvodex.sdp.ondemand.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

public final class LayoutTimerBadgeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialTextView timerText;

  public LayoutTimerBadgeBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialTextView timerText) {
    this.rootView = rootView;
    this.timerText = timerText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

}
