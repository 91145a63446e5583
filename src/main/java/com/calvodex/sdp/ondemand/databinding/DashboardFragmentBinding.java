/*
 * Binds the dashboard screen, whose root is itself the SwipeRefreshLayout, so callers reach the
 * header, search field, pending and approval count views, overlays and widget container as typed
 * fields. inflate creates the layout and passes its root to bind. bind first casts that root, then
 * resolves twenty-five children in declaration order, wrapping the loading and error overlays in
 * their nested bindings. The first absent child ends bind with a NullPointerException naming its
 * id. Only after every lookup succeeds does the private constructor store the references.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.databinding.LayoutDashboardWidgetErrorBinding;
import com.calvodex.sdp.ondemand.databinding.LayoutLoadingBinding;
import com.calvodex.sdp.ondemand.utils.MspCustomerView;
import com.calvodex.sdp.ondemand.utils.SDPSearchView;
import com.google.android.flexbox.FlexboxLayout;

/**
 * The dashboard home: portal header, search field, my-pending counts, approval counts, and the frame the widget fragments are added to.
 */
public final class DashboardFragmentBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  /**
   * Not found by id: bind casts the root itself into this field. It and getRoot therefore return
   * one object, and a refresh listener set through either applies to both.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final FrameLayout layPortalIcon;

  @NonNull
  public final ImageView ivPortalIcon;

  @NonNull
  public final TextView tvPortalName;

  @NonNull
  public final TextView tvIsMsp;

  @NonNull
  public final MspCustomerView mspCustomerView;

  @NonNull
  public final SDPSearchView searchView;

  @NonNull
  public final FlexboxLayout flexBoxPendingWidget;

  /**
   * Each pending entry pairs a LinearLayout with the TextView holding its count, for example
   * layPendingReq with pendingReqCount. bind looks up the container before its count.
   */
  @NonNull
  public final LinearLayout layPendingReq;

  @NonNull
  public final TextView pendingReqCount;

  @NonNull
  public final LinearLayout layPendingApproval;

  @NonNull
  public final TextView pendingApprovalCount;

  @NonNull
  public final LinearLayout layPendingTask;

  @NonNull
  public final TextView pendingTaskCount;

  /**
   * Found under its own id; bind does not check that the four approval rows below are inside it.
   * Each row again pairs a LinearLayout with a count TextView.
   */
  @NonNull
  public final LinearLayout layApprovalCounts;

  @NonNull
  public final LinearLayout layRequestApproval;

  @NonNull
  public final TextView tvRequestApprovalCount;

  @NonNull
  public final LinearLayout layChangeApproval;

  @NonNull
  public final TextView tvChangeApprovalCount;

  @NonNull
  public final LinearLayout layReleaseApproval;

  @NonNull
  public final TextView tvReleaseApprovalCount;

  @NonNull
  public final LinearLayout layPurchaseOrderApproval;

  @NonNull
  public final TextView tvPurchaseOrderApprovalCount;

  /**
   * Loading overlay wrapped in its nested binding, so its inner views are reached through
   * layLoading.
   */
  @NonNull
  public final LayoutLoadingBinding layLoading;

  /**
   * Uses LayoutDashboardWidgetErrorBinding, a different binding type from the
   * LayoutEmptyMessageBinding overlays of the sheets.
   */
  @NonNull
  public final LayoutDashboardWidgetErrorBinding layError;

  /**
   * Typed as LinearLayout, so any views added to it are arranged by LinearLayout rules.
   */
  @NonNull
  public final LinearLayout flWidget;

  /**
   * Private, so instances come only through bind, which reaches this point only after all
   * twenty-five lookups returned views.
   */
  private DashboardFragmentBinding(@NonNull SwipeRefreshLayout rootView, @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull FrameLayout layPortalIcon, @NonNull ImageView ivPortalIcon, @NonNull TextView tvPortalName, @NonNull TextView tvIsMsp, @NonNull MspCustomerView mspCustomerView, @NonNull SDPSearchView searchView, @NonNull FlexboxLayout flexBoxPendingWidget, @NonNull LinearLayout layPendingReq, @NonNull TextView pendingReqCount, @NonNull LinearLayout layPendingApproval, @NonNull TextView pendingApprovalCount, @NonNull LinearLayout layPendingTask, @NonNull TextView pendingTaskCount, @NonNull LinearLayout layApprovalCounts, @NonNull LinearLayout layRequestApproval, @NonNull TextView tvRequestApprovalCount, @NonNull LinearLayout layChangeApproval, @NonNull TextView tvChangeApprovalCount, @NonNull LinearLayout layReleaseApproval, @NonNull TextView tvReleaseApprovalCount, @NonNull LinearLayout layPurchaseOrderApproval, @NonNull TextView tvPurchaseOrderApprovalCount, @NonNull LayoutLoadingBinding layLoading, @NonNull LayoutDashboardWidgetErrorBinding layError, @NonNull LinearLayout flWidget) {
    this.rootView = rootView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.layPortalIcon = layPortalIcon;
    this.ivPortalIcon = ivPortalIcon;
    this.tvPortalName = tvPortalName;
    this.tvIsMsp = tvIsMsp;
    this.mspCustomerView = mspCustomerView;
    this.searchView = searchView;
    this.flexBoxPendingWidget = flexBoxPendingWidget;
    this.layPendingReq = layPendingReq;
    this.pendingReqCount = pendingReqCount;
    this.layPendingApproval = layPendingApproval;
    this.pendingApprovalCount = pendingApprovalCount;
    this.layPendingTask = layPendingTask;
    this.pendingTaskCount = pendingTaskCount;
    this.layApprovalCounts = layApprovalCounts;
    this.layRequestApproval = layRequestApproval;
    this.tvRequestApprovalCount = tvRequestApprovalCount;
    this.layChangeApproval = layChangeApproval;
    this.tvChangeApprovalCount = tvChangeApprovalCount;
    this.layReleaseApproval = layReleaseApproval;
    this.tvReleaseApprovalCount = tvReleaseApprovalCount;
    this.layPurchaseOrderApproval = layPurchaseOrderApproval;
    this.tvPurchaseOrderApprovalCount = tvPurchaseOrderApprovalCount;
    this.layLoading = layLoading;
    this.layError = layError;
    this.flWidget = flWidget;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the dashboard root detached and without parent LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Always inflated unattached so that the SwipeRefreshLayout root, not the parent, is handed to
    // bind. attachToParent true requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.dashboard_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardFragmentBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      // The cast sits inside the block before any lookup, so a root of another type fails with
      // ClassCastException at once, before any missing-id check can run.
      SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView;

      // From here each id is assigned just before its lookup, so a break leaves the absent one in
      // id for the message.
      id = R.id.layPortalIcon;
      FrameLayout layPortalIcon = ViewBindings.findChildViewById(rootView, id);
      if (layPortalIcon == null) {
        break missingId;
      }

      id = R.id.ivPortalIcon;
      ImageView ivPortalIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPortalIcon == null) {
        break missingId;
      }

      id = R.id.tvPortalName;
      TextView tvPortalName = ViewBindings.findChildViewById(rootView, id);
      if (tvPortalName == null) {
        break missingId;
      }

      id = R.id.tvIsMsp;
      TextView tvIsMsp = ViewBindings.findChildViewById(rootView, id);
      if (tvIsMsp == null) {
        break missingId;
      }

      id = R.id.mspCustomerView;
      MspCustomerView mspCustomerView = ViewBindings.findChildViewById(rootView, id);
      if (mspCustomerView == null) {
        break missingId;
      }

      id = R.id.searchView;
      SDPSearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.flexBoxPendingWidget;
      FlexboxLayout flexBoxPendingWidget = ViewBindings.findChildViewById(rootView, id);
      if (flexBoxPendingWidget == null) {
        break missingId;
      }

      id = R.id.layPendingReq;
      LinearLayout layPendingReq = ViewBindings.findChildViewById(rootView, id);
      if (layPendingReq == null) {
        break missingId;
      }

      id = R.id.pendingReqCount;
      TextView pendingReqCount = ViewBindings.findChildViewById(rootView, id);
      if (pendingReqCount == null) {
        break missingId;
      }

      id = R.id.layPendingApproval;
      LinearLayout layPendingApproval = ViewBindings.findChildViewById(rootView, id);
      if (layPendingApproval == null) {
        break missingId;
      }

      id = R.id.pendingApprovalCount;
      TextView pendingApprovalCount = ViewBindings.findChildViewById(rootView, id);
      if (pendingApprovalCount == null) {
        break missingId;
      }

      id = R.id.layPendingTask;
      LinearLayout layPendingTask = ViewBindings.findChildViewById(rootView, id);
      if (layPendingTask == null) {
        break missingId;
      }

      id = R.id.pendingTaskCount;
      TextView pendingTaskCount = ViewBindings.findChildViewById(rootView, id);
      if (pendingTaskCount == null) {
        break missingId;
      }

      id = R.id.layApprovalCounts;
      LinearLayout layApprovalCounts = ViewBindings.findChildViewById(rootView, id);
      if (layApprovalCounts == null) {
        break missingId;
      }

      // The approval rows follow the same pattern as the pending entries: the container first,
      // then its count, each checked before moving on.
      id = R.id.layRequestApproval;
      LinearLayout layRequestApproval = ViewBindings.findChildViewById(rootView, id);
      if (layRequestApproval == null) {
        break missingId;
      }

      id = R.id.tvRequestApprovalCount;
      TextView tvRequestApprovalCount = ViewBindings.findChildViewById(rootView, id);
      if (tvRequestApprovalCount == null) {
        break missingId;
      }

      id = R.id.layChangeApproval;
      LinearLayout layChangeApproval = ViewBindings.findChildViewById(rootView, id);
      if (layChangeApproval == null) {
        break missingId;
      }

      id = R.id.tvChangeApprovalCount;
      TextView tvChangeApprovalCount = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeApprovalCount == null) {
        break missingId;
      }

      id = R.id.layReleaseApproval;
      LinearLayout layReleaseApproval = ViewBindings.findChildViewById(rootView, id);
      if (layReleaseApproval == null) {
        break missingId;
      }

      id = R.id.tvReleaseApprovalCount;
      TextView tvReleaseApprovalCount = ViewBindings.findChildViewById(rootView, id);
      if (tvReleaseApprovalCount == null) {
        break missingId;
      }

      id = R.id.layPurchaseOrderApproval;
      LinearLayout layPurchaseOrderApproval = ViewBindings.findChildViewById(rootView, id);
      if (layPurchaseOrderApproval == null) {
        break missingId;
      }

      id = R.id.tvPurchaseOrderApprovalCount;
      TextView tvPurchaseOrderApprovalCount = ViewBindings.findChildViewById(rootView, id);
      if (tvPurchaseOrderApprovalCount == null) {
        break missingId;
      }

      id = R.id.layLoading;
      View layLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (layLoadingView == null) {
        break missingId;
      }
      // Wrapped only after its null check, so the nested bind always receives a real view.
      LayoutLoadingBinding layLoading = LayoutLoadingBinding.bind(layLoadingView);

      id = R.id.layError;
      View layErrorView = ViewBindings.findChildViewById(rootView, id);
      if (layErrorView == null) {
        break missingId;
      }
      // Same order for the error overlay: presence check first, then
      // LayoutDashboardWidgetErrorBinding.bind on the found view.
      LayoutDashboardWidgetErrorBinding layError = LayoutDashboardWidgetErrorBinding.bind(layErrorView);

      id = R.id.flWidget;
      LinearLayout flWidget = ViewBindings.findChildViewById(rootView, id);
      if (flWidget == null) {
        break missingId;
      }

      // rootView is passed twice, once as the private root and once as swipeRefreshLayout. Both
      // name the same SwipeRefreshLayout, and this second cast repeats the first.
      return new DashboardFragmentBinding((SwipeRefreshLayout) rootView, swipeRefreshLayout, layPortalIcon, ivPortalIcon, tvPortalName, tvIsMsp, mspCustomerView, searchView, flexBoxPendingWidget, layPendingReq, pendingReqCount, layPendingApproval, pendingApprovalCount, layPendingTask, pendingTaskCount, layApprovalCounts, layRequestApproval, tvRequestApprovalCount, layChangeApproval, tvChangeApprovalCount, layReleaseApproval, tvReleaseApprovalCount, layPurchaseOrderApproval, tvPurchaseOrderApprovalCount, layLoading, layError, flWidget);
    }
    // Converts the id into its package:id/name resource name, so a missing flWidget is reported by
    // name rather than as an int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
