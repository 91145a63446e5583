/*
 * Binds the dialog_revert_cancelation layout to a title, two comment-field references and the
 * cancel and submit buttons. inflate produces the tree and bind runs five lookups in order. If any
 * lookup finds nothing, bind throws a NullPointerException with the resource name of that id.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Revert-cancellation dialog: its title, the comment (bound as tilComments and tvRevertCancelCommentsTi, the same field) and the buttons.
 */
public final class DialogRevertCancelationBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvRevertCancelTitle;

  @NonNull
  public final TextInputLayout tilComments;

  @NonNull
  public final TextInputLayout tvRevertCancelCommentsTi;

  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final MaterialButton btnSubmit;

  /**
   * Public, so callers may build a binding directly; bind is the path that checks every view
   * exists.
   */
  public DialogRevertCancelationBinding(@NonNull LinearLayout rootView, @NonNull TextView tvRevertCancelTitle, @NonNull TextInputLayout tilComments, @NonNull TextInputLayout tvRevertCancelCommentsTi, @NonNull MaterialButton btnCancel, @NonNull MaterialButton btnSubmit) {
    this.rootView = rootView;
    this.tvRevertCancelTitle = tvRevertCancelTitle;
    this.tilComments = tilComments;
    this.tvRevertCancelCommentsTi = tvRevertCancelCommentsTi;
    this.btnCancel = btnCancel;
    this.btnSubmit = btnSubmit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRevertCancelationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRevertCancelationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the call returns the dialog's own root; a true attachToParent then
    // adds it to parent, which must be non-null.
    View root = inflater.inflate(R.layout.dialog_revert_cancelation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRevertCancelationBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress; a break out of the labelled block leaves the failed id for
    // the message.
    int id;
    missingId: {
      id = R.id.tv_revert_cancel_title;
      TextView tvRevertCancelTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRevertCancelTitle == null) {
        break missingId;
      }

      id = R.id.til_comments;
      TextInputLayout tilComments = ViewBindings.findChildViewById(rootView, id);
      if (tilComments == null) {
        break missingId;
      }

      // Same id as the lookup above, so this finds the same view already found there.
      id = R.id.til_comments;
      TextInputLayout tvRevertCancelCommentsTi = ViewBindings.findChildViewById(rootView, id);
      if (tvRevertCancelCommentsTi == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      MaterialButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_submit;
      MaterialButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; otherwise a ClassCastException is raised
      // here.
      return new DialogRevertCancelationBinding((LinearLayout) rootView, tvRevertCancelTitle, tilComments, tvRevertCancelCommentsTi, btnCancel, btnSubmit);
    }
    // Converts the failed id to its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
