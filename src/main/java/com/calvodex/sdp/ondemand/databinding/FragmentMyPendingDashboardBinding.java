/*
 * Binds the dashboard's my-pending widget: a heading, the pending RecyclerView, an inner
 * FrameLayout, and nested bindings for an included loading layout and an included dashboard error
 * message. bind checks five ids in order and returns the binding only when all are found.
 * Otherwise it throws, naming the first missing id. Both inflate overloads route through it.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.databinding.LayoutLoadingBinding;

/**
 * A my-pending widget of the dashboard: its heading, the pending list and the loading state.
 */
public final class FragmentMyPendingDashboardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvHeading;

  @NonNull
  public final RecyclerView rvMyPending;

  @NonNull
  public final LayoutLoadingBinding loading;

  /**
   * A FrameLayout child distinct from the root, which is the LinearLayout held in rootView; bind
   * looks it up by its own id.
   */
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final LayoutDashboardErrorMessageBinding errorMessage;

  public FragmentMyPendingDashboardBinding(@NonNull LinearLayout rootView, @NonNull TextView tvHeading, @NonNull RecyclerView rvMyPending, @NonNull LayoutLoadingBinding loading, @NonNull FrameLayout rootLayout, @NonNull LayoutDashboardErrorMessageBinding errorMessage) {
    this.rootView = rootView;
    this.tvHeading = tvHeading;
    this.rvMyPending = rvMyPending;
    this.loading = loading;
    this.rootLayout = rootLayout;
    this.errorMessage = errorMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyPendingDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form without a parent: the result is detached and its root lacks parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyPendingDashboardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_my_pending_dashboard, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyPendingDashboardBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.tvHeading;
      TextView tvHeading = ViewBindings.findChildViewById(rootView, id);
      if (tvHeading == null) {
        break missingId;
      }

      id = R.id.rvMyPending;
      RecyclerView rvMyPending = ViewBindings.findChildViewById(rootView, id);
      if (rvMyPending == null) {
        break missingId;
      }

      id = R.id.loading;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // The loading include is wrapped right after it is found and before rootLayout is looked up,
      // so any exception from that nested bind comes before the later ids are checked.
      LayoutLoadingBinding loading = LayoutLoadingBinding.bind(loadingView);

      id = R.id.rootLayout;
      FrameLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.errorMessage;
      View errorMessageView = ViewBindings.findChildViewById(rootView, id);
      if (errorMessageView == null) {
        break missingId;
      }
      // The error-message include is wrapped as LayoutDashboardErrorMessageBinding once its root
      // is found.
      LayoutDashboardErrorMessageBinding errorMessage = LayoutDashboardErrorMessageBinding.bind(errorMessageView);

      // The cast requires the root to be a LinearLayout and runs only after all five lookups
      // succeed.
      return new FragmentMyPendingDashboardBinding((LinearLayout) rootView, tvHeading, rvMyPending, loading, rootLayout, errorMessage);
    }
    // For example a layout lacking errorMessage but holding the other four ids fails here with a
    // message ending in ":id/errorMessage".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
