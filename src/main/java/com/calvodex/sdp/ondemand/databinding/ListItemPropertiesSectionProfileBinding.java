/*
 * Binds a profile row of a section: a LinearLayout root holding a ShapeableImageView avatar and
 * two AppCompatTextView lines. bind checks the avatar, the primary text and the secondary text in
 * that order, and stops at the first absent one. Both inflate forms end in bind, so freshly
 * inflated views and views supplied from elsewhere are validated the same way.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import com.calvodex.sdp.ondemand.R;

public final class ListItemPropertiesSectionProfileBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ShapeableImageView avatarImage;

  @NonNull
  public final AppCompatTextView primaryText;

  @NonNull
  public final AppCompatTextView secondaryText;

  /**
   * Performs no lookup; values passed here are stored unchecked, unlike those that come through
   * bind.
   */
  public ListItemPropertiesSectionProfileBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeableImageView avatarImage, @NonNull AppCompatTextView primaryText,
      @NonNull AppCompatTextView secondaryText) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemPropertiesSectionProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the XML root's layout parameters are not resolved and the view is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemPropertiesSectionProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by an explicit addView before bind rather than by the inflater;
    // with true, parent must be non-null.
    View root = inflater.inflate(R.layout.list_item_properties_section_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemPropertiesSectionProfileBinding bind(@NonNull View rootView) {
    int id;
    // Example: if section_profile_primary_text is missing, id holds that value when the block is
    // exited, the secondary text is never looked up, and the exception names the primary text.
    missingId: {
      id = R.id.section_profile_avatar_image;
      ShapeableImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }
      id = R.id.section_profile_primary_text;
      AppCompatTextView primaryText = ViewBindings.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }
      id = R.id.section_profile_secondary_text;
      AppCompatTextView secondaryText = ViewBindings.findChildViewById(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }

      // Types must match the layout: the root must be a LinearLayout, and each findChildViewById
      // result is assigned to its declared type, so a view of another type throws
      // ClassCastException.
      return new ListItemPropertiesSectionProfileBinding((LinearLayout) rootView, avatarImage, primaryText, secondaryText);
    }
    // Reached only through a break, with id naming the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
