/*
 * Wraps an inflated layout whose root is a LinearLayout, holding an ImageView and a TextView as
 * typed fields so callers need no id lookups. Both inflate overloads end in bind, which checks
 * each required child before building the instance.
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
 * View binding of layout/layout_approval_levels_error.xml: the views its screen reaches by id.
 */
public final class LayoutApprovalLevelsErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivSorry;

  @NonNull
  public final TextView tvErrorDescription;

  public LayoutApprovalLevelsErrorBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivSorry,
      @NonNull TextView tvErrorDescription) {
    this.rootView = rootView;
    this.ivSorry = ivSorry;
    this.tvErrorDescription = tvErrorDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutApprovalLevelsErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutApprovalLevelsErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; when attachToParent is true the root is added
    // afterwards with addView, so parent must then be non-null. A non-null parent still lets the
    // inflater build layout params for the root.
    View root = inflater.inflate(R.layout.layout_approval_levels_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutApprovalLevelsErrorBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.ivSorry;
      ImageView ivSorry = ViewBindings.findChildViewById(rootView, id);
      if (ivSorry == null) {
        break missingId;
      }

      id = R.id.tvErrorDescription;
      TextView tvErrorDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorDescription == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout, or a ClassCastException is thrown
      // after both lookups pass.
      return new LayoutApprovalLevelsErrorBinding((LinearLayout) rootView, ivSorry, tvErrorDescription);
    }
    // Reached only through a break: with ivSorry found but tvErrorDescription absent, id still
    // holds R.id.tvErrorDescription, and getResourceName turns it into the full package:id/entry
    // name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
