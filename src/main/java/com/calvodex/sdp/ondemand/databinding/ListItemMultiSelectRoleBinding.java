/*
 * Builds a multi-select role row with a check image, a photo, a name text and a role text under a
 * ConstraintLayout root. inflate creates the layout from a resource id without attaching it and
 * looks up five children in order. It then either returns the binding or throws a
 * NullPointerException naming the first child not found.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

public final class ListItemMultiSelectRoleBinding implements ViewBinding {
  public final ConstraintLayout rootLayout;

  public final AppCompatImageView checkImage;

  public final ShapeableImageView photoImage;

  public final MaterialTextView nameText;

  public final MaterialTextView roleText;

  /**
   * The root is stored only as rootLayout, which getRoot returns.
   */
  public ListItemMultiSelectRoleBinding(ConstraintLayout rootView,
      AppCompatImageView checkImage, ShapeableImageView photoImage,
      MaterialTextView nameText, MaterialTextView roleText) {
    this.rootLayout = rootView;
    this.checkImage = checkImage;
    this.photoImage = photoImage;
    this.nameText = nameText;
    this.roleText = roleText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * There is no attach option, so a caller that wants the row attached must add getRoot() to a
   * parent itself.
   */
  public static ListItemMultiSelectRoleBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    // parent only supplies layout parameters here, because attach is false.
    View rootView = inflater.inflate(2131558775, parent, false);
    // Leaving the block keeps the id of the first required view that was not found.
    int id;
    missingId: {
      id = 2131362695;
      AppCompatImageView checkImage = ViewBindings.findChildViewById(rootView, id);
      if (checkImage == null) {
        break missingId;
      }

      // The inner layout is required like the other four lookups: if it is missing, inflate throws
      // with its id.
      id = 2131362902;
      ConstraintLayout innerLayout = ViewBindings.findChildViewById(rootView, id);
      if (innerLayout == null) {
        break missingId;
      }

      id = 2131363556;
      ShapeableImageView photoImage = ViewBindings.findChildViewById(rootView, id);
      if (photoImage == null) {
        break missingId;
      }

      id = 2131364232;
      MaterialTextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = 2131364233;
      MaterialTextView roleText = ViewBindings.findChildViewById(rootView, id);
      if (roleText == null) {
        break missingId;
      }

      // The root is cast only after every lookup succeeds; a root of another type throws
      // ClassCastException.
      ConstraintLayout rootView_ = (ConstraintLayout) rootView;
      return new ListItemMultiSelectRoleBinding(rootView_, checkImage, photoImage, nameText,
          roleText);
    }
    // getResourceName converts the id kept from the failing lookup into the name used in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
