/*
 * Binds the audit empty-message layout to its LinearLayout root, an ImageView and a TextView. bind
 * looks for emptyMessageImage, then emptyMessageText, and either returns a binding with both or
 * throws NullPointerException naming the first missing one; the inflate overloads inflate the
 * layout and call bind.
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
 * Empty panel of the audit asset lists: an image and a message.
 */
public final class LayoutAuditEmptyMessageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView emptyMessageImage;

  @NonNull
  public final TextView emptyMessageText;

  /**
   * Private, so the only instances are those bind returns.
   */
  private LayoutAuditEmptyMessageBinding(@NonNull LinearLayout rootView, @NonNull ImageView emptyMessageImage, @NonNull TextView emptyMessageText) {
    this.rootView = rootView;
    this.emptyMessageImage = emptyMessageImage;
    this.emptyMessageText = emptyMessageText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAuditEmptyMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and does not attach, leaving the caller to add the root somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAuditEmptyMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is told not to attach so it returns the new root; attaching afterwards requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_audit_empty_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAuditEmptyMessageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.emptyMessageImage;
      ImageView emptyMessageImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessageImage == null) {
        break missingId;
      }

      // Reached only if the image was found; if both are missing, the image is the one reported.
      id = R.id.emptyMessageText;
      TextView emptyMessageText = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessageText == null) {
        break missingId;
      }

      // Casting the root last means a wrong root class shows up only after the children pass.
      return new LayoutAuditEmptyMessageBinding((LinearLayout) rootView, emptyMessageImage, emptyMessageText);
    }
    // The missing id becomes a package:id/name string in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
