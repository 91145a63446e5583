/*
 * Binds one checklist decision-box row, a ConstraintLayout root with six required children, to
 * typed final fields. bind looks up the children in a fixed order: title text, check box, error
 * text, progress indicator, delete button and updated-by button. It constructs the binding only
 * after every lookup succeeds; the first null ends the search and turns into an exception that
 * names that id. Because the constructor is private, every instance comes from bind, so no field
 * is ever null.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;
import com.calvodex.sdp.ondemand.R;

/**
 * Binding for one checklist decision-box row: its check box, title, error text, progress indicator, delete and updated-by buttons.
 */
public final class LayoutRequestChecklistDecisionBoxBinding implements ViewBinding {
  /**
   * Private here, so the root is reached only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialTextView textView;

  @NonNull
  public final MaterialCheckBox checkBox;

  @NonNull
  public final MaterialTextView tvError;

  @NonNull
  public final CircularProgressIndicator progressIndicator;

  @NonNull
  public final ImageButton deleteButton;

  @NonNull
  public final ImageButton ibUpdatedBy;

  private LayoutRequestChecklistDecisionBoxBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialTextView textView, @NonNull MaterialCheckBox checkBox,
      @NonNull MaterialTextView tvError, @NonNull CircularProgressIndicator progressIndicator,
      @NonNull ImageButton deleteButton, @NonNull ImageButton ibUpdatedBy) {
    this.rootView = rootView;
    this.textView = textView;
    this.checkBox = checkBox;
    this.tvError = tvError;
    this.progressIndicator = progressIndicator;
    this.deleteButton = deleteButton;
    this.ibUpdatedBy = ibUpdatedBy;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRequestChecklistDecisionBoxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRequestChecklistDecisionBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so the layout gets parent's layout params without being attached by the
    // inflater. With attachToParent true the row is added to parent before binding, which requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.layout_request_checklist_decision_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRequestChecklistDecisionBoxBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    // Order matters for the error. If both checkBox and deleteButton are missing, id still holds
    // R.id.checkBox when the block is left, so only that name appears in the message.
    missingId: {
      id = R.id.text_view;
      MaterialTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.checkBox;
      MaterialCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.tvError;
      MaterialTextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.progressIndicator;
      CircularProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      ImageButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.ibUpdatedBy;
      ImageButton ibUpdatedBy = ViewBindings.findChildViewById(rootView, id);
      if (ibUpdatedBy == null) {
        break missingId;
      }

      return new LayoutRequestChecklistDecisionBoxBinding((ConstraintLayout) rootView, textView, checkBox, tvError, progressIndicator, deleteButton, ibUpdatedBy);
    }
    // getResourceName turns the stored integer id into its package:type/name form. The
    // NullPointerException carries that name so the missing child can be found in the layout file.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
