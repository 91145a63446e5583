/*
 * Binds the asset lists' empty-message layout: an icon, a message text and a retry button under a
 * LinearLayout root. Inflating through either overload or binding an existing view both go through
 * bind, which checks the three children in the order icon, message, tryAgain and throws
 * NullPointerException naming the first one missing.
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
 * Empty or error panel of the asset lists: an icon, a message and the try-again button.
 */
public final class LayoutAssetsEmptyMessageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView message;

  @NonNull
  public final MaterialButton tryAgain;

  /**
   * Private constructor; a binding exists only once bind has found all three views.
   */
  private LayoutAssetsEmptyMessageBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon, @NonNull TextView message, @NonNull MaterialButton tryAgain) {
    this.rootView = rootView;
    this.icon = icon;
    this.message = message;
    this.tryAgain = tryAgain;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAssetsEmptyMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAssetsEmptyMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the method gets the new root back, then adds it to parent itself when
    // asked; parent may be null only if attachToParent is false.
    View root = inflater.inflate(R.layout.layout_assets_empty_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAssetsEmptyMessageBinding bind(@NonNull View rootView) {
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

      // tryAgain is checked last, so a layout missing both message and tryAgain reports message.
      id = R.id.tryAgain;
      MaterialButton tryAgain = ViewBindings.findChildViewById(rootView, id);
      if (tryAgain == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other class throws ClassCastException here.
      return new LayoutAssetsEmptyMessageBinding((LinearLayout) rootView, icon, message, tryAgain);
    }
    // getResourceName turns the numeric id into its package:id/name form for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
