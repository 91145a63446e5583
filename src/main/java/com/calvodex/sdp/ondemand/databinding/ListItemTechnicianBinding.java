package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

/**
 * Row of a worklog owner to pick: photo, name, e-mail and the selected mark.
 */
public final class ListItemTechnicianBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivProfilePicture;

  @NonNull
  public final AppCompatTextView tvTechnician;

  @NonNull
  public final AppCompatTextView tvEmail;

  @NonNull
  public final AppCompatImageView ivSelected;

  public ListItemTechnicianBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView ivProfilePicture, @NonNull AppCompatTextView tvTechnician, @NonNull AppCompatTextView tvEmail, @NonNull AppCompatImageView ivSelected) {
    this.rootView = rootView;
    this.ivProfilePicture = ivProfilePicture;
    this.tvTechnician = tvTechnician;
    this.tvEmail = tvEmail;
    this.ivSelected = ivSelected;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTechnicianBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemTechnicianBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_technician, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemTechnicianBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.iv_profile_picture;
      AppCompatImageView ivProfilePicture = ViewBindings.findChildViewById(rootView, id);
      if (ivProfilePicture == null) {
        break missingId;
      }

      id = R.id.tv_technician;
      AppCompatTextView tvTechnician = ViewBindings.findChildViewById(rootView, id);
      if (tvTechnician == null) {
        break missingId;
      }

      id = R.id.tv_email;
      AppCompatTextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.iv_selected;
      AppCompatImageView ivSelected = ViewBindings.findChildViewById(rootView, id);
      if (ivSelected == null) {
        break missingId;
      }

      return new ListItemTechnicianBinding((LinearLayout) rootView, ivProfilePicture, tvTechnician, tvEmail, ivSelected);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
