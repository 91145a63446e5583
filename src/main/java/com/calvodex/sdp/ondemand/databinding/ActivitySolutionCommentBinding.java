/*
 * Binds the comments screen's views, including two included sub-layouts that are wrapped in their
 * own binding types. inflate builds the tree and hands its root to bind. bind resolves each child
 * in order; for an included layout it first finds the include's root view and then binds it with
 * the nested binding class. The first missing child ends the lookup with an exception naming it;
 * otherwise every field is set exactly once.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.databinding.LayoutEmptyMessageBinding;
import com.calvodex.sdp.ondemand.databinding.LayoutLoadingBinding;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textview.MaterialTextView;

/**
 * Solution comments screen: filter and visibility controls, pull-to-refresh list, add button, loading and empty views.
 */
public final class ActivitySolutionCommentBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatImageButton solutionCommentFilter;

  @NonNull
  public final MaterialTextView filterText;

  @NonNull
  public final AppCompatImageView commentVisibilityImg;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final RecyclerView commentsList;

  /**
   * A nested binding for the included loading layout rather than a plain view, so its inner views
   * are reached through this object.
   */
  @NonNull
  public final LayoutLoadingBinding shimmerContainer;

  @NonNull
  public final LayoutEmptyMessageBinding emptyView;

  @NonNull
  public final FloatingActionButton fabSolComAdd;

  public ActivitySolutionCommentBinding(@NonNull CoordinatorLayout rootView, @NonNull AppCompatImageButton solutionCommentFilter, @NonNull MaterialTextView filterText, @NonNull AppCompatImageView commentVisibilityImg, @NonNull SwipeRefreshLayout swipeRefresh, @NonNull RecyclerView commentsList, @NonNull LayoutLoadingBinding shimmerContainer, @NonNull LayoutEmptyMessageBinding emptyView, @NonNull FloatingActionButton fabSolComAdd) {
    this.rootView = rootView;
    this.solutionCommentFilter = solutionCommentFilter;
    this.filterText = filterText;
    this.commentVisibilityImg = commentVisibilityImg;
    this.swipeRefresh = swipeRefresh;
    this.commentsList = commentsList;
    this.shimmerContainer = shimmerContainer;
    this.emptyView = emptyView;
    this.fabSolComAdd = fabSolComAdd;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySolutionCommentBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySolutionCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root, not the parent. A parent, if
    // any, only shapes the layout parameters.
    View root = inflater.inflate(R.layout.activity_solution_comment, parent, false);
    if (attachToParent) {
      // attachToParent true requires parent to be non-null, because addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySolutionCommentBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.solutionCommentFilter;
      AppCompatImageButton solutionCommentFilter = ViewBindings.findChildViewById(rootView, id);
      if (solutionCommentFilter == null) {
        break missingId;
      }

      id = R.id.filterText;
      MaterialTextView filterText = ViewBindings.findChildViewById(rootView, id);
      if (filterText == null) {
        break missingId;
      }

      id = R.id.commentVisibilityImg;
      AppCompatImageView commentVisibilityImg = ViewBindings.findChildViewById(rootView, id);
      if (commentVisibilityImg == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.commentsList;
      RecyclerView commentsList = ViewBindings.findChildViewById(rootView, id);
      if (commentsList == null) {
        break missingId;
      }

      id = R.id.shimmerContainer;
      // The include's root is looked up as a plain View first, so its absence is reported under
      // shimmerContainer before any nested binding is attempted.
      View shimmerContainer_ = ViewBindings.findChildViewById(rootView, id);
      if (shimmerContainer_ == null) {
        break missingId;
      }
      // The found view is passed to the nested binding's bind, which turns it into the typed
      // LayoutLoadingBinding stored in the field.
      LayoutLoadingBinding shimmerContainer = LayoutLoadingBinding.bind(shimmerContainer_);

      id = R.id.emptyView;
      View emptyView_ = ViewBindings.findChildViewById(rootView, id);
      if (emptyView_ == null) {
        break missingId;
      }
      // The empty-message include follows the same two steps: find its root view, then wrap it
      // with its own binding class.
      LayoutEmptyMessageBinding emptyView = LayoutEmptyMessageBinding.bind(emptyView_);

      id = R.id.fabSolComAdd;
      FloatingActionButton fabSolComAdd = ViewBindings.findChildViewById(rootView, id);
      if (fabSolComAdd == null) {
        break missingId;
      }

      // Reached only after every child was found. The cast needs the root to be a
      // CoordinatorLayout and throws ClassCastException otherwise.
      return new ActivitySolutionCommentBinding((CoordinatorLayout) rootView, solutionCommentFilter, filterText, commentVisibilityImg, swipeRefresh, commentsList, shimmerContainer, emptyView, fabSolComAdd);
    }
    // For example, if filterText is missing, id still equals R.id.filterText here. The message
    // then ends with id/filterText, and commentVisibilityImg and the later lookups are skipped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
