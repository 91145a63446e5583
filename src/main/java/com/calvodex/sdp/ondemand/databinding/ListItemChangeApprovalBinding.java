/*
 * Gives typed access to the views of one change-approval row. inflate inflates the row layout and
 * hands it to bind. bind finds twelve children by id, in the same order as the constructor
 * parameters. It then builds the binding, or throws an exception naming the first missing id. The
 * root is private and reachable only through getRoot, while the child views are public final
 * fields.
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
 * View binding of layout/list_item_change_approval.xml: the views its screen reaches by id.
 */
public final class ListItemChangeApprovalBinding implements ViewBinding {
  /**
   * Private, so callers reach the root only through getRoot. bind casts it to ConstraintLayout,
   * and a root of another class throws ClassCastException there.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The image views in this row are typed as ImageView. Since findChildViewById is generic, a view
   * of a different class under one of these ids fails with ClassCastException at its assignment in
   * bind.
   */
  @NonNull
  public final ImageView ivApprovalProfilePhoto;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvDateStatus;

  @NonNull
  public final TextView tvDelegation;

  @NonNull
  public final TextView tvNoActionRequired;

  @NonNull
  public final ImageView ivTakeAction;

  @NonNull
  public final ImageView ivNeedMoreInfo;

  @NonNull
  public final ImageView ivDelegateApproval;

  @NonNull
  public final ImageView ivRevokeDelegation;

  /**
   * Typed as plain View, so any view class under R.id.approvalSeparator is accepted.
   */
  @NonNull
  public final View approvalSeparator;

  /**
   * Public, so a binding can be built from views directly. Null checks on those views happen only
   * when bind is used.
   */
  public ListItemChangeApprovalBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivApprovalProfilePhoto,
      @NonNull TextView tvName,
      @NonNull TextView tvEmail,
      @NonNull TextView tvStatus,
      @NonNull TextView tvDateStatus,
      @NonNull TextView tvDelegation,
      @NonNull TextView tvNoActionRequired,
      @NonNull ImageView ivTakeAction,
      @NonNull ImageView ivNeedMoreInfo,
      @NonNull ImageView ivDelegateApproval,
      @NonNull ImageView ivRevokeDelegation,
      @NonNull View approvalSeparator) {
    this.rootView = rootView;
    this.ivApprovalProfilePhoto = ivApprovalProfilePhoto;
    this.tvName = tvName;
    this.tvEmail = tvEmail;
    this.tvStatus = tvStatus;
    this.tvDateStatus = tvDateStatus;
    this.tvDelegation = tvDelegation;
    this.tvNoActionRequired = tvNoActionRequired;
    this.ivTakeAction = ivTakeAction;
    this.ivNeedMoreInfo = ivNeedMoreInfo;
    this.ivDelegateApproval = ivDelegateApproval;
    this.ivRevokeDelegation = ivRevokeDelegation;
    this.approvalSeparator = approvalSeparator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root is inflated without layout parameters from a container.
   */
  @NonNull
  public static ListItemChangeApprovalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attach set to false and adds the root manually when attachToParent is true. That
   * path calls addView on parent, so parent must then be non-null.
   */
  @NonNull
  public static ListItemChangeApprovalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_change_approval, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemChangeApprovalBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      // findChildViewById searches only the root's children and their subtrees. If the root is not
      // a ViewGroup, this first lookup already breaks.
      id = R.id.ivApprovalProfilePhoto;
      ImageView ivApprovalProfilePhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivApprovalProfilePhoto == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvEmail;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvDateStatus;
      TextView tvDateStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvDateStatus == null) {
        break missingId;
      }

      id = R.id.tvDelegation;
      TextView tvDelegation = ViewBindings.findChildViewById(rootView, id);
      if (tvDelegation == null) {
        break missingId;
      }

      id = R.id.tvNoActionRequired;
      TextView tvNoActionRequired = ViewBindings.findChildViewById(rootView, id);
      if (tvNoActionRequired == null) {
        break missingId;
      }

      id = R.id.ivTakeAction;
      ImageView ivTakeAction = ViewBindings.findChildViewById(rootView, id);
      if (ivTakeAction == null) {
        break missingId;
      }

      id = R.id.ivNeedMoreInfo;
      ImageView ivNeedMoreInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivNeedMoreInfo == null) {
        break missingId;
      }

      id = R.id.ivDelegateApproval;
      ImageView ivDelegateApproval = ViewBindings.findChildViewById(rootView, id);
      if (ivDelegateApproval == null) {
        break missingId;
      }

      id = R.id.ivRevokeDelegation;
      ImageView ivRevokeDelegation = ViewBindings.findChildViewById(rootView, id);
      if (ivRevokeDelegation == null) {
        break missingId;
      }

      // Last lookup. Reaching it means the eleven views before it were all found.
      id = R.id.approvalSeparator;
      View approvalSeparator = ViewBindings.findChildViewById(rootView, id);
      if (approvalSeparator == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded, so no field of the new binding is null.
      return new ListItemChangeApprovalBinding((ConstraintLayout) rootView, ivApprovalProfilePhoto, tvName, tvEmail, tvStatus, tvDateStatus, tvDelegation, tvNoActionRequired, ivTakeAction, ivNeedMoreInfo, ivDelegateApproval, ivRevokeDelegation, approvalSeparator);
    }
    // Example: if ivTakeAction is present but ivNeedMoreInfo is not, id equals
    // R.id.ivNeedMoreInfo. The message ends with its name in the package:id/ivNeedMoreInfo form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
