/*
 * Binds the approve-or-reject sheet: a comment input layout and its edit text, the approve and
 * reject buttons, and nested bindings for a loading section and an empty-message section. inflate
 * builds the ConstraintLayout tree and calls bind. bind resolves six ids in order, wrapping the
 * last two found views with LayoutLoadingBinding and LayoutEmptyMessageBinding. If any id is
 * absent, bind throws naming the first absent one, and no binding is created.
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
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding of layout/bottomsheet_approvals_take_action.xml: the views its screen reaches by id.
 */
public final class BottomsheetApprovalsTakeActionBinding implements ViewBinding {
  /**
   * This root is returned by getRoot. bind casts the given view to ConstraintLayout only after all
   * lookups succeed.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * tilComments and etComments are bound separately, which gives direct access to both the input
   * container and its edit text.
   */
  @NonNull
  public final TextInputLayout tilComments;

  @NonNull
  public final TextInputEditText etComments;

  @NonNull
  public final MaterialButton approveButton;

  @NonNull
  public final MaterialButton rejectButton;

  /**
   * These are nested bindings, built from the views found under loading and emptyMessage rather
   * than inflated here.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final LayoutEmptyMessageBinding emptyMessage;

  /**
   * The constructor is a plain assignment with no argument checks, so any caller other than bind
   * must pass real, non-null views.
   */
  public BottomsheetApprovalsTakeActionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputLayout tilComments,
      @NonNull TextInputEditText etComments,
      @NonNull MaterialButton approveButton,
      @NonNull MaterialButton rejectButton,
      @NonNull LayoutLoadingBinding loading,
      @NonNull LayoutEmptyMessageBinding emptyMessage) {
    this.rootView = rootView;
    this.tilComments = tilComments;
    this.etComments = etComments;
    this.approveButton = approveButton;
    this.rejectButton = rejectButton;
    this.loading = loading;
    this.emptyMessage = emptyMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomsheetApprovalsTakeActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only while attachToParent is false.
   */
  @NonNull
  public static BottomsheetApprovalsTakeActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottomsheet_approvals_take_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomsheetApprovalsTakeActionBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.tilComments;
      TextInputLayout tilComments = ViewBindings.findChildViewById(rootView, id);
      if (tilComments == null) {
        break missingId;
      }

      id = R.id.etComments;
      TextInputEditText etComments = ViewBindings.findChildViewById(rootView, id);
      if (etComments == null) {
        break missingId;
      }

      // approve_button and reject_button use snake_case ids while the comment ids use camel case;
      // each field is looked up by its exact id.
      id = R.id.approve_button;
      MaterialButton approveButton = ViewBindings.findChildViewById(rootView, id);
      if (approveButton == null) {
        break missingId;
      }

      id = R.id.reject_button;
      MaterialButton rejectButton = ViewBindings.findChildViewById(rootView, id);
      if (rejectButton == null) {
        break missingId;
      }

      id = R.id.loading;
      // The view is found as a plain View first, so a missing child is caught by the null check
      // before LayoutLoadingBinding.bind runs on it.
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // This binding is built right after its lookup, before emptyMessage is checked.
      LayoutLoadingBinding loading = LayoutLoadingBinding.bind(loadingView);

      id = R.id.emptyMessage;
      View emptyMessageView = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessageView == null) {
        break missingId;
      }
      LayoutEmptyMessageBinding emptyMessage = LayoutEmptyMessageBinding.bind(emptyMessageView);

      // The parameters follow lookup order, and all six locals are non-null here.
      return new BottomsheetApprovalsTakeActionBinding((ConstraintLayout) rootView, tilComments, etComments, approveButton, rejectButton, loading, emptyMessage);
    }
    // For example, a layout without emptyMessage passes the first five lookups and arrives here
    // with id equal to R.id.emptyMessage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
