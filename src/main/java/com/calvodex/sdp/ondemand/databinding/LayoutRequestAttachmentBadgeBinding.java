/*
 * Wraps the attachment badge layout, a FrameLayout root holding one text view, so callers reach
 * that child through a field instead of a lookup. The inflate overloads inflate the layout and
 * hand the root to bind, which fails with a NullPointerException naming the id when the text view
 * is absent.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

/**
 * Binding for the attachment count badge of a request page.
 */
public final class LayoutRequestAttachmentBadgeBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView txtAttachmentBadge;

  /**
   * Public, so a caller can build the binding from views it already holds, without the id check
   * that bind performs.
   */
  public LayoutRequestAttachmentBadgeBinding(@NonNull FrameLayout rootView, @NonNull TextView txtAttachmentBadge) {
    this.rootView = rootView;
    this.txtAttachmentBadge = txtAttachmentBadge;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRequestAttachmentBadgeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRequestAttachmentBadgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_request_attachment_badge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRequestAttachmentBadgeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.txt_attachment_badge;
      TextView txtAttachmentBadge = ViewBindings.findChildViewById(rootView, id);
      if (txtAttachmentBadge == null) {
        break missingId;
      }

      // The cast expects the layout root to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new LayoutRequestAttachmentBadgeBinding((FrameLayout) rootView, txtAttachmentBadge);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
