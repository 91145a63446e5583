/*
 * Gives typed access to an attachment badge under a ConstraintLayout root: a badge text plus title
 * and subtitle texts. inflate creates the tree and hands it to bind, which finds the three
 * children in order. The section binding in this package uses this class for its nested badge
 * include.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.textview.MaterialTextView;

public final class LayoutAttachmentBadgeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A MaterialTextView, unlike the plain TextView title and subtitle; a view with this id of
   * another type fails the cast when bind assigns it.
   */
  @NonNull
  public final MaterialTextView badgeText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  private LayoutAttachmentBadgeBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialTextView badgeText, @NonNull TextView subtitleText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.badgeText = badgeText;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAttachmentBadgeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is false so the returned view is the badge root; attachToParent true needs a
   * non-null parent.
   */
  @NonNull
  public static LayoutAttachmentBadgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_attachment_badge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run badgeText, subtitleText, titleText; if badgeText exists but subtitleText does not,
   * the exception names subtitleText and titleText is not searched. The root must be a
   * ConstraintLayout.
   */
  @NonNull
  public static LayoutAttachmentBadgeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.badgeText;
      MaterialTextView badgeText = ViewBindings.findChildViewById(rootView, id);
      if (badgeText == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new LayoutAttachmentBadgeBinding((ConstraintLayout) rootView, badgeText, subtitleText, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
