/*
 * Binds an already-inflated empty-state layout, finding an icon, a retry button and a message text
 * under the given root and keeping them with it in final fields. The item chooser and module
 * filter bindings call bind on the included child view they found.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.calvodex.sdp.ondemand.R;

public final class LayoutEmptyMessageBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final TextView message;

  public LayoutEmptyMessageBinding(@NonNull RelativeLayout rootView, @NonNull ImageView icon,
      @NonNull MaterialButton button, @NonNull TextView message) {
    this.rootView = rootView;
    this.icon = icon;
    this.button = button;
    this.message = message;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEmptyMessageBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup leaves its id in id and breaks here, and the code after the block turns
    // that id into a full resource name, e.g. a missing button yields a message ending in
    // id/retry.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }
      // The cast runs only after the icon is found, so a root that is not a RelativeLayout but
      // also lacks the icon gets the missing-view exception rather than a ClassCastException.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.retry;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.text;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      return new LayoutEmptyMessageBinding(layout, icon, button, message);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
