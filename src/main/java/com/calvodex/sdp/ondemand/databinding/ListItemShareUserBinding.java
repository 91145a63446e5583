/*
 * Binds a shared user row from an existing view. bind finds the remove button, a divider and the
 * name text by numeric id in that order, and uses the ConstraintLayout root both as rootView and
 * as contentLayout.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

public final class ListItemShareUserBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final View dividerView;

  @NonNull
  public final ImageButton removeButton;

  @NonNull
  public final MaterialTextView nameText;

  /**
   * Argument order is root, button, divider, content layout, name; bind passes the same object in
   * the first and fourth positions.
   */
  public ListItemShareUserBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton removeButton, @NonNull View dividerView,
      @NonNull ConstraintLayout contentLayout, @NonNull MaterialTextView nameText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.dividerView = dividerView;
    this.removeButton = removeButton;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemShareUserBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = 2131362065;
      ImageButton removeButton = ViewBindings.findChildViewById(rootView, id);
      if (removeButton == null) {
        break missingId;
      }

      id = 2131362305;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      // The cast comes after the first two lookups, so a missing button or divider is reported
      // before a wrong root type would surface as ClassCastException.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = 2131364265;
      MaterialTextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // Because contentLayout is the root, setting padding or visibility on it affects the whole
      // row.
      return new ListItemShareUserBinding(contentLayout, removeButton, dividerView,
          contentLayout, nameText);
    }
    // id names the first of the three lookups that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
