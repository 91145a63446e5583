/*
 * Binds the sheet for changing a stage and status: a title and done button, stage and status
 * fields each as an input layout with its edit text, a stage select button, and a comment field.
 * bind looks the nine children up in field order and stops at the first missing one with a
 * NullPointerException carrying that view's resource name; only when all nine are found does it
 * cast the root and build the binding. Both inflate overloads inflate the layout unattached and
 * then call bind, so every path to an instance except the public constructor goes through those
 * checks.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding of layout/layout_change_stage_status_change.xml: the views its screen reaches by id.
 */
public final class LayoutChangeStageStatusChangeBinding implements ViewBinding {
  /**
   * Private here, so callers reach the root only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageButton ibDone;

  @NonNull
  public final TextInputLayout tilChangeStage;

  @NonNull
  public final TextInputEditText etChangeStage;

  @NonNull
  public final ImageButton ibStageSelect;

  @NonNull
  public final TextInputLayout tilChangeStatus;

  @NonNull
  public final TextInputEditText etChangeStatus;

  @NonNull
  public final TextInputLayout tilStatusComments;

  @NonNull
  public final TextInputEditText etStatusComment;

  /**
   * Public and does no checks of its own; it stores the ten views as passed.
   */
  public LayoutChangeStageStatusChangeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvTitle,
      @NonNull ImageButton ibDone,
      @NonNull TextInputLayout tilChangeStage,
      @NonNull TextInputEditText etChangeStage,
      @NonNull ImageButton ibStageSelect,
      @NonNull TextInputLayout tilChangeStatus,
      @NonNull TextInputEditText etChangeStatus,
      @NonNull TextInputLayout tilStatusComments,
      @NonNull TextInputEditText etStatusComment) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.ibDone = ibDone;
    this.tilChangeStage = tilChangeStage;
    this.etChangeStage = etChangeStage;
    this.ibStageSelect = ibStageSelect;
    this.tilChangeStatus = tilChangeStatus;
    this.etChangeStatus = etChangeStatus;
    this.tilStatusComments = tilStatusComments;
    this.etStatusComment = etStatusComment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChangeStageStatusChangeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is created detached and its layout attributes are not resolved against a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChangeStageStatusChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflated LinearLayout as the return value; a true attachToParent then calls
    // parent.addView, so parent must be non-null in that case.
    View root = inflater.inflate(R.layout.layout_change_stage_status_change, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChangeStageStatusChangeBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.ibDone;
      ImageButton ibDone = ViewBindings.findChildViewById(rootView, id);
      if (ibDone == null) {
        break missingId;
      }

      // Each input layout is checked before its edit text, so a missing tilChangeStage is reported
      // even if etChangeStage is also absent.
      id = R.id.tilChangeStage;
      TextInputLayout tilChangeStage = ViewBindings.findChildViewById(rootView, id);
      if (tilChangeStage == null) {
        break missingId;
      }

      // A view found under this id that is not a TextInputEditText throws ClassCastException on
      // assignment instead of the missing-view error.
      id = R.id.etChangeStage;
      TextInputEditText etChangeStage = ViewBindings.findChildViewById(rootView, id);
      if (etChangeStage == null) {
        break missingId;
      }

      id = R.id.ibStageSelect;
      ImageButton ibStageSelect = ViewBindings.findChildViewById(rootView, id);
      if (ibStageSelect == null) {
        break missingId;
      }

      id = R.id.tilChangeStatus;
      TextInputLayout tilChangeStatus = ViewBindings.findChildViewById(rootView, id);
      if (tilChangeStatus == null) {
        break missingId;
      }

      id = R.id.etChangeStatus;
      TextInputEditText etChangeStatus = ViewBindings.findChildViewById(rootView, id);
      if (etChangeStatus == null) {
        break missingId;
      }

      id = R.id.tilStatusComments;
      TextInputLayout tilStatusComments = ViewBindings.findChildViewById(rootView, id);
      if (tilStatusComments == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means all nine children exist.
      id = R.id.etStatusComment;
      TextInputEditText etStatusComment = ViewBindings.findChildViewById(rootView, id);
      if (etStatusComment == null) {
        break missingId;
      }

      // The root cast to LinearLayout happens only here, after every child has been found.
      return new LayoutChangeStageStatusChangeBinding((LinearLayout) rootView, tvTitle, ibDone, tilChangeStage, etChangeStage, ibStageSelect, tilChangeStatus, etChangeStatus, tilStatusComments, etStatusComment);
    }
    // If the layout had every view but tilStatusComments, id still holds that id here and the
    // message ends with its package:id/tilStatusComments name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
