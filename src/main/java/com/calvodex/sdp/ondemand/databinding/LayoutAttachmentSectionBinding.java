package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

/**
 * A section header made of a title and an included attachment badge.
 */
public final class LayoutAttachmentSectionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LayoutAttachmentBadgeBinding badge;

  @NonNull
  public final MaterialTextView sectionTitle;

  public LayoutAttachmentSectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutAttachmentBadgeBinding badge, @NonNull MaterialTextView sectionTitle) {
    this.rootView = rootView;
    this.badge = badge;
    this.sectionTitle = sectionTitle;
  }

  @NonNull
  public static LayoutAttachmentSectionBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent) {
    // attachToRoot is false, so the caller must add the returned root to parent itself; parent may
    // be null.
    View rootView = inflater.inflate(2131558650, parent, false);
    int id;
    missingId: {
      id = 2131362740;
      View badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }
      // A failure inside the badge names the badge's own missing child, not this layout's.
      LayoutAttachmentBadgeBinding binding_badge = LayoutAttachmentBadgeBinding.bind(badge);

      id = 2131363932;
      MaterialTextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitle == null) {
        break missingId;
      }

      // The root cast runs only after both children are found, so a wrong root type surfaces last.
      return new LayoutAttachmentSectionBinding((ConstraintLayout) rootView, binding_badge,
          sectionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
