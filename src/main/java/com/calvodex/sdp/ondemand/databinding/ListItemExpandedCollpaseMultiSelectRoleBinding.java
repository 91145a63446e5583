/*
 * Binds one role row. The row has a LinearLayout root holding three image views, a name text, and
 * a LinearLayout details block with a description text. inflate builds the row from its layout and
 * passes it to bind, and bind can also wrap an existing row view. bind looks up the six children
 * strictly in field order. It throws on the first one that is absent, so every returned instance
 * has all six fields set.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

/**
 * View binding of layout/list_item_expanded_collpase_multi_select_role.xml: the views its screen reaches by id.
 */
public final class ListItemExpandedCollpaseMultiSelectRoleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivExpandCollapseRoleSelected;

  @NonNull
  public final TextView tvRoleName;

  @NonNull
  public final ImageView ivExpandCollapseRole;

  @NonNull
  public final ImageView ivExpandCollapseGroupDropDown;

  /**
   * A nested LinearLayout found by id below the root. It holds its own reference, apart from
   * rootView, which stays private behind getRoot.
   */
  @NonNull
  public final LinearLayout layDetails;

  @NonNull
  public final TextView tvRoleDescription;

  public ListItemExpandedCollpaseMultiSelectRoleBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivExpandCollapseRoleSelected,
      @NonNull TextView tvRoleName,
      @NonNull ImageView ivExpandCollapseRole,
      @NonNull ImageView ivExpandCollapseGroupDropDown,
      @NonNull LinearLayout layDetails,
      @NonNull TextView tvRoleDescription) {
    this.rootView = rootView;
    this.ivExpandCollapseRoleSelected = ivExpandCollapseRoleSelected;
    this.tvRoleName = tvRoleName;
    this.ivExpandCollapseRole = ivExpandCollapseRole;
    this.ivExpandCollapseGroupDropDown = ivExpandCollapseGroupDropDown;
    this.layDetails = layDetails;
    this.tvRoleDescription = tvRoleDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemExpandedCollpaseMultiSelectRoleBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row gets no container layout parameters until it is added.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemExpandedCollpaseMultiSelectRoleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters, but attaching stays off. The row is added by hand
    // only when requested.
    View root = inflater.inflate(R.layout.list_item_expanded_collpase_multi_select_role, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemExpandedCollpaseMultiSelectRoleBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.ivExpandCollapseRoleSelected;
      ImageView ivExpandCollapseRoleSelected = ViewBindings.findChildViewById(rootView, id);
      if (ivExpandCollapseRoleSelected == null) {
        break missingId;
      }

      id = R.id.tvRoleName;
      TextView tvRoleName = ViewBindings.findChildViewById(rootView, id);
      if (tvRoleName == null) {
        break missingId;
      }

      id = R.id.ivExpandCollapseRole;
      ImageView ivExpandCollapseRole = ViewBindings.findChildViewById(rootView, id);
      if (ivExpandCollapseRole == null) {
        break missingId;
      }

      id = R.id.ivExpandCollapseGroupDropDown;
      ImageView ivExpandCollapseGroupDropDown = ViewBindings.findChildViewById(rootView, id);
      if (ivExpandCollapseGroupDropDown == null) {
        break missingId;
      }

      id = R.id.layDetails;
      LinearLayout layDetails = ViewBindings.findChildViewById(rootView, id);
      if (layDetails == null) {
        break missingId;
      }

      // The last lookup, so a missing description is detected only after the five earlier views
      // were found.
      id = R.id.tvRoleDescription;
      TextView tvRoleDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvRoleDescription == null) {
        break missingId;
      }

      // Reached only when all six lookups returned a view.
      return new ListItemExpandedCollpaseMultiSelectRoleBinding((LinearLayout) rootView, ivExpandCollapseRoleSelected, tvRoleName, ivExpandCollapseRole, ivExpandCollapseGroupDropDown, layDetails, tvRoleDescription);
    }
    // Example: if the details block is absent, id holds R.id.layDetails from the step that broke,
    // and the description lookup never runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
