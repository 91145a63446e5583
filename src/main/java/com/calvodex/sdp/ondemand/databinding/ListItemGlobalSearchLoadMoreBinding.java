package com.calvodex.sdp.ondemand.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.textview.MaterialTextView;

/**
 * Holds a loading animation and a label inside a constraint layout.
 */
public final class ListItemGlobalSearchLoadMoreBinding implements ViewBinding {
  public final ConstraintLayout rootLayout;

  public final LottieAnimationView loadingAnimation;

  public final MaterialTextView labelText;

  /**
   * The root is stored in rootLayout, and the other arguments keep their roles.
   */
  public ListItemGlobalSearchLoadMoreBinding(ConstraintLayout rootView,
      LottieAnimationView loadingAnimation, MaterialTextView labelText) {
    this.rootLayout = rootView;
    this.loadingAnimation = loadingAnimation;
    this.labelText = labelText;
  }
}
