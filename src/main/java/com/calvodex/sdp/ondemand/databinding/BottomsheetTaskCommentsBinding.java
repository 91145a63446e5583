/*
 * Binds the task comment sheet, giving its owner the title, comment field, done button and
 * progress view as final fields. inflate builds the layout, and bind resolves the five children in
 * order, throwing a NullPointerException that names the first absent id.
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
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

/**
 * Add/edit sheet of a task comment: title, text field, done button and progress.
 */
public final class BottomsheetTaskCommentsBinding implements ViewBinding {
  /**
   * Private and returned only by getRoot; it is the view passed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialTextView tvTitle;

  @NonNull
  public final TextInputLayout tilComment;

  @NonNull
  public final TextInputEditText etComments;

  @NonNull
  public final MaterialButton btnDone;

  /**
   * A plain ProgressBar found by id, not a nested loading binding.
   */
  @NonNull
  public final ProgressBar loadingView;

  /**
   * Public and unchecked: it stores the references as given, and only bind ensures they were all
   * found.
   */
  public BottomsheetTaskCommentsBinding(@NonNull LinearLayout rootView, @NonNull MaterialTextView tvTitle, @NonNull TextInputLayout tilComment, @NonNull TextInputEditText etComments, @NonNull MaterialButton btnDone, @NonNull ProgressBar loadingView) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.tilComment = tilComment;
    this.etComments = etComments;
    this.btnDone = btnDone;
    this.loadingView = loadingView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomsheetTaskCommentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomsheetTaskCommentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the sheet's root comes back for bind; addView below needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.bottomsheet_task_comments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomsheetTaskCommentsBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    // id is reassigned before every lookup, so after a break it holds the first absent view in
    // this order.
    missingId: {
      id = R.id.tvTitle;
      MaterialTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tilComment;
      TextInputLayout tilComment = ViewBindings.findChildViewById(rootView, id);
      if (tilComment == null) {
        break missingId;
      }

      id = R.id.etComments;
      TextInputEditText etComments = ViewBindings.findChildViewById(rootView, id);
      if (etComments == null) {
        break missingId;
      }

      id = R.id.btnDone;
      MaterialButton btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.loadingView;
      ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // The cast requires a LinearLayout as the layout root, otherwise ClassCastException after
      // all lookups.
      return new BottomsheetTaskCommentsBinding((LinearLayout) rootView, tvTitle, tilComment, etComments, btnDone, loadingView);
    }
    // The message carries the resource name, so a missing btnDone shows as its package:id/btnDone
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
