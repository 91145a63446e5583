/*
 * Wraps the inflated loading-failure layout: its LinearLayout root, also exposed as
 * llLoadingFailure, plus an icon and a message. bind casts the root first, then looks up the icon
 * and then the text. It throws naming the first child missing.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

/**
 * The failure state of a list: a centred icon and message.
 */
public final class LayoutLoadingFailureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * llLoadingFailure is the same object as rootView; since rootView is private, this field and
   * getRoot are the public handles to the root.
   */
  @NonNull
  public final LinearLayout llLoadingFailure;

  @NonNull
  public final ImageView ivLoadingFailure;

  @NonNull
  public final TextView tvLoadingFailure;

  private LayoutLoadingFailureBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llLoadingFailure,
      @NonNull ImageView ivLoadingFailure, @NonNull TextView tvLoadingFailure) {
    this.rootView = rootView;
    this.llLoadingFailure = llLoadingFailure;
    this.ivLoadingFailure = ivLoadingFailure;
    this.tvLoadingFailure = tvLoadingFailure;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLoadingFailureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLoadingFailureBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached; parent must be non-null when attachToParent is true, because addView is
    // then called on it.
    View root = inflater.inflate(R.layout.layout_loading_failure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLoadingFailureBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      // findChildViewById does not match the root itself, hence the cast. The cast happens before
      // any lookup, so a root of the wrong type fails with ClassCastException even when both
      // children exist.
      LinearLayout llLoadingFailure = (LinearLayout) rootView;

      id = R.id.ivLoadingFailure;
      ImageView ivLoadingFailure = ViewBindings.findChildViewById(rootView, id);
      if (ivLoadingFailure == null) {
        break missingId;
      }

      // With both children absent, the exception names ivLoadingFailure, since it is checked
      // first.
      id = R.id.tvLoadingFailure;
      TextView tvLoadingFailure = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingFailure == null) {
        break missingId;
      }

      return new LayoutLoadingFailureBinding((LinearLayout) rootView, llLoadingFailure, ivLoadingFailure,
          tvLoadingFailure);
    }
    // Reached only through a break; getResourceName gives the readable name appended to the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
