/*
 * Maps the task details layout to typed, final view references. The inflate overloads inflate
 * R.layout.layout_task_details and hand the root to bind. bind checks eleven ids in a fixed order,
 * wraps three included layouts in their own binding classes and builds the instance. If any
 * required view is absent, bind throws instead of returning a partial binding. getRoot exposes the
 * CoordinatorLayout root, which the constructor stores alongside the children.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.databinding.LayoutEmptyMessageBinding;
import com.calvodex.sdp.ondemand.databinding.LayoutLoadingBinding;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Task details: header and info blocks over the details list, bottom bar with the task menu, close-task FAB, loading, no-network and empty/error views.
 */
public final class LayoutTaskDetailsBinding implements ViewBinding {
  /**
   * Private root, reachable only through getRoot, typed as the CoordinatorLayout it is cast to in
   * bind.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout parentLay;

  @NonNull
  public final LinearLayout layTaskHeader;

  @NonNull
  public final LinearLayout layTaskInfo;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View viewDivider;

  @NonNull
  public final RecyclerView rvTaskDetails;

  @NonNull
  public final MaterialButton btnRetry;

  @NonNull
  public final LayoutLoadingBinding layLoading;

  /**
   * Same binding class as layEmptyMessage but bound to a different included view found under its
   * own id. The two instances wrap separate views and do not share children.
   */
  @NonNull
  public final LayoutEmptyMessageBinding layNoNetwork;

  @NonNull
  public final LayoutEmptyMessageBinding layEmptyMessage;

  @NonNull
  public final BottomAppBar bottomAppBar;

  @NonNull
  public final FloatingActionButton fab;

  public LayoutTaskDetailsBinding(@NonNull CoordinatorLayout rootView, @NonNull FrameLayout parentLay, @NonNull LinearLayout layTaskHeader, @NonNull LinearLayout layTaskInfo, @NonNull View viewDivider, @NonNull RecyclerView rvTaskDetails, @NonNull MaterialButton btnRetry, @NonNull LayoutLoadingBinding layLoading, @NonNull LayoutEmptyMessageBinding layNoNetwork, @NonNull LayoutEmptyMessageBinding layEmptyMessage, @NonNull BottomAppBar bottomAppBar, @NonNull FloatingActionButton fab) {
    this.rootView = rootView;
    this.parentLay = parentLay;
    this.layTaskHeader = layTaskHeader;
    this.layTaskInfo = layTaskInfo;
    this.viewDivider = viewDivider;
    this.rvTaskDetails = rvTaskDetails;
    this.btnRetry = btnRetry;
    this.layLoading = layLoading;
    this.layNoNetwork = layNoNetwork;
    this.layEmptyMessage = layEmptyMessage;
    this.bottomAppBar = bottomAppBar;
    this.fab = fab;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTaskDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTaskDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only so the inflater can create matching layout params, then attaches by hand
    // when asked. attachToParent true with a null parent ends in a NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.layout_task_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTaskDetailsBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    // Lookups run in this order, and the first failure wins, so only one missing id is ever
    // reported per call.
    missingId: {
      id = R.id.parentLay;
      FrameLayout parentLay = ViewBindings.findChildViewById(rootView, id);
      if (parentLay == null) {
        break missingId;
      }

      id = R.id.layTaskHeader;
      LinearLayout layTaskHeader = ViewBindings.findChildViewById(rootView, id);
      if (layTaskHeader == null) {
        break missingId;
      }

      id = R.id.layTaskInfo;
      LinearLayout layTaskInfo = ViewBindings.findChildViewById(rootView, id);
      if (layTaskInfo == null) {
        break missingId;
      }

      id = R.id.viewDivider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      id = R.id.rvTaskDetails;
      RecyclerView rvTaskDetails = ViewBindings.findChildViewById(rootView, id);
      if (rvTaskDetails == null) {
        break missingId;
      }

      id = R.id.btnRetry;
      MaterialButton btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.layLoading;
      View layLoading_ = ViewBindings.findChildViewById(rootView, id);
      if (layLoading_ == null) {
        break missingId;
      }
      // Delegates to the included layout's bind, which throws on its own missing children before
      // layNoNetwork and later ids are checked.
      LayoutLoadingBinding layLoading = LayoutLoadingBinding.bind(layLoading_);

      id = R.id.layNoNetwork;
      View layNoNetwork_ = ViewBindings.findChildViewById(rootView, id);
      if (layNoNetwork_ == null) {
        break missingId;
      }
      // Built from the view under R.id.layNoNetwork, so it wraps a different instance of the
      // included layout than the one bound for layEmptyMessage below.
      LayoutEmptyMessageBinding layNoNetwork = LayoutEmptyMessageBinding.bind(layNoNetwork_);

      id = R.id.layEmptyMessage;
      View layEmptyMessage_ = ViewBindings.findChildViewById(rootView, id);
      if (layEmptyMessage_ == null) {
        break missingId;
      }
      LayoutEmptyMessageBinding layEmptyMessage = LayoutEmptyMessageBinding.bind(layEmptyMessage_);

      id = R.id.bottomAppBar;
      BottomAppBar bottomAppBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomAppBar == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a CoordinatorLayout, for example
      // when a child view is passed in by mistake.
      return new LayoutTaskDetailsBinding((CoordinatorLayout) rootView, parentLay, layTaskHeader, layTaskInfo, viewDivider, rvTaskDetails, btnRetry, layLoading, layNoNetwork, layEmptyMessage, bottomAppBar, fab);
    }
    // getResourceName gives the package:type/entry form of the stored id, which the exception
    // message then carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
