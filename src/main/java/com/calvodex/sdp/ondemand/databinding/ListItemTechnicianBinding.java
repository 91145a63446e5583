/*
 * Gives typed access to the four required child views of the list_item_technician row. Both
 * inflate overloads create the tree and pass its root to bind. bind finds each child by id and
 * either returns the binding or throws naming the first missing one.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

/**
 * Row of a technician to pick: photo, name, email and the selected mark.
 */
public final class ListItemTechnicianBinding implements ViewBinding {
  /**
   * Public and final; it is the same object that getRoot returns, typed as ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivUserProfile;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView emailText;

  @NonNull
  public final ImageView ivSelected;

  /**
   * Public, so a binding can also be built from views the caller already has; nothing here checks
   * them.
   */
  public ListItemTechnicianBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivUserProfile, @NonNull TextView nameText, @NonNull TextView emailText, @NonNull ImageView ivSelected) {
    this.rootView = rootView;
    this.ivUserProfile = ivUserProfile;
    this.nameText = nameText;
    this.emailText = emailText;
    this.ivSelected = ivSelected;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTechnicianBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemTechnicianBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the row root that bind casts, not the
    // parent.
    View root = inflater.inflate(R.layout.list_item_technician, parent, false);
    // With true, the parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemTechnicianBinding bind(@NonNull View rootView) {
    // Set before each lookup, so on break it names the view that was not found.
    int id;
    missingId: {
      id = R.id.iv_user_profile;
      ImageView ivUserProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivUserProfile == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.email_text;
      TextView emailText = ViewBindings.findChildViewById(rootView, id);
      if (emailText == null) {
        break missingId;
      }

      id = R.id.iv_selected;
      ImageView ivSelected = ViewBindings.findChildViewById(rootView, id);
      if (ivSelected == null) {
        break missingId;
      }

      return new ListItemTechnicianBinding((ConstraintLayout) rootView, ivUserProfile, nameText, emailText, ivSelected);
    }
    // For example, a row without email_text leaves id at R.id.email_text and reports
    // <package>:id/email_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
