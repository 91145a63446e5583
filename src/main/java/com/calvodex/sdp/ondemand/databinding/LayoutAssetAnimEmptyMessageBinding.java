/*
 * Binds an inflated panel whose root is a LinearLayout, holding a LottieAnimationView and a
 * TextView as typed fields. Both inflate overloads go through bind, which checks the animation
 * first, then the text, before calling the private constructor.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.airbnb.lottie.LottieAnimationView;
import com.calvodex.sdp.ondemand.R;

/**
 * Empty or error panel with an animation and a message.
 */
public final class LayoutAssetAnimEmptyMessageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LottieAnimationView emptyAnim;

  @NonNull
  public final TextView emptyMessage;

  private LayoutAssetAnimEmptyMessageBinding(@NonNull LinearLayout rootView, @NonNull LottieAnimationView emptyAnim, @NonNull TextView emptyMessage) {
    this.rootView = rootView;
    this.emptyAnim = emptyAnim;
    this.emptyMessage = emptyMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAssetAnimEmptyMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root is left detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAssetAnimEmptyMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView rather than by the inflater, and only when attachToParent is
    // true; parent must then be non-null.
    View root = inflater.inflate(R.layout.layout_asset_anim_empty_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAssetAnimEmptyMessageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.emptyAnim;
      // Checked first, so when both children are missing the message names emptyAnim.
      LottieAnimationView emptyAnim = ViewBindings.findChildViewById(rootView, id);
      if (emptyAnim == null) {
        break missingId;
      }

      id = R.id.emptyMessage;
      TextView emptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessage == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout, or a ClassCastException is thrown once
      // both lookups have passed.
      return new LayoutAssetAnimEmptyMessageBinding((LinearLayout) rootView, emptyAnim, emptyMessage);
    }
    // id holds whichever child broke out of the block, and its full resource name is put into the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
