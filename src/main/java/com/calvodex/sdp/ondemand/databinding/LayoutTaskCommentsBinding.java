/*
 * Holds typed references to the views of the task comments layout so callers reach them without
 * their own lookups. Both inflate overloads inflate R.layout.layout_task_comments and pass the
 * root to bind. bind finds each required child by id, wraps the two included sub-layouts in their
 * own bindings and constructs the instance. getRoot then returns the CoordinatorLayout root. The
 * object keeps no state beyond these final references, which the constructor sets once.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.databinding.LayoutEmptyMessageBinding;
import com.calvodex.sdp.ondemand.databinding.LayoutLoadingBinding;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Task comments screen: back button and add-comment bar, pull-to-refresh list, loading and empty views, add button.
 */
public final class LayoutTaskCommentsBinding implements ViewBinding {
  /**
   * Root given to bind, kept private and exposed only through getRoot as the CoordinatorLayout it
   * was cast to.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatImageButton ibBack;

  @NonNull
  public final LinearLayout layAddComment;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final RecyclerView rvTaskComments;

  /**
   * Binding of an included layout, built in bind from the included view, so that layout's own
   * children are reached through this object.
   */
  @NonNull
  public final LayoutLoadingBinding layLoading;

  @NonNull
  public final LayoutEmptyMessageBinding layEmptyMessage;

  @NonNull
  public final FloatingActionButton fabAddComment;

  /**
   * Stores the references as given with no checks; bind verifies that each view exists before it
   * calls this.
   */
  public LayoutTaskCommentsBinding(@NonNull CoordinatorLayout rootView, @NonNull AppCompatImageButton ibBack, @NonNull LinearLayout layAddComment, @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull RecyclerView rvTaskComments, @NonNull LayoutLoadingBinding layLoading, @NonNull LayoutEmptyMessageBinding layEmptyMessage, @NonNull FloatingActionButton fabAddComment) {
    this.rootView = rootView;
    this.ibBack = ibBack;
    this.layAddComment = layAddComment;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.rvTaskComments = rvTaskComments;
    this.layLoading = layLoading;
    this.layEmptyMessage = layEmptyMessage;
    this.fabAddComment = fabAddComment;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTaskCommentsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTaskCommentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and adds the view below instead. Passing parent
    // still lets the inflater build layout params for the root. If attachToParent is true and
    // parent is null, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.layout_task_comments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTaskCommentsBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.ibBack;
      AppCompatImageButton ibBack = ViewBindings.findChildViewById(rootView, id);
      if (ibBack == null) {
        break missingId;
      }

      id = R.id.layAddComment;
      LinearLayout layAddComment = ViewBindings.findChildViewById(rootView, id);
      if (layAddComment == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.rvTaskComments;
      RecyclerView rvTaskComments = ViewBindings.findChildViewById(rootView, id);
      if (rvTaskComments == null) {
        break missingId;
      }

      id = R.id.layLoading;
      View layLoading_ = ViewBindings.findChildViewById(rootView, id);
      if (layLoading_ == null) {
        break missingId;
      }
      // If a required view is missing inside the included layout, its own bind throws before the
      // remaining ids here are checked.
      LayoutLoadingBinding layLoading = LayoutLoadingBinding.bind(layLoading_);

      id = R.id.layEmptyMessage;
      View layEmptyMessage_ = ViewBindings.findChildViewById(rootView, id);
      if (layEmptyMessage_ == null) {
        break missingId;
      }
      LayoutEmptyMessageBinding layEmptyMessage = LayoutEmptyMessageBinding.bind(layEmptyMessage_);

      id = R.id.fabAddComment;
      FloatingActionButton fabAddComment = ViewBindings.findChildViewById(rootView, id);
      if (fabAddComment == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a CoordinatorLayout, so bind needs
      // the root of this layout, not one of its children.
      return new LayoutTaskCommentsBinding((CoordinatorLayout) rootView, ibBack, layAddComment, swipeRefreshLayout, rvTaskComments, layLoading, layEmptyMessage, fabAddComment);
    }
    // Reached only after a break, with id holding the first missing child in check order. For
    // example, if both rvTaskComments and fabAddComment are absent, the message names only
    // rvTaskComments. getResourceName turns the int into its full package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
