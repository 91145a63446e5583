/*
 * Gives typed access to an inflated layout whose root is a ConstraintLayout holding an ImageView
 * and a TextView. Both inflate overloads pass their root to bind, which checks the two children in
 * turn and throws a NullPointerException naming the first one it cannot find.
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
 * View binding of layout/layout_approval_message.xml: the views its screen reaches by id.
 */
public final class LayoutApprovalMessageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView svgMessage;

  @NonNull
  public final TextView tvErrorMessage;

  public LayoutApprovalMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView svgMessage,
      @NonNull TextView tvErrorMessage) {
    this.rootView = rootView;
    this.svgMessage = svgMessage;
    this.tvErrorMessage = tvErrorMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutApprovalMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutApprovalMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always left to addView below, which needs a non-null parent when attachToParent
    // is true. The parent, when present, still lets the inflater create the root's layout params.
    View root = inflater.inflate(R.layout.layout_approval_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutApprovalMessageBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.svgMessage;
      // svgMessage is checked first, so if both children are missing the message names svgMessage
      // rather than tvErrorMessage.
      ImageView svgMessage = ViewBindings.findChildViewById(rootView, id);
      if (svgMessage == null) {
        break missingId;
      }

      id = R.id.tvErrorMessage;
      TextView tvErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMessage == null) {
        break missingId;
      }

      // Casting fails with ClassCastException if the root handed to bind is not a
      // ConstraintLayout.
      return new LayoutApprovalMessageBinding((ConstraintLayout) rootView, svgMessage, tvErrorMessage);
    }
    // Only reached by a break; id then holds the child that was not found, and its full resource
    // name ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
