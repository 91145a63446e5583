/*
 * Holds typed references to the six views of the approval comments sheet, so callers read them as
 * fields instead of looking them up by id. A caller either uses an inflate method, which inflates
 * the layout and hands its root to bind, or calls bind on a root that already exists. bind looks
 * up the six ids in field order and builds the binding only when it finds all of them. Otherwise
 * it throws an exception naming the first missing id. The binding keeps no state beyond these
 * final references.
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
import com.google.android.material.button.MaterialButton;

/**
 * View binding of layout/bottom_sheet_approval_comments.xml: the views its screen reaches by id.
 */
public final class BottomSheetApprovalCommentsBinding implements ViewBinding {
  /**
   * This is the view returned by getRoot: the same object passed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivApprovalProfilePhoto;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvEmailId;

  @NonNull
  public final MaterialButton btnApprovalType;

  @NonNull
  public final TextView tvApprovalStatus;

  @NonNull
  public final TextView tvReason;

  /**
   * The constructor stores the views without checking them; bind is the path that verifies each
   * one was found.
   */
  public BottomSheetApprovalCommentsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivApprovalProfilePhoto,
      @NonNull TextView tvName,
      @NonNull TextView tvEmailId,
      @NonNull MaterialButton btnApprovalType,
      @NonNull TextView tvApprovalStatus,
      @NonNull TextView tvReason) {
    this.rootView = rootView;
    this.ivApprovalProfilePhoto = ivApprovalProfilePhoto;
    this.tvName = tvName;
    this.tvEmailId = tvEmailId;
    this.btnApprovalType = btnApprovalType;
    this.tvApprovalStatus = tvApprovalStatus;
    this.tvReason = tvReason;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetApprovalCommentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated with attachToParent false, so the parent only supplies layout
   * parameters. Attaching happens separately through addView, so parent must be non-null whenever
   * attachToParent is true.
   */
  @NonNull
  public static BottomSheetApprovalCommentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_approval_comments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The cast to LinearLayout happens only after every lookup succeeds, so a root of another type
   * throws ClassCastException at that point.
   */
  @NonNull
  public static BottomSheetApprovalCommentsBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    // Lookups run in field order. For example, if both tvName and tvReason are absent, the
    // exception names tvName, because its check runs first.
    missingId: {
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

      id = R.id.tvEmailId;
      TextView tvEmailId = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailId == null) {
        break missingId;
      }

      id = R.id.btnApprovalType;
      MaterialButton btnApprovalType = ViewBindings.findChildViewById(rootView, id);
      if (btnApprovalType == null) {
        break missingId;
      }

      id = R.id.tvApprovalStatus;
      TextView tvApprovalStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvApprovalStatus == null) {
        break missingId;
      }

      id = R.id.tvReason;
      TextView tvReason = ViewBindings.findChildViewById(rootView, id);
      if (tvReason == null) {
        break missingId;
      }

      return new BottomSheetApprovalCommentsBinding((LinearLayout) rootView, ivApprovalProfilePhoto, tvName, tvEmailId, btnApprovalType, tvApprovalStatus, tvReason);
    }
    // This line is reached only through a break, with id holding the first id that was not found.
    // getResourceName turns that int into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
