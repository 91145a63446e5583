/*
 * Binds a ConstraintLayout root to a SwipeRefreshLayout, a RecyclerView and two included layouts,
 * each include wrapped in its own binding. inflate creates the layout detached and delegates to
 * bind. bind searches below the root in a fixed order: refresh layout, list, loading include,
 * empty-message include. Each include is bound immediately after it is found, and the first
 * missing view stops the search and is named in the thrown exception.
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

/**
 * The status comment list (rvStatusComments, as ChangeStatusCommentFragment reads it) under its
 * refresh layout, with the shared loading and empty-message includes.
 */
public final class FragmentChangeStatusCommentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final RecyclerView rvStatusComments;

  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final LayoutEmptyMessageBinding emptyMessage;

  public FragmentChangeStatusCommentBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull RecyclerView rvStatusComments,
      @NonNull LayoutLoadingBinding loading,
      @NonNull LayoutEmptyMessageBinding emptyMessage) {
    this.rootView = rootView;
    this.swipeRefresh = swipeRefresh;
    this.rvStatusComments = rvStatusComments;
    this.loading = loading;
    this.emptyMessage = emptyMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChangeStatusCommentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root gets no parent layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChangeStatusCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout's own root rather than parent; attaching is done by hand
    // below.
    View root = inflater.inflate(R.layout.fragment_change_status_comment, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChangeStatusCommentBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.rvStatusComments;
      // The search covers the whole subtree, so the list is found even if it is nested inside the
      // refresh layout.
      RecyclerView rvStatusComments = ViewBindings.findChildViewById(rootView, id);
      if (rvStatusComments == null) {
        break missingId;
      }

      id = R.id.loading;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // Bound before the empty-message lookup, so a failure inside the loading include's own
      // binding is raised before that include is checked.
      LayoutLoadingBinding loading = LayoutLoadingBinding.bind(loadingView);

      id = R.id.emptyMessage;
      View emptyMessageView = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessageView == null) {
        break missingId;
      }
      LayoutEmptyMessageBinding emptyMessage = LayoutEmptyMessageBinding.bind(emptyMessageView);

      // The ConstraintLayout cast comes only after every child has been found and bound.
      return new FragmentChangeStatusCommentBinding((ConstraintLayout) rootView, swipeRefresh, rvStatusComments, loading, emptyMessage);
    }
    // Example: with everything present except the empty-message include, id holds
    // R.id.emptyMessage at the break, so that name is reported even though the loading include was
    // already bound.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
