/*
 * Binds a service catalogue card whose MaterialCardView root holds a title and a description text.
 * There is no inflate here, so the caller inflates the layout and passes the view to bind, which
 * finds description_text and then title_text.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import com.calvodex.sdp.ondemand.R;

public final class ListItemServiceCatalogueBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final MaterialTextView descriptionText;

  @NonNull
  public final MaterialTextView titleText;

  /**
   * Parameter order is description before title; positional callers must not swap them.
   */
  public ListItemServiceCatalogueBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialTextView descriptionText, @NonNull MaterialTextView titleText) {
    this.rootView = rootView;
    this.descriptionText = descriptionText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemServiceCatalogueBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If both ids are missing, description_text is reported, because it is checked first.
      id = R.id.description_text;
      MaterialTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.title_text;
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a MaterialCardView.
      return new ListItemServiceCatalogueBinding((MaterialCardView) rootView, descriptionText,
          titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
