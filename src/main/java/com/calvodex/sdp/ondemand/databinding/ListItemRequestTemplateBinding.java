/*
 * Binds a request template card: a MaterialCardView root holding an icon image, a title and a
 * subtitle. The only inflate takes two arguments; it inflates without attaching to parent and
 * never attaches, so the caller decides whether to add getRoot to a container. Four children are
 * looked up by numeric id in a fixed order, and the first absent one ends the method with an
 * exception naming it.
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
import com.calvodex.sdp.ondemand.R;

public final class ListItemRequestTemplateBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final MaterialTextView subtitleText;

  @NonNull
  public final MaterialTextView titleText;

  /**
   * Parameters run icon, title, subtitle, while the fields declare subtitle before title;
   * positional callers must follow the parameters.
   */
  public ListItemRequestTemplateBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView iconImage, @NonNull MaterialTextView titleText,
      @NonNull MaterialTextView subtitleText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemRequestTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // attachToRoot is false, so the returned card has no parent yet, though parent may still
    // supply its layout parameters.
    View rootView = inflater.inflate(R.layout.list_item_request_template, parent, false);
    int id;
    missingId: {
      // All four lookups must succeed before the binding is built. For example, a layout lacking
      // the title's id stops at the third lookup, and that id is reported.
      id = 2131362634;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = 2131362714;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = 2131364009;
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131364337;
      MaterialTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a MaterialCardView; iconImage comes from an
      // ImageView lookup, so any ImageView subclass fits there.
      return new ListItemRequestTemplateBinding((MaterialCardView) rootView, iconImage,
          titleText, subtitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
