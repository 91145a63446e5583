/*
 * Gives typed access to the task list layout's child views, each found once by id. Both inflate
 * overloads inflate the layout and end in bind, which can also be used on a root inflated
 * elsewhere. bind builds the object only when every child is found; the first absent id in its
 * lookup order ends the search and is named in a NullPointerException.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.databinding.LayoutEmptyMessageBinding;
import com.google.android.material.textview.MaterialTextView;

/**
 * Task list screen: filter bar, search, pull-to-refresh list, loading and empty views.
 */
public final class FragmentTasksListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialTextView tvFilterName;

  @NonNull
  public final SearchView svTask;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ProgressBar loadingProgress;

  /**
   * Binding of the child with id layEmptyMessage, so that section's own views are reached through
   * it.
   */
  @NonNull
  public final LayoutEmptyMessageBinding emptyMessage;

  /**
   * Private, so instances come only from bind after every lookup has succeeded.
   */
  private FragmentTasksListBinding(@NonNull LinearLayout rootView, @NonNull MaterialTextView tvFilterName, @NonNull SearchView svTask, @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull RecyclerView recyclerView, @NonNull ProgressBar loadingProgress, @NonNull LayoutEmptyMessageBinding emptyMessage) {
    this.rootView = rootView;
    this.tvFilterName = tvFilterName;
    this.svTask = svTask;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.recyclerView = recyclerView;
    this.loadingProgress = loadingProgress;
    this.emptyMessage = emptyMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTasksListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTasksListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's root, not parent; a given parent still
    // supplies its layout params.
    View root = inflater.inflate(R.layout.fragment_tasks_list, parent, false);
    // Attaching is done by hand here; with attachToParent true, a null parent fails in addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTasksListBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      // Example: if tvFilterName is found but svTask is not, id still holds R.id.svTask at the
      // break, so the message names svTask and no later lookup runs.
      id = R.id.tvFilterName;
      MaterialTextView tvFilterName = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterName == null) {
        break missingId;
      }

      id = R.id.svTask;
      SearchView svTask = ViewBindings.findChildViewById(rootView, id);
      if (svTask == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.loadingProgress;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.layEmptyMessage;
      View emptyMessage_ = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessage_ == null) {
        break missingId;
      }
      // The nested bind checks the section's own children and may throw naming one of those ids
      // instead.
      LayoutEmptyMessageBinding emptyMessage = LayoutEmptyMessageBinding.bind(emptyMessage_);

      // Casts the root, so a root that is not a LinearLayout throws ClassCastException even when
      // all children exist.
      return new FragmentTasksListBinding((LinearLayout) rootView, tvFilterName, svTask, swipeRefreshLayout, recyclerView, loadingProgress, emptyMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
