/*
 * Wraps an inflated empty-message layout so callers reach its image and text directly instead of
 * looking them up each time. Both inflate overloads end in bind, which looks up the two required
 * children and throws if either is missing. The private constructor only stores what bind found.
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
 * Empty or error panel: an image and a message.
 */
public final class LayoutEmptyMessageViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivEmptyMessage;

  @NonNull
  public final TextView tvEmptyMessage;

  private LayoutEmptyMessageViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivEmptyMessage, @NonNull TextView tvEmptyMessage) {
    this.rootView = rootView;
    this.ivEmptyMessage = ivEmptyMessage;
    this.tvEmptyMessage = tvEmptyMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEmptyMessageViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEmptyMessageViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets parent supply layout params. Attaching is
    // done separately below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_empty_message_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEmptyMessageViewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in order and the block is left at the first miss, so if both children are absent
    // the exception names ivEmptyMessage only.
    missingId: {
      id = R.id.ivEmptyMessage;
      ImageView ivEmptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (ivEmptyMessage == null) {
        break missingId;
      }

      id = R.id.tvEmptyMessage;
      TextView tvEmptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyMessage == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a root of another type throws ClassCastException here,
      // after both children were found.
      return new LayoutEmptyMessageViewBinding((LinearLayout) rootView, ivEmptyMessage, tvEmptyMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
