package com.calvodex.sdp.ondemand.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

/**
 * Holds the two dialog buttons and the animation; the text view passed in is accepted but not
 * stored.
 */
public final class LayoutLogoutDialogBinding implements ViewBinding {
  @NonNull
  public final MaterialButton positiveButton;

  @NonNull
  public final MaterialButton negativeButton;

  @NonNull
  public final LottieAnimationView animationView;

  public LayoutLogoutDialogBinding(@NonNull MaterialButton positiveButton,
      @NonNull MaterialButton negativeButton, @NonNull LottieAnimationView animationView,
      @NonNull MaterialTextView textView) {
    this.positiveButton = positiveButton;
    this.negativeButton = negativeButton;
    this.animationView = animationView;
  }
}
