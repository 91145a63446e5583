/*
 * Maps the approval request layout to typed view references. inflate builds the tree from
 * R.layout.activity_approval_request and passes its root to bind. bind finds eight required
 * children by underscore-style id, so R.id.ib_close fills ibClose, and so on. It wraps the loading
 * and empty-message includes in their own bindings and calls the constructor only when every
 * lookup succeeded. rootView is a public field here, so it can be read directly as well as through
 * getRoot.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Approvals of a request: close button, request type icon, the approval filter, the refreshable list of approval levels with its loading and empty states, and the send-for-approval button.
 */
public final class ActivityApprovalRequestBinding implements ViewBinding {
  /**
   * The same object that getRoot returns; bind obtains it by casting its argument to
   * CoordinatorLayout.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final ImageView ivRequestType;

  @NonNull
  public final TextView approvalTvFilter;

  @NonNull
  public final SwipeRefreshLayout requestApprovalsSwipeRefreshLayout;

  @NonNull
  public final RecyclerView recyclerViewApprovals;

  /**
   * Nested binding of the include found under R.id.layout_loading, made by
   * LayoutLoadingBinding.bind.
   */
  @NonNull
  public final LayoutLoadingBinding layoutLoading;

  /**
   * Nested binding of the include found under R.id.layout_empty_message, made by
   * LayoutEmptyMessageBinding.bind.
   */
  @NonNull
  public final LayoutEmptyMessageBinding layoutEmptyMessage;

  @NonNull
  public final FloatingActionButton fabApprovalRequest;

  /**
   * Public and unchecked: it stores whatever views it gets, so only instances made by bind are
   * known to hold views from one inflated tree.
   */
  public ActivityApprovalRequestBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageButton ibClose, @NonNull ImageView ivRequestType, @NonNull TextView approvalTvFilter, @NonNull SwipeRefreshLayout requestApprovalsSwipeRefreshLayout, @NonNull RecyclerView recyclerViewApprovals, @NonNull LayoutLoadingBinding layoutLoading, @NonNull LayoutEmptyMessageBinding layoutEmptyMessage, @NonNull FloatingActionButton fabApprovalRequest) {
    this.rootView = rootView;
    this.ibClose = ibClose;
    this.ivRequestType = ivRequestType;
    this.approvalTvFilter = approvalTvFilter;
    this.requestApprovalsSwipeRefreshLayout = requestApprovalsSwipeRefreshLayout;
    this.recyclerViewApprovals = recyclerViewApprovals;
    this.layoutLoading = layoutLoading;
    this.layoutEmptyMessage = layoutEmptyMessage;
    this.fabApprovalRequest = fabApprovalRequest;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityApprovalRequestBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached root with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityApprovalRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that parent only shapes the layout params. Attachment happens
    // through addView below, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_approval_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityApprovalRequestBinding bind(@NonNull View rootView) {
    // The labeled block acts as a single exit for failures. Each null lookup breaks out with id
    // left at the failing child, and leaving the block that way leads to the exception below.
    int id;
    missingId: {
      // The order of these lookups decides which id is reported when several are missing; only the
      // first is reported.
      id = R.id.ib_close;
      ImageButton ibClose = ViewBindings.findChildViewById(rootView, id);
      if (ibClose == null) {
        break missingId;
      }

      id = R.id.iv_request_type;
      ImageView ivRequestType = ViewBindings.findChildViewById(rootView, id);
      if (ivRequestType == null) {
        break missingId;
      }

      id = R.id.approval_tv_filter;
      TextView approvalTvFilter = ViewBindings.findChildViewById(rootView, id);
      if (approvalTvFilter == null) {
        break missingId;
      }

      id = R.id.request_approvals_swipe_refresh_layout;
      SwipeRefreshLayout requestApprovalsSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (requestApprovalsSwipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view_approvals;
      RecyclerView recyclerViewApprovals = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewApprovals == null) {
        break missingId;
      }

      id = R.id.layout_loading;
      View layoutLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoadingView == null) {
        break missingId;
      }
      LayoutLoadingBinding layoutLoading = LayoutLoadingBinding.bind(layoutLoadingView);

      id = R.id.layout_empty_message;
      View layoutEmptyMessageView = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmptyMessageView == null) {
        break missingId;
      }
      LayoutEmptyMessageBinding layoutEmptyMessage = LayoutEmptyMessageBinding.bind(layoutEmptyMessageView);

      id = R.id.fab_approval_request;
      FloatingActionButton fabApprovalRequest = ViewBindings.findChildViewById(rootView, id);
      if (fabApprovalRequest == null) {
        break missingId;
      }

      // Only here is rootView cast, after all eight lookups. A root that is not a
      // CoordinatorLayout raises ClassCastException rather than the message below.
      return new ActivityApprovalRequestBinding((CoordinatorLayout) rootView, ibClose, ivRequestType, approvalTvFilter, requestApprovalsSwipeRefreshLayout, recyclerViewApprovals, layoutLoading, layoutEmptyMessage, fabApprovalRequest);
    }
    // Example: with layout_empty_message absent, the six earlier lookups succeed and id stays at
    // R.id.layout_empty_message. The exception then reads "Missing required view with ID:
    // <package>:id/layout_empty_message".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
