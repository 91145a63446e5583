/*
 * Gives typed access to the approval error message layout's text view and constraint layout, found
 * by id in that order under a linear-layout root; bind builds the object only when both are
 * present.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

/**
 * View binding of layout/layout_approval_error_message.xml: the views its screen reaches by id.
 */
public final class LayoutApprovalErrorMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final ConstraintLayout clSubErrorMessage;

  /**
   * Public, so an instance can be built directly without bind's lookups; the NonNull annotations
   * are not checked at run time.
   */
  public LayoutApprovalErrorMessageBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvMessage,
      @NonNull ConstraintLayout clSubErrorMessage) {
    this.rootView = rootView;
    this.tvMessage = tvMessage;
    this.clSubErrorMessage = clSubErrorMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutApprovalErrorMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutApprovalErrorMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so this layout's root is returned; parent, when given, supplies only
    // layout params.
    View root = inflater.inflate(R.layout.layout_approval_error_message, parent, false);
    // With attachToParent true, parent must be non-null for addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutApprovalErrorMessageBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // Checked only after tvMessage is found, so when both are absent the message names
      // tvMessage.
      id = R.id.clSubErrorMessage;
      ConstraintLayout clSubErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (clSubErrorMessage == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new LayoutApprovalErrorMessageBinding((LinearLayout) rootView, tvMessage, clSubErrorMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
