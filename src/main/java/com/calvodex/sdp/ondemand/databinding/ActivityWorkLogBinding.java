/*
 * Provides typed references to the worklog screen's views, including the summary card's time and
 * cost fields and two included layouts wrapped as nested bindings. inflate creates the tree and
 * passes its root to bind. bind resolves each child in field order and builds the binding only
 * when none is missing. Field names are camelCase forms of the layout's snake_case ids, so ib_back
 * becomes ibBack.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

/**
 * Worklogs of a request, change or task: toolbar, time and cost summary, the list, loading and empty views and the add button.
 */
public final class ActivityWorkLogBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatImageButton ibBack;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final MaterialCardView summaryCard;

  @NonNull
  public final AppCompatTextView tvTotalTime;

  @NonNull
  public final View costDivider;

  @NonNull
  public final LinearLayout totalCostLayout;

  @NonNull
  public final AppCompatTextView tvTotalCost;

  /**
   * A nested binding of the included loading layout, not a raw view; loadingLayout in bind shows
   * how it is built.
   */
  @NonNull
  public final LayoutLoadingBinding loadingLayout;

  @NonNull
  public final LayoutEmptyMessageBinding emptyMessageLayout;

  @NonNull
  public final RecyclerView rvWorklogs;

  @NonNull
  public final ExtendedFloatingActionButton fabAddWorklog;

  /**
   * Public, so a binding can also be built from views supplied directly. The views are stored as
   * given, without the null checks that the path through bind performs.
   */
  public ActivityWorkLogBinding(@NonNull CoordinatorLayout rootView, @NonNull AppCompatImageButton ibBack, @NonNull AppCompatTextView tvTitle, @NonNull MaterialCardView summaryCard, @NonNull AppCompatTextView tvTotalTime, @NonNull View costDivider, @NonNull LinearLayout totalCostLayout, @NonNull AppCompatTextView tvTotalCost, @NonNull LayoutLoadingBinding loadingLayout, @NonNull LayoutEmptyMessageBinding emptyMessageLayout, @NonNull RecyclerView rvWorklogs, @NonNull ExtendedFloatingActionButton fabAddWorklog) {
    this.rootView = rootView;
    this.ibBack = ibBack;
    this.tvTitle = tvTitle;
    this.summaryCard = summaryCard;
    this.tvTotalTime = tvTotalTime;
    this.costDivider = costDivider;
    this.totalCostLayout = totalCostLayout;
    this.tvTotalCost = tvTotalCost;
    this.loadingLayout = loadingLayout;
    this.emptyMessageLayout = emptyMessageLayout;
    this.rvWorklogs = rvWorklogs;
    this.fabAddWorklog = fabAddWorklog;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWorkLogBinding inflate(@NonNull LayoutInflater inflater) {
    // The same as inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWorkLogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root rather than parent. A parent, when
    // present, only provides layout parameters.
    View root = inflater.inflate(R.layout.activity_work_log, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWorkLogBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.ib_back;
      // findChildViewById skips rootView itself and returns null when no descendant has the id.
      // The value is cast to AppCompatImageButton at this assignment, so a view of another class
      // throws ClassCastException.
      AppCompatImageButton ibBack = ViewBindings.findChildViewById(rootView, id);
      if (ibBack == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.summary_card;
      MaterialCardView summaryCard = ViewBindings.findChildViewById(rootView, id);
      if (summaryCard == null) {
        break missingId;
      }

      id = R.id.tv_total_time;
      AppCompatTextView tvTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTime == null) {
        break missingId;
      }

      id = R.id.cost_divider;
      // costDivider is typed as a plain View, so any view class under cost_divider is accepted
      // here.
      View costDivider = ViewBindings.findChildViewById(rootView, id);
      if (costDivider == null) {
        break missingId;
      }

      id = R.id.total_cost_layout;
      LinearLayout totalCostLayout = ViewBindings.findChildViewById(rootView, id);
      if (totalCostLayout == null) {
        break missingId;
      }

      id = R.id.tv_total_cost;
      AppCompatTextView tvTotalCost = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalCost == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      // The included loading layout is found as a plain View first, so a missing include is
      // reported as loading_layout before its nested bind runs.
      View loadingLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayoutView == null) {
        break missingId;
      }
      LayoutLoadingBinding loadingLayout = LayoutLoadingBinding.bind(loadingLayoutView);

      id = R.id.empty_message_layout;
      View emptyMessageLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessageLayoutView == null) {
        break missingId;
      }
      // Bound the same way as the loading layout: find the include's root, then wrap it with the
      // nested binding class.
      LayoutEmptyMessageBinding emptyMessageLayout = LayoutEmptyMessageBinding.bind(emptyMessageLayoutView);

      id = R.id.rv_worklogs;
      RecyclerView rvWorklogs = ViewBindings.findChildViewById(rootView, id);
      if (rvWorklogs == null) {
        break missingId;
      }

      id = R.id.fab_add_worklog;
      ExtendedFloatingActionButton fabAddWorklog = ViewBindings.findChildViewById(rootView, id);
      if (fabAddWorklog == null) {
        break missingId;
      }

      // Reached only after every child lookup succeeded. The cast needs a CoordinatorLayout root
      // and throws ClassCastException otherwise.
      return new ActivityWorkLogBinding((CoordinatorLayout) rootView, ibBack, tvTitle, summaryCard, tvTotalTime, costDivider, totalCostLayout, tvTotalCost, loadingLayout, emptyMessageLayout, rvWorklogs, fabAddWorklog);
    }
    // For example, without tv_total_cost, id still holds R.id.tv_total_cost, so the message ends
    // in id/tv_total_cost. That is the snake_case resource name, not the field name tvTotalCost,
    // and loading_layout and the later ids go unchecked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
