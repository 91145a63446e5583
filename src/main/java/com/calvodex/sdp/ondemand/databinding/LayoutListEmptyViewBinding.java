/*
 * Wraps the inflated list empty view, exposing its icon and message plus the root under two names.
 * bind looks up the icon, then the message, and throws at the first one missing. It then builds
 * the instance with the cast root passed twice.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

/**
 * View binding of layout/layout_list_empty_view.xml: the empty/error panel a list screen includes
 * (change list: includedEmptyView). Its root carries the id root_container, so rootContainer is the root.
 */
public final class LayoutListEmptyViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * rootContainer and rootView refer to the same object. rootView is private, so outside code
   * reaches the root through getRoot or this field.
   */
  @NonNull
  public final RelativeLayout rootContainer;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView message;

  private LayoutListEmptyViewBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout rootContainer,
      @NonNull ImageView icon, @NonNull TextView message) {
    this.rootView = rootView;
    this.rootContainer = rootContainer;
    this.icon = icon;
    this.message = message;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutListEmptyViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutListEmptyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; parent must be non-null when attachToParent is true, because addView is
    // then called on it.
    View root = inflater.inflate(R.layout.layout_list_empty_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutListEmptyViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // findChildViewById searches below the root and does not match the root itself, which is why
      // rootContainer is taken by cast below rather than looked up.
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // Both casts target the same object; a root that is not a RelativeLayout throws
      // ClassCastException here, after both children were found.
      RelativeLayout rootContainer = (RelativeLayout) rootView;
      return new LayoutListEmptyViewBinding((RelativeLayout) rootView, rootContainer, icon, message);
    }
    // With both children absent, the message names icon, the first id in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
