/*
 * Binds the attachments message layout, whose root is a FrameLayout, to three required children
 * found by the ids pb, iv_image and tv_message. Both inflate overloads inflate the layout and
 * delegate to bind, which checks the children in that order and throws NullPointerException naming
 * the first one missing.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

/**
 * Binding for the message state of the attachments screen (failure or nothing to show): image and text.
 */
public final class LayoutAttachmentsMessageBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout pb;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final TextView tvMessage;

  /**
   * Public and unchecked: it stores whatever views it is given, while bind passes only views it
   * has found.
   */
  public LayoutAttachmentsMessageBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout pb, @NonNull ImageView ivImage, @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.pb = pb;
    this.ivImage = ivImage;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAttachmentsMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAttachmentsMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses attachToRoot false so the inflated FrameLayout is returned; attaching then
    // calls parent.addView, so a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_attachments_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAttachmentsMessageBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves the failing id behind for the
    // message.
    missingId: {
      id = R.id.pb;
      LinearLayout pb = ViewBindings.findChildViewById(rootView, id);
      if (pb == null) {
        break missingId;
      }

      id = R.id.iv_image;
      // A view found under iv_image that is not an ImageView throws ClassCastException on this
      // assignment instead of the missing-view error.
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // The FrameLayout cast of the root comes last, after all three children were found.
      return new LayoutAttachmentsMessageBinding((FrameLayout) rootView, pb, ivImage, tvMessage);
    }
    // Builds the message from the resource name of the first id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
