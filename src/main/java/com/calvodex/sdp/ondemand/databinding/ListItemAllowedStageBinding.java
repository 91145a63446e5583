/*
 * Inflates or binds a ConstraintLayout row made of three plain View children and a
 * MaterialTextView label. bind requires all four, checked in the order divider1, divider,
 * divider2, stage_name, and throws on the first one absent. The constructor also stores the label
 * and two of the Views under second field names, so callers can use either name to reach the same
 * view.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.calvodex.sdp.ondemand.R;

public final class ListItemAllowedStageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final MaterialTextView stageName;

  // The stage strip reads the row's three connector views and its label under these names.
  @NonNull
  public final View prevLink;

  @NonNull
  public final View stageIndicator;

  @NonNull
  public final View nextLink;

  @NonNull
  public final MaterialTextView tvStage;

  public ListItemAllowedStageBinding(@NonNull ConstraintLayout rootView, @NonNull View divider1,
      @NonNull View divider, @NonNull View divider2, @NonNull MaterialTextView stageName) {
    this.rootView = rootView;
    this.divider = divider2;
    // stageName and tvStage are the same MaterialTextView, so text set through one is visible
    // through the other.
    this.stageName = stageName;
    // prevLink receives the divider1 view and stageIndicator the divider view, matching the order
    // in which bind looks them up.
    this.prevLink = divider1;
    this.stageIndicator = divider;
    this.nextLink = divider2;
    this.tvStage = stageName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemAllowedStageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemAllowedStageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; parent only shapes the layout params and must be non-null when
    // attachToParent is true, since addView is then called on it.
    View root = inflater.inflate(R.layout.list_item_allowed_stage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemAllowedStageBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      // Checked second: if divider1 is found but this lookup returns null, the exception names
      // divider rather than divider2 or stage_name, because the later lookups never run.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.stage_name;
      MaterialTextView stageName = ViewBindings.findChildViewById(rootView, id);
      if (stageName == null) {
        break missingId;
      }

      return new ListItemAllowedStageBinding((ConstraintLayout) rootView, divider1, divider,
          divider2, stageName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
