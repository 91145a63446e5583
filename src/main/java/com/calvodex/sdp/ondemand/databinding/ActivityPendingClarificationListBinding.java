/*
 * Binds the activity_pending_clarification_list layout, turning an image button, a pull-to-refresh
 * list and the included loading and empty-message layouts into typed fields. inflate builds the
 * tree and calls bind. bind finds five ids in order, wraps the two includes in their own binding
 * classes, and throws a NullPointerException naming the first id without a view. The root is cast
 * to CoordinatorLayout only after all lookups succeed.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

/**
 * View binding of layout/activity_pending_clarification_list.xml: the views its screen reaches by id.
 */
public final class ActivityPendingClarificationListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageButton button;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final RecyclerView recycler;

  /**
   * Binding of the included loading layout rather than the view itself.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final LayoutEmptyMessageBinding emptyMessage;

  /**
   * Public, so instances can come from bind, which checks each view, or from a caller passing
   * views in directly.
   */
  public ActivityPendingClarificationListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageButton button, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull RecyclerView recycler,
      @NonNull LayoutLoadingBinding loading,
      @NonNull LayoutEmptyMessageBinding emptyMessage) {
    this.rootView = rootView;
    this.button = button;
    this.swipeRefresh = swipeRefresh;
    this.recycler = recycler;
    this.loading = loading;
    this.emptyMessage = emptyMessage;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPendingClarificationListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given layout params by a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPendingClarificationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false only lets it shape the root's params. attachToParent true needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_pending_clarification_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPendingClarificationListBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    // The first missing id is the one reported: if recycler and emptyMessage are both absent, only
    // recycler is named.
    missingId: {
      id = R.id.button;
      ImageButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.loading;
      // The include's view goes straight into LayoutLoadingBinding.bind, and the raw view is not
      // kept.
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

      // The cast to CoordinatorLayout happens here, after every lookup has passed.
      return new ActivityPendingClarificationListBinding((CoordinatorLayout) rootView, button, swipeRefresh, recycler, loading, emptyMessage);
    }
    // Resource name for the message, for example one ending in :id/recycler.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
