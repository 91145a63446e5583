/*
 * Inflates a MaterialCardView row and collects four children, an image button, an image and two
 * text views, into final fields. There is a single inflate and it never attaches the row to
 * parent, so attaching is left to the caller. The lookups and the missing-view check run inline in
 * inflate rather than in a separate bind, so a view inflated elsewhere cannot be wrapped by this
 * class.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

public final class ListItemAddRequestAttachmentsBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final AppCompatImageButton removeButton;

  @NonNull
  public final AppCompatImageView attachmentIcon;

  @NonNull
  public final MaterialTextView attachmentName;

  @NonNull
  public final MaterialTextView attachmentSize;

  public ListItemAddRequestAttachmentsBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatImageButton removeButton, @NonNull AppCompatImageView attachmentIcon,
      @NonNull MaterialTextView attachmentName, @NonNull MaterialTextView attachmentSize) {
    this.rootView = rootView;
    this.removeButton = removeButton;
    this.attachmentIcon = attachmentIcon;
    this.attachmentName = attachmentName;
    this.attachmentSize = attachmentSize;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemAddRequestAttachmentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // The integer literal is passed as the layout resource; parent, which may be null, only
    // informs the layout params because attachToRoot is false.
    View rootView = inflater.inflate(2131558713, parent, false);
    // If the first lookup succeeds and the second returns null, id still holds 2131362659 when
    // control leaves the block, and that value is what getResourceName resolves for the message.
    int id;
    missingId: {
      id = 2131362561;
      AppCompatImageButton removeButton = ViewBindings.findChildViewById(rootView, id);
      if (removeButton == null) {
        break missingId;
      }

      id = 2131362659;
      AppCompatImageView attachmentIcon = ViewBindings.findChildViewById(rootView, id);
      if (attachmentIcon == null) {
        break missingId;
      }

      id = 2131364043;
      MaterialTextView attachmentName = ViewBindings.findChildViewById(rootView, id);
      if (attachmentName == null) {
        break missingId;
      }

      id = 2131364044;
      MaterialTextView attachmentSize = ViewBindings.findChildViewById(rootView, id);
      if (attachmentSize == null) {
        break missingId;
      }

      // Reached only when all four lookups returned non-null; the cast throws ClassCastException
      // if the layout's root is not a MaterialCardView.
      return new ListItemAddRequestAttachmentsBinding((MaterialCardView) rootView, removeButton,
          attachmentIcon, attachmentName, attachmentSize);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
