/*
 * Inflates dialog_audit_completed_comments and binds a text input, a text view and a submit text
 * view under a LinearLayout root. The constructor is private, so instances come only from bind,
 * reached through the inflate overloads or by a direct call. rootView is a public field as well as
 * what getRoot returns.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Mark-audit-as-complete dialog: a prompt, the comments input and submit.
 */
public final class DialogAuditCompletedCommentsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextInputEditText textInputEditText;

  @NonNull
  public final AppCompatTextView textView;

  /**
   * A plain TextView, while textView is an AppCompatTextView; the field types must match the views
   * in the layout, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final TextView tvSubmit;

  private DialogAuditCompletedCommentsBinding(@NonNull LinearLayout rootView, @NonNull TextInputEditText textInputEditText, @NonNull AppCompatTextView textView, @NonNull TextView tvSubmit) {
    this.rootView = rootView;
    this.textInputEditText = textInputEditText;
    this.textView = textView;
    this.tvSubmit = tvSubmit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAuditCompletedCommentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAuditCompletedCommentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root takes layout params from parent but is not attached by the inflater; attaching
    // below needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_audit_completed_comments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAuditCompletedCommentsBinding bind(@NonNull View rootView) {
    // id follows the lookups, so after a break it holds the first child that was not found.
    int id;
    missingId: {
      id = R.id.textInputEditText;
      TextInputEditText textInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (textInputEditText == null) {
        break missingId;
      }

      id = R.id.textView;
      AppCompatTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.tvSubmit;
      TextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new DialogAuditCompletedCommentsBinding((LinearLayout) rootView, textInputEditText, textView, tvSubmit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
