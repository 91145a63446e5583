/*
 * Holds typed references to an error layout made of an icon, a message and one action button under
 * a LinearLayout root. Callers inflate through either overload, which always ends in bind. bind
 * resolves icon, message and retry_or_logout_button in that order and returns a binding only when
 * all three exist; otherwise it throws naming the first missing id.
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
import com.google.android.material.button.MaterialButton;

/**
 * Binding for the error state of a request page: icon, message and the retry (or logout) button.
 */
public final class LayoutRequestDetailsErrorBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView message;

  @NonNull
  public final MaterialButton retryOrLogoutButton;

  /**
   * Public, so the fields can be set directly from existing views, skipping bind's checks.
   */
  public LayoutRequestDetailsErrorBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon, @NonNull TextView message, @NonNull MaterialButton retryOrLogoutButton) {
    this.rootView = rootView;
    this.icon = icon;
    this.message = message;
    this.retryOrLogoutButton = retryOrLogoutButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRequestDetailsErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRequestDetailsErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and then adding manually keeps the same bind path for both cases.
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_request_details_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRequestDetailsErrorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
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

      // The view with this id must be a MaterialButton; otherwise the result of the generic lookup
      // fails to cast at this assignment.
      id = R.id.retry_or_logout_button;
      MaterialButton retryOrLogoutButton = ViewBindings.findChildViewById(rootView, id);
      if (retryOrLogoutButton == null) {
        break missingId;
      }

      return new LayoutRequestDetailsErrorBinding((LinearLayout) rootView, icon, message, retryOrLogoutButton);
    }
    // For example, a layout lacking message but having retry_or_logout_button still reports
    // message, since the search stops at the first null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
