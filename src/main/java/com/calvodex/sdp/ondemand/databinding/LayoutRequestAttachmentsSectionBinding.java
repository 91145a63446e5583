/*
 * Gives typed access to the attachments section layout: a LinearLayout root, an inner LinearLayout
 * row and a count text view. Inflation always goes through bind, which resolves attachmentsLayout
 * and then attachmentsCount by id. It builds the binding only when both are found; otherwise it
 * throws with the missing id's resource name.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

/**
 * Binding for the attachments row of a request page: the clickable row and its count.
 */
public final class LayoutRequestAttachmentsSectionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout attachmentsLayout;

  @NonNull
  public final TextView attachmentsCount;

  /**
   * Public constructor that sets the fields as given, with no id checks.
   */
  public LayoutRequestAttachmentsSectionBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout attachmentsLayout, @NonNull TextView attachmentsCount) {
    this.rootView = rootView;
    this.attachmentsLayout = attachmentsLayout;
    this.attachmentsCount = attachmentsCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRequestAttachmentsSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRequestAttachmentsSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false, so the inflater only borrows parent's layout params. Adding to
    // parent happens next, only when asked, and needs parent to be non-null.
    View root = inflater.inflate(R.layout.layout_request_attachments_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRequestAttachmentsSectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.attachments_layout;
      LinearLayout attachmentsLayout = ViewBindings.findChildViewById(rootView, id);
      if (attachmentsLayout == null) {
        break missingId;
      }

      id = R.id.attachments_count;
      TextView attachmentsCount = ViewBindings.findChildViewById(rootView, id);
      if (attachmentsCount == null) {
        break missingId;
      }

      // rootView must be a LinearLayout for this cast. The two children come from
      // ViewBindings.findChildViewById, which searches below rootView rather than rootView itself.
      return new LayoutRequestAttachmentsSectionBinding((LinearLayout) rootView, attachmentsLayout, attachmentsCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
