/*
 * Inflates activity_deeplinking and wraps its FrameLayout root, which is the only view the binding
 * keeps.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

public final class ActivityDeeplinkingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  public ActivityDeeplinkingBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeeplinkingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeeplinkingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Layout params come from parent; addView below runs only when attachToParent is true, and
    // then parent must not be null.
    View root = inflater.inflate(R.layout.activity_deeplinking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeeplinkingBinding bind(@NonNull View rootView) {
    // No child is looked up, so bind cannot throw the missing-view exception; a root that is not a
    // FrameLayout throws ClassCastException instead.
    return new ActivityDeeplinkingBinding((FrameLayout) rootView);
  }
}
