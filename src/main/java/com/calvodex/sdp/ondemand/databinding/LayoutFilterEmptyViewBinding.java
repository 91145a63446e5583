/*
 * Wraps the inflated filter empty-state layout, giving direct access to its image and message. The
 * inflate overloads feed bind, which requires both children and throws naming the first one
 * missing. The root stays private and is reached only through getRoot.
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
 * Binding for the filter list's empty state: an image and a message.
 */
public final class LayoutFilterEmptyViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView filterEmptyImage;

  @NonNull
  public final TextView filterEmptyMessageTv;

  private LayoutFilterEmptyViewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView filterEmptyImage, @NonNull TextView filterEmptyMessageTv) {
    this.rootView = rootView;
    this.filterEmptyImage = filterEmptyImage;
    this.filterEmptyMessageTv = filterEmptyMessageTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFilterEmptyViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFilterEmptyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so parent only supplies layout params; a non-null parent is required when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_filter_empty_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFilterEmptyViewBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      // Lookup order decides the report: with both children absent, the message names
      // filter_empty_image.
      id = R.id.filter_empty_image;
      ImageView filterEmptyImage = ViewBindings.findChildViewById(rootView, id);
      if (filterEmptyImage == null) {
        break missingId;
      }

      id = R.id.filter_empty_message_tv;
      TextView filterEmptyMessageTv = ViewBindings.findChildViewById(rootView, id);
      if (filterEmptyMessageTv == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a root of another type throws ClassCastException after
      // both children were found.
      return new LayoutFilterEmptyViewBinding((LinearLayout) rootView, filterEmptyImage, filterEmptyMessageTv);
    }
    // getResourceName turns the failing id into its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
