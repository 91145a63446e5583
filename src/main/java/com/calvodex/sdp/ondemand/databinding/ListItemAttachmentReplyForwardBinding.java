/*
 * Inflates a MaterialCardView row and binds an AppCompatImageView, an ImageView and a
 * MaterialTextView into final fields. Its single inflate never attaches to parent and has no bind
 * counterpart, so callers attach the root themselves. The layout and child ids are integer
 * literals, and the first id whose lookup returns null is reported in a NullPointerException.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

public final class ListItemAttachmentReplyForwardBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final AppCompatImageView attachmentIcon;

  @NonNull
  public final ImageView actionIcon;

  @NonNull
  public final MaterialTextView attachmentName;

  public ListItemAttachmentReplyForwardBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatImageView attachmentIcon, @NonNull ImageView actionIcon,
      @NonNull MaterialTextView attachmentName) {
    this.rootView = rootView;
    this.attachmentIcon = attachmentIcon;
    this.actionIcon = actionIcon;
    this.attachmentName = attachmentName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemAttachmentReplyForwardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // parent, possibly null, only supplies layout params; with attachToRoot false the inflater
    // returns the card itself.
    View rootView = inflater.inflate(2131558736, parent, false);
    int id;
    missingId: {
      // If this first lookup fails, id stays 2131362561 and getResourceName resolves that value
      // for the message.
      id = 2131362561;
      AppCompatImageView attachmentIcon = ViewBindings.findChildViewById(rootView, id);
      if (attachmentIcon == null) {
        break missingId;
      }

      id = 2131362659;
      ImageView actionIcon = ViewBindings.findChildViewById(rootView, id);
      if (actionIcon == null) {
        break missingId;
      }

      id = 2131364043;
      MaterialTextView attachmentName = ViewBindings.findChildViewById(rootView, id);
      if (attachmentName == null) {
        break missingId;
      }

      // Runs only after all three lookups succeed; a root that is not a MaterialCardView throws
      // ClassCastException here.
      return new ListItemAttachmentReplyForwardBinding((MaterialCardView) rootView, attachmentIcon,
          actionIcon, attachmentName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
