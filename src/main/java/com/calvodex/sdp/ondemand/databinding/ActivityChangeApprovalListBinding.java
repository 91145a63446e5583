/*
 * Gives the change-approval list screen typed access to its back arrow, toolbar title, refresh
 * layout, list, and included loading and error layouts, under a ConstraintLayout root. inflate
 * loads R.layout.activity_change_approval_list and passes the root to bind. bind resolves the six
 * children in a fixed order, wraps the two includes in their own bindings, and returns the binding
 * only when every lookup succeeds. Otherwise it throws, naming the first absent id. The root is
 * private and reached through getRoot.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

/**
 * View binding of layout/activity_change_approval_list.xml: the views its screen reaches by id.
 */
public final class ActivityChangeApprovalListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton ibBackArrow;

  @NonNull
  public final TextView tvToolBarTitle;

  /**
   * The refresh layout and the list below are found by separate id lookups, so callers hold each
   * directly without going through the other.
   */
  @NonNull
  public final SwipeRefreshLayout srlApprovalLevelList;

  @NonNull
  public final RecyclerView rvApprovalLevelList;

  /**
   * Nested binding for the included loading layout; its own children are reached through this
   * object.
   */
  @NonNull
  public final LayoutLoadingBinding layoutLoading;

  /**
   * Nested binding for the included error-message layout, typed as
   * LayoutApprovalErrorMessageBinding rather than a plain view.
   */
  @NonNull
  public final LayoutApprovalErrorMessageBinding layoutErrorMessage;

  /**
   * Public, so a binding can also be built from views a caller already holds; none of the id
   * checks from bind run on this path.
   */
  public ActivityChangeApprovalListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton ibBackArrow,
      @NonNull TextView tvToolBarTitle,
      @NonNull SwipeRefreshLayout srlApprovalLevelList,
      @NonNull RecyclerView rvApprovalLevelList,
      @NonNull LayoutLoadingBinding layoutLoading,
      @NonNull LayoutApprovalErrorMessageBinding layoutErrorMessage) {
    this.rootView = rootView;
    this.ibBackArrow = ibBackArrow;
    this.tvToolBarTitle = tvToolBarTitle;
    this.srlApprovalLevelList = srlApprovalLevelList;
    this.rvApprovalLevelList = rvApprovalLevelList;
    this.layoutLoading = layoutLoading;
    this.layoutErrorMessage = layoutErrorMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangeApprovalListBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent with no attach: the root gets no layout params from a parent and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangeApprovalListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here; when attachToParent is true it must be non-null,
    // or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_change_approval_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangeApprovalListBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      // Order is ibBackArrow, tvToolBarTitle, srlApprovalLevelList, rvApprovalLevelList,
      // layoutLoading, layoutErrorMessage. With both tvToolBarTitle and layoutLoading absent, the
      // error names tvToolBarTitle.
      id = R.id.ibBackArrow;
      ImageButton ibBackArrow = ViewBindings.findChildViewById(rootView, id);
      if (ibBackArrow == null) {
        break missingId;
      }

      id = R.id.tvToolBarTitle;
      TextView tvToolBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvToolBarTitle == null) {
        break missingId;
      }

      id = R.id.srlApprovalLevelList;
      SwipeRefreshLayout srlApprovalLevelList = ViewBindings.findChildViewById(rootView, id);
      if (srlApprovalLevelList == null) {
        break missingId;
      }

      id = R.id.rvApprovalLevelList;
      RecyclerView rvApprovalLevelList = ViewBindings.findChildViewById(rootView, id);
      if (rvApprovalLevelList == null) {
        break missingId;
      }

      id = R.id.layoutLoading;
      View layoutLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoadingView == null) {
        break missingId;
      }
      // The include's root has already been found, so LayoutLoadingBinding.bind receives a
      // non-null view; the same holds for the error layout below.
      LayoutLoadingBinding layoutLoading = LayoutLoadingBinding.bind(layoutLoadingView);

      id = R.id.layoutErrorMessage;
      View layoutErrorMessageView = ViewBindings.findChildViewById(rootView, id);
      if (layoutErrorMessageView == null) {
        break missingId;
      }
      LayoutApprovalErrorMessageBinding layoutErrorMessage = LayoutApprovalErrorMessageBinding.bind(layoutErrorMessageView);

      // The cast requires a ConstraintLayout root, or a ClassCastException is thrown.
      return new ActivityChangeApprovalListBinding((ConstraintLayout) rootView, ibBackArrow, tvToolBarTitle, srlApprovalLevelList, rvApprovalLevelList, layoutLoading, layoutErrorMessage);
    }
    // id still holds the value from the step that broke; getResourceName turns it into the
    // readable name used in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
