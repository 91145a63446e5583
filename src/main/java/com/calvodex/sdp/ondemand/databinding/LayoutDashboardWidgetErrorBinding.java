/*
 * Binds the image and message views of R.layout.layout_dashboard_widget_error. Each inflate
 * overload inflates without attaching and then calls bind. bind looks up ivErrorImage and then
 * tvErrorMessage under the root and builds the binding only if both exist. A missing one ends in a
 * NullPointerException that carries its resource name.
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
 * The error state of a dashboard widget: an image and the message.
 */
public final class LayoutDashboardWidgetErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivErrorImage;

  @NonNull
  public final TextView tvErrorMessage;

  public LayoutDashboardWidgetErrorBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivErrorImage, @NonNull TextView tvErrorMessage) {
    this.rootView = rootView;
    this.ivErrorImage = ivErrorImage;
    this.tvErrorMessage = tvErrorMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDashboardWidgetErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDashboardWidgetErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false, so bind receives the layout root itself. Attaching is done by
    // the addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_dashboard_widget_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDashboardWidgetErrorBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.ivErrorImage;
      ImageView ivErrorImage = ViewBindings.findChildViewById(rootView, id);
      if (ivErrorImage == null) {
        break missingId;
      }

      id = R.id.tvErrorMessage;
      TextView tvErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMessage == null) {
        break missingId;
      }

      return new LayoutDashboardWidgetErrorBinding((LinearLayout) rootView, ivErrorImage, tvErrorMessage);
    }
    // This is reached only by a break, with id holding the child that was not found.
    // getResourceName renders it as package:id/entry, for example package:id/tvErrorMessage when
    // the image exists but the text does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
