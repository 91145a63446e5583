/*
 * Gives typed access to the approval dialog layout's title, message, progress bar and no and yes
 * buttons, each found once by id. The inflate overloads end in bind, which looks the five children
 * up in that order and builds the object only when all are found; the first absent id is named in
 * a NullPointerException.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.button.MaterialButton;

/**
 * View binding of layout/layout_approval_dialog.xml: the views its screen reaches by id.
 */
public final class LayoutApprovalDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView approvalTitle;

  @NonNull
  public final TextView approvalMessage;

  @NonNull
  public final ProgressBar approvalProgress;

  @NonNull
  public final MaterialButton noButton;

  @NonNull
  public final MaterialButton yesButton;

  /**
   * Public, so an instance can be built directly without bind's lookups; the NonNull annotations
   * are not checked at run time.
   */
  public LayoutApprovalDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView approvalTitle,
      @NonNull TextView approvalMessage,
      @NonNull ProgressBar approvalProgress,
      @NonNull MaterialButton noButton,
      @NonNull MaterialButton yesButton) {
    this.rootView = rootView;
    this.approvalTitle = approvalTitle;
    this.approvalMessage = approvalMessage;
    this.approvalProgress = approvalProgress;
    this.noButton = noButton;
    this.yesButton = yesButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutApprovalDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutApprovalDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the dialog's root is returned rather than parent; parent, when
    // given, supplies only layout params.
    View root = inflater.inflate(R.layout.layout_approval_dialog, parent, false);
    // With attachToParent true, parent must be non-null for addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutApprovalDialogBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      // Example: if approvalTitle and approvalMessage exist but approvalProgress does not, id
      // holds R.id.approvalProgress at the break and the buttons are never searched.
      id = R.id.approvalTitle;
      TextView approvalTitle = ViewBindings.findChildViewById(rootView, id);
      if (approvalTitle == null) {
        break missingId;
      }

      id = R.id.approvalMessage;
      TextView approvalMessage = ViewBindings.findChildViewById(rootView, id);
      if (approvalMessage == null) {
        break missingId;
      }

      id = R.id.approvalProgress;
      ProgressBar approvalProgress = ViewBindings.findChildViewById(rootView, id);
      if (approvalProgress == null) {
        break missingId;
      }

      id = R.id.noButton;
      MaterialButton noButton = ViewBindings.findChildViewById(rootView, id);
      if (noButton == null) {
        break missingId;
      }

      id = R.id.yesButton;
      MaterialButton yesButton = ViewBindings.findChildViewById(rootView, id);
      if (yesButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new LayoutApprovalDialogBinding((LinearLayout) rootView, approvalTitle, approvalMessage, approvalProgress, noButton, yesButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
