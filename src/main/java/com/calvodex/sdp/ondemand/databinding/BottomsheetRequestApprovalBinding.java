/*
 * Gives typed access to the request-approval sheet's views, so the sheet's owner reads fields
 * instead of repeating id lookups. Both inflate overloads create the layout and pass its root to
 * bind. bind resolves seven children in a fixed order and wraps the two overlay views in their
 * nested bindings before it builds the instance. A missing child ends binding with a
 * NullPointerException that names the id. All fields are final, so one binding stays tied to one
 * inflated view tree.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.utils.ChipsView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding of layout/bottomsheet_request_approval.xml: the views its screen reaches by id.
 */
public final class BottomsheetRequestApprovalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextInputLayout layoutEmail;

  @NonNull
  public final ChipsView etRequestApprovalsEmail;

  @NonNull
  public final TextInputEditText commentsEditText;

  @NonNull
  public final MaterialButton buttonSubmit;

  @NonNull
  public final LayoutLoadingBinding layoutLoading;

  @NonNull
  public final LayoutEmptyMessageBinding layoutError;

  public BottomsheetRequestApprovalBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rootLayout,
      @NonNull TextInputLayout layoutEmail,
      @NonNull ChipsView etRequestApprovalsEmail,
      @NonNull TextInputEditText commentsEditText,
      @NonNull MaterialButton buttonSubmit,
      @NonNull LayoutLoadingBinding layoutLoading,
      @NonNull LayoutEmptyMessageBinding layoutError) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.layoutEmail = layoutEmail;
    this.etRequestApprovalsEmail = etRequestApprovalsEmail;
    this.commentsEditText = commentsEditText;
    this.buttonSubmit = buttonSubmit;
    this.layoutLoading = layoutLoading;
    this.layoutError = layoutError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomsheetRequestApprovalBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached sheet: with a null parent the inflated root gets no LayoutParams
    // from a container and is added nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomsheetRequestApprovalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the sheet's own root, which bind
    // needs. A given parent only supplies LayoutParams, and attaching is left to addView below, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.bottomsheet_request_approval, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomsheetRequestApprovalBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    // Children are looked up in this fixed order and the first null one stops the search, so with
    // two absent views only the earlier id is reported.
    missingId: {
      id = R.id.rootLayout;
      LinearLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.layoutEmail;
      TextInputLayout layoutEmail = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmail == null) {
        break missingId;
      }

      id = R.id.etRequestApprovalsEmail;
      ChipsView etRequestApprovalsEmail = ViewBindings.findChildViewById(rootView, id);
      if (etRequestApprovalsEmail == null) {
        break missingId;
      }

      id = R.id.commentsEditText;
      TextInputEditText commentsEditText = ViewBindings.findChildViewById(rootView, id);
      if (commentsEditText == null) {
        break missingId;
      }

      id = R.id.buttonSubmit;
      MaterialButton buttonSubmit = ViewBindings.findChildViewById(rootView, id);
      if (buttonSubmit == null) {
        break missingId;
      }

      id = R.id.layoutLoading;
      View layoutLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoadingView == null) {
        break missingId;
      }
      // The overlay is wrapped only after its null check, so the nested bind never receives null.
      LayoutLoadingBinding layoutLoading = LayoutLoadingBinding.bind(layoutLoadingView);

      id = R.id.layoutError;
      View layoutErrorView = ViewBindings.findChildViewById(rootView, id);
      if (layoutErrorView == null) {
        break missingId;
      }
      LayoutEmptyMessageBinding layoutError = LayoutEmptyMessageBinding.bind(layoutErrorView);

      // The cast requires the layout's root to be a LinearLayout; any other root type fails with
      // ClassCastException, and only after every lookup has succeeded.
      return new BottomsheetRequestApprovalBinding((LinearLayout) rootView, rootLayout, layoutEmail, etRequestApprovalsEmail, commentsEditText, buttonSubmit, layoutLoading, layoutError);
    }
    // Turns the int id into its full package:id/name resource name, so if layoutEmail were absent
    // the message would end in id/layoutEmail instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
