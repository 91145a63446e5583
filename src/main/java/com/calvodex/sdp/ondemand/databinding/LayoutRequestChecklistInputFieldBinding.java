/*
 * Inflates or binds one checklist input row whose root is a ConstraintLayout. Both inflate
 * overloads end in bind, which checks eleven child ids in a fixed order, including layout helpers
 * such as a barrier, a guideline and a top panel, and throws a NullPointerException naming the
 * first one absent. Seven of those children reach the holder as public fields; the others only
 * have to exist.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.calvodex.sdp.ondemand.R;

public final class LayoutRequestChecklistInputFieldBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageButton deleteButton;

  @NonNull
  public final MaterialCheckBox checkBox;

  @NonNull
  public final ImageButton removeButton;

  @NonNull
  public final CircularProgressIndicator progressIndicator;

  @NonNull
  public final TextInputLayout textInputLayout;

  @NonNull
  public final ImageButton ibUpdatedBy;

  @NonNull
  public final MaterialTextView textView;

  /**
   * The constructor takes textView before ibUpdatedBy, the reverse of the field declaration order,
   * so callers must pass arguments in parameter order.
   */
  public LayoutRequestChecklistInputFieldBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton deleteButton, @NonNull MaterialCheckBox checkBox,
      @NonNull ImageButton removeButton, @NonNull CircularProgressIndicator progressIndicator,
      @NonNull TextInputLayout textInputLayout, @NonNull MaterialTextView textView,
      @NonNull ImageButton ibUpdatedBy) {
    this.rootView = rootView;
    this.deleteButton = deleteButton;
    this.checkBox = checkBox;
    this.removeButton = removeButton;
    this.progressIndicator = progressIndicator;
    this.textInputLayout = textInputLayout;
    this.ibUpdatedBy = ibUpdatedBy;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRequestChecklistInputFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // The two-argument form never attaches, so parent only contributes layout parameters and may
    // be null.
    return inflate(inflater, parent, false);
  }

  @NonNull
  public static LayoutRequestChecklistInputFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false here; when attachToParent is true the root is added with addView
    // after inflation, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_request_checklist_input_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRequestChecklistInputFieldBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups start with barrierIcons, so a layout missing several children reports the barrier
      // before any button.
      id = R.id.barrierIcons;
      Barrier barrierIcons = ViewBindings.findChildViewById(rootView, id);
      if (barrierIcons == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      ImageButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.checkBox;
      MaterialCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      // The edit text must exist, but callers reach it through textInputLayout because it is not
      // stored.
      id = R.id.editText;
      TextInputEditText textInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (textInputEditText == null) {
        break missingId;
      }

      // The guideline, like the barrier and topPanel, must be present only for bind to succeed;
      // the holder exposes none of the three.
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.removeButton;
      ImageButton removeButton = ViewBindings.findChildViewById(rootView, id);
      if (removeButton == null) {
        break missingId;
      }

      id = R.id.progressIndicator;
      CircularProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      // textInputLayout comes from the snake-case id text_input_layout, while most other ids here
      // are camel case.
      id = R.id.text_input_layout;
      TextInputLayout textInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayout == null) {
        break missingId;
      }

      id = R.id.topPanel;
      ConstraintLayout topPanel = ViewBindings.findChildViewById(rootView, id);
      if (topPanel == null) {
        break missingId;
      }

      // text_view is assigned to a MaterialTextView, so the view with this id must be that type or
      // a subclass.
      id = R.id.text_view;
      MaterialTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.ibUpdatedBy;
      ImageButton ibUpdatedBy = ViewBindings.findChildViewById(rootView, id);
      if (ibUpdatedBy == null) {
        break missingId;
      }

      // Argument order follows the constructor, so textView precedes ibUpdatedBy even though the
      // ibUpdatedBy field is declared first.
      return new LayoutRequestChecklistInputFieldBinding((ConstraintLayout) rootView, deleteButton,
          checkBox, removeButton, progressIndicator, textInputLayout, textView, ibUpdatedBy);
    }
    // e.g. a row lacking ibUpdatedBy passes every other check and fails here with a message ending
    // in id/ibUpdatedBy.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
