/*
 * Inflates or binds a ConstraintLayout row holding two AppCompatTextView children and exposes them
 * as final fields. inflate creates the view without attaching, optionally adds it to parent, and
 * funnels into bind, which can also wrap a view inflated elsewhere and throws NullPointerException
 * if either child is missing.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

public final class ListItemApproverSelectionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView approverName;

  @NonNull
  public final AppCompatTextView approverEmail;

  public ListItemApproverSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView approverName, @NonNull AppCompatTextView approverEmail) {
    this.rootView = rootView;
    this.approverName = approverName;
    this.approverEmail = approverEmail;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemApproverSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemApproverSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the binding, not the inflater, decides attachment; attachToParent true
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.list_item_approver_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemApproverSelectionBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.approver_name;
      AppCompatTextView approverName = ViewBindings.findChildViewById(rootView, id);
      if (approverName == null) {
        break missingId;
      }

      // Reached only if approver_name was found; when approver_email alone is missing, the message
      // ends in id/approver_email.
      id = R.id.approver_email;
      AppCompatTextView approverEmail = ViewBindings.findChildViewById(rootView, id);
      if (approverEmail == null) {
        break missingId;
      }

      // The cast requires the bound root to be a ConstraintLayout; otherwise ClassCastException is
      // thrown in place of the missing-view error.
      return new ListItemApproverSelectionBinding((ConstraintLayout) rootView, approverName, approverEmail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
