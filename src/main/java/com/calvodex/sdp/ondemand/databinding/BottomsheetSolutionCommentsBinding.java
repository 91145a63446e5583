/*
 * Binds the solution comment sheet so its owner reads and sets the title, text, public flag,
 * submit button and progress view through fields. The inflate overloads build the layout. bind
 * then resolves six children in a fixed order and stores them in the final fields, throwing a
 * NullPointerException named after the first absent id.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

/**
 * Add/edit sheet of a solution comment: title, text field, public check box, submit button and progress.
 */
public final class BottomsheetSolutionCommentsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialTextView title;

  @NonNull
  public final TextInputLayout commentLayout;

  @NonNull
  public final TextInputEditText commentText;

  @NonNull
  public final MaterialCheckBox publicCheckBox;

  @NonNull
  public final MaterialButton submitButton;

  /**
   * A plain ProgressBar found by id. It is not wrapped in LayoutLoadingBinding as the loading
   * overlays of the other sheets are.
   */
  @NonNull
  public final ProgressBar progress;

  /**
   * Public, and it only assigns what it is given without checks; bind is what guarantees every
   * view was found.
   */
  public BottomsheetSolutionCommentsBinding(@NonNull LinearLayout rootView, @NonNull MaterialTextView title, @NonNull TextInputLayout commentLayout, @NonNull TextInputEditText commentText, @NonNull MaterialCheckBox publicCheckBox, @NonNull MaterialButton submitButton, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.title = title;
    this.commentLayout = commentLayout;
    this.commentText = commentText;
    this.publicCheckBox = publicCheckBox;
    this.submitButton = submitButton;
    this.progress = progress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomsheetSolutionCommentsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent keeps the sheet detached and without parent LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomsheetSolutionCommentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached so the sheet's own root returns for bind. attachToParent true
    // requires a non-null parent, because addView is then called on it.
    View root = inflater.inflate(R.layout.bottomsheet_solution_comments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomsheetSolutionCommentsBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    // Lookups run title through progress; id always holds the one being searched, so a break
    // leaves the first absent id in it.
    missingId: {
      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.commentLayout;
      TextInputLayout commentLayout = ViewBindings.findChildViewById(rootView, id);
      if (commentLayout == null) {
        break missingId;
      }

      id = R.id.commentText;
      TextInputEditText commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      id = R.id.publicCheckBox;
      MaterialCheckBox publicCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (publicCheckBox == null) {
        break missingId;
      }

      id = R.id.submitButton;
      MaterialButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout for this cast, or ClassCastException follows after
      // all lookups passed.
      return new BottomsheetSolutionCommentsBinding((LinearLayout) rootView, title, commentLayout, commentText, publicCheckBox, submitButton, progress);
    }
    // If publicCheckBox were absent, the message would end in its package:id/publicCheckBox
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
