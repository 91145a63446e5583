/*
 * Inflates activity_request_history and binds a frame layout, an image button and a text view
 * under a RelativeLayout root. rootView is a public field, so callers can read it directly as well
 * as through getRoot. bind looks the children up in the order frame_layout, image_button,
 * text_view and stops at the first missing one.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.textview.MaterialTextView;

/**
 * Request history screen: back button, the title naming the request, and the container of the history fragment.
 */
public final class ActivityRequestHistoryBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ImageButton imageButton;

  @NonNull
  public final MaterialTextView textView;

  /**
   * No checks are made here; bind is the path that confirms each view exists before calling this.
   */
  public ActivityRequestHistoryBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout frameLayout, @NonNull ImageButton imageButton, @NonNull MaterialTextView textView) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.imageButton = imageButton;
    this.textView = textView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRequestHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRequestHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root gets layout params from parent but is not attached by the inflater; with
    // attachToParent true, addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_request_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRequestHistoryBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress, so after a break it holds the missing view's id for the
    // message below.
    int id;
    missingId: {
      id = R.id.frame_layout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.image_button;
      ImageButton imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      id = R.id.text_view;
      MaterialTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new ActivityRequestHistoryBinding((RelativeLayout) rootView, frameLayout, imageButton, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
