/*
 * Gives typed access to an attachments section made of a title text and an included attachment
 * badge inside a LinearLayout root. inflate creates the tree and calls bind. bind locates the
 * badge include first and wraps it in LayoutAttachmentBadgeBinding, which checks the badge's own
 * children. It then exposes the root as rootLayout and finds the title.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.textview.MaterialTextView;

/**
 * Attachments section of the asset details: title and the attachment badge.
 */
public final class LayoutAttachmentSectionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LayoutAttachmentBadgeBinding badge;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final MaterialTextView sectionTitle;

  private LayoutAttachmentSectionBinding(@NonNull LinearLayout rootView, @NonNull LayoutAttachmentBadgeBinding badge, @NonNull LinearLayout rootLayout, @NonNull MaterialTextView sectionTitle) {
    this.rootView = rootView;
    this.badge = badge;
    this.rootLayout = rootLayout;
    this.sectionTitle = sectionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAttachmentSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached so the section root is returned, adding it to parent afterwards only when
   * attachToParent is true.
   */
  @NonNull
  public static LayoutAttachmentSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_attachment_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A missing badge include reports ":id/badge"; an include that is present but lacks badgeText
   * reports that id instead, thrown from the badge's own bind.
   */
  @NonNull
  public static LayoutAttachmentSectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.badge;
      View badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }
      LayoutAttachmentBadgeBinding binding_badge = LayoutAttachmentBadgeBinding.bind(badge);

      // The root itself, cast and not searched; it is the same object later passed as rootView.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.sectionTitle;
      MaterialTextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitle == null) {
        break missingId;
      }

      return new LayoutAttachmentSectionBinding((LinearLayout) rootView, binding_badge, rootLayout, sectionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
