/*
 * Binds a notification row: a MaterialCardView root holding an icon, a title, a time text and a
 * read-or-unread image. inflate creates the card unattached, attaches it only when asked, and
 * passes it to bind. bind casts the root first, then looks up the four children in order. It
 * returns the binding when all exist and otherwise throws a NullPointerException naming the first
 * missing id.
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
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

public final class ListItemNotificationsBinding implements ViewBinding {
  /**
   * Read by getRoot. bind passes the same card for rootCard, so both fields point to one view.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView rootCard;

  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final MaterialTextView titleText;

  @NonNull
  public final MaterialTextView timeText;

  @NonNull
  public final ImageView ivReadOrUnread;

  public ListItemNotificationsBinding(@NonNull MaterialCardView rootView, @NonNull MaterialCardView rootCard, @NonNull AppCompatImageView iconImage, @NonNull MaterialTextView titleText, @NonNull MaterialTextView timeText, @NonNull ImageView ivReadOrUnread) {
    this.rootView = rootView;
    this.rootCard = rootCard;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.timeText = timeText;
    this.ivReadOrUnread = ivReadOrUnread;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemNotificationsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_notifications, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemNotificationsBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      // The cast runs before the lookups, so a root that is not a MaterialCardView throws
      // ClassCastException before any child is checked.
      MaterialCardView rootCard = (MaterialCardView) rootView;

      // The icon is checked first, so with both icon and title absent the icon's id is reported.
      id = R.id.iconImage;
      AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.titleText;
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.timeText;
      MaterialTextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      // ivReadOrUnread is typed as ImageView, so any ImageView subclass in the layout passes,
      // while a view of an unrelated class would throw ClassCastException on assignment.
      id = R.id.ivReadOrUnread;
      ImageView ivReadOrUnread = ViewBindings.findChildViewById(rootView, id);
      if (ivReadOrUnread == null) {
        break missingId;
      }

      return new ListItemNotificationsBinding((MaterialCardView) rootView, rootCard, iconImage, titleText, timeText, ivReadOrUnread);
    }
    // getResourceName makes the message show the resource name of the id left by the failing
    // lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
