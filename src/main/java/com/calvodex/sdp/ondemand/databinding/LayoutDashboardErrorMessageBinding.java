/*
 * Gives typed access to a RelativeLayout holding an error icon and an error text. inflate creates
 * the tree and passes it to bind. bind resolves both children by integer-literal ids and throws
 * with the missing child's resource name.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import com.calvodex.sdp.ondemand.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutDashboardErrorMessageBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView errorIcon;

  @NonNull
  public final TextView errorText;

  /**
   * Public, so an instance can also be built directly from an existing root, icon and text.
   */
  public LayoutDashboardErrorMessageBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView errorIcon, @NonNull TextView errorText) {
    this.rootView = rootView;
    this.errorIcon = errorIcon;
    this.errorText = errorText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDashboardErrorMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so the layout root is returned; with attachToParent true, parent
   * must be non-null.
   */
  @NonNull
  public static LayoutDashboardErrorMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_dashboard_error_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The icon is searched before the text, each by its literal id. If the literal matches no
   * resource, the name lookup for the message throws Resources.NotFoundException instead of the
   * NullPointerException.
   */
  @NonNull
  public static LayoutDashboardErrorMessageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = 2131362655;
      ImageView errorIcon = ViewBindings.findChildViewById(rootView, id);
      if (errorIcon == null) {
        break missingId;
      }

      id = 2131364036;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new LayoutDashboardErrorMessageBinding((RelativeLayout) rootView, errorIcon, errorText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
