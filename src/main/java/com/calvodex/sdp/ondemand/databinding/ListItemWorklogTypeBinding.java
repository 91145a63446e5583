/*
 * Binds the worklog type row, a LinearLayout holding a name text and a selection image. inflate
 * inflates the layout unattached, attaches it on request, and calls bind. bind requires both
 * children and throws naming the first one that is absent.
 */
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
 * Row of a worklog type to pick: name and the selected mark.
 */
public final class ListItemWorklogTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView tvName;

  @NonNull
  public final AppCompatImageView ivSelected;

  /**
   * Public, so a binding can be built without the checks in bind; the views passed in should
   * belong to one row.
   */
  public ListItemWorklogTypeBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView tvName, @NonNull AppCompatImageView ivSelected) {
    this.rootView = rootView;
    this.tvName = tvName;
    this.ivSelected = ivSelected;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemWorklogTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is neither attached nor given container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemWorklogTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true; the row is attached before bind checks
    // its children.
    View root = inflater.inflate(R.layout.list_item_worklog_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemWorklogTypeBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    // The name is checked before the image, so if both are missing the name's id is reported.
    missingId: {
      id = R.id.tv_name;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.iv_selected;
      AppCompatImageView ivSelected = ViewBindings.findChildViewById(rootView, id);
      if (ivSelected == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new ListItemWorklogTypeBinding((LinearLayout) rootView, tvName, ivSelected);
    }
    // The resource name of the failed id goes into the message so the missing view is identified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
