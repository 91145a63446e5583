/*
 * Binds a screen whose CoordinatorLayout root holds a toolbar back button and title, two included
 * sub-layouts, a swipe-to-refresh container, a RecyclerView and a floating add button. bind
 * searches the seven required ids in a fixed order. For the two included layouts, it first finds
 * the include's root view and then builds a nested binding from it. Only after every lookup
 * succeeds does it construct the binding, so each field, including the nested bindings, refers to
 * a view inside this root.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Tasks of a request or change: toolbar with back and title, the refreshable list, loading and empty views and the add button.
 */
public final class LayoutRequestTaskListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatImageButton imageButtonBack;

  @NonNull
  public final AppCompatTextView textViewToolbarTitle;

  /**
   * Holds a nested binding built from the included view, not the view itself; the same applies to
   * viewEmptyMessage.
   */
  @NonNull
  public final LayoutLoadingBinding progressBar;

  @NonNull
  public final LayoutEmptyMessageBinding viewEmptyMessage;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FloatingActionButton fabAdd;

  /**
   * Public, so the binding can be assembled from existing views and nested bindings without
   * running bind.
   */
  public LayoutRequestTaskListBinding(@NonNull CoordinatorLayout rootView, @NonNull AppCompatImageButton imageButtonBack, @NonNull AppCompatTextView textViewToolbarTitle, @NonNull LayoutLoadingBinding progressBar, @NonNull LayoutEmptyMessageBinding viewEmptyMessage, @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull RecyclerView recyclerView, @NonNull FloatingActionButton fabAdd) {
    this.rootView = rootView;
    this.imageButtonBack = imageButtonBack;
    this.textViewToolbarTitle = textViewToolbarTitle;
    this.progressBar = progressBar;
    this.viewEmptyMessage = viewEmptyMessage;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.recyclerView = recyclerView;
    this.fabAdd = fabAdd;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRequestTaskListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRequestTaskListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so parent only supplies layout params. The addView below needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_request_task_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRequestTaskListBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.image_button_back;
      AppCompatImageButton imageButtonBack = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonBack == null) {
        break missingId;
      }

      id = R.id.text_view_toolbar_title;
      AppCompatTextView textViewToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewToolbarTitle == null) {
        break missingId;
      }

      // For an included layout the lookup result is a plain View. A null here still breaks out
      // with id set to progress_bar.
      id = R.id.progress_bar;
      View progressBarView = ViewBindings.findChildViewById(rootView, id);
      if (progressBarView == null) {
        break missingId;
      }
      // The nested bind runs inside the labeled block, so an exception it throws propagates
      // directly and is not reported as a missing progress_bar.
      LayoutLoadingBinding progressBar = LayoutLoadingBinding.bind(progressBarView);

      id = R.id.view_empty_message;
      View viewEmptyMessageView = ViewBindings.findChildViewById(rootView, id);
      if (viewEmptyMessageView == null) {
        break missingId;
      }
      LayoutEmptyMessageBinding viewEmptyMessage = LayoutEmptyMessageBinding.bind(viewEmptyMessageView);

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // recycler_view is searched from rootView, so it is found whether or not it sits inside the
      // swipe refresh layout.
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.fab_add;
      FloatingActionButton fabAdd = ViewBindings.findChildViewById(rootView, id);
      if (fabAdd == null) {
        break missingId;
      }

      return new LayoutRequestTaskListBinding((CoordinatorLayout) rootView, imageButtonBack, textViewToolbarTitle, progressBar, viewEmptyMessage, swipeRefreshLayout, recyclerView, fabAdd);
    }
    // For example, if the layout lacks only fab_add, the first six lookups succeed and the message
    // names fab_add.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
