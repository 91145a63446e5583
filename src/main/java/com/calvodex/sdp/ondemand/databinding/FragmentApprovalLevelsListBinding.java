/*
 * Holds typed references to the approval levels list screen: a chip group, a swipe-refresh
 * container, a list and two included layouts for the loading and empty states. Callers get an
 * instance from inflate, which expands the layout and hands its root to bind, or they call bind on
 * a view that is already inflated. bind looks up each child by id in a fixed order and builds the
 * binding only when every child is found. Otherwise it throws, naming the first id it could not
 * find.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.chip.ChipGroup;

/**
 * View binding of layout/fragment_approval_levels_list.xml: the views its screen reaches by id.
 */
public final class FragmentApprovalLevelsListBinding implements ViewBinding {
  /**
   * Kept private and handed out only through getRoot, so callers reach the root as the ViewBinding
   * contract expects.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ChipGroup cgStageSections;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final RecyclerView rvApprovalLevelList;

  /**
   * This field and emptyMessage hold bindings of included layouts rather than views, so their
   * inner children are reached one level deeper.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final LayoutEmptyMessageBinding emptyMessage;

  public FragmentApprovalLevelsListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ChipGroup cgStageSections,
      @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull RecyclerView rvApprovalLevelList,
      @NonNull LayoutLoadingBinding loading,
      @NonNull LayoutEmptyMessageBinding emptyMessage) {
    this.rootView = rootView;
    this.cgStageSections = cgStageSections;
    this.swipeRefresh = swipeRefresh;
    this.rvApprovalLevelList = rvApprovalLevelList;
    this.loading = loading;
    this.emptyMessage = emptyMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container.
   */
  @NonNull
  public static FragmentApprovalLevelsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed with attachToParent false so it can supply layout params, and the
   * explicit addView then attaches the root if asked. Attaching needs a non-null parent, because
   * addView is called on it.
   */
  @NonNull
  public static FragmentApprovalLevelsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_approval_levels_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * This is all-or-nothing: either every listed child is found and wrapped, or nothing is built
   * and an exception is thrown.
   */
  @NonNull
  public static FragmentApprovalLevelsListBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.cgStageSections;
      ChipGroup cgStageSections = ViewBindings.findChildViewById(rootView, id);
      if (cgStageSections == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.rvApprovalLevelList;
      RecyclerView rvApprovalLevelList = ViewBindings.findChildViewById(rootView, id);
      if (rvApprovalLevelList == null) {
        break missingId;
      }

      id = R.id.loading;
      // An include is found by its id as a plain View, and that view is then handed to the
      // included layout's own binding.
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      LayoutLoadingBinding loading = LayoutLoadingBinding.bind(loadingView);

      id = R.id.emptyMessage;
      View emptyMessageView = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessageView == null) {
        break missingId;
      }
      LayoutEmptyMessageBinding emptyMessage = LayoutEmptyMessageBinding.bind(emptyMessageView);

      // The cast to ConstraintLayout happens only after all lookups succeed, so a root of another
      // type fails here with a ClassCastException rather than the missing-id error.
      return new FragmentApprovalLevelsListBinding((ConstraintLayout) rootView, cgStageSections, swipeRefresh, rvApprovalLevelList, loading, emptyMessage);
    }
    // getResourceName turns the numeric id into its resource name. For example, an absent
    // swipe-refresh view yields a name ending in "id/swipeRefresh", which makes the message
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
