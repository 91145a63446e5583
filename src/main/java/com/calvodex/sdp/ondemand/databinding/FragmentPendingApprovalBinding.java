/*
 * Binds the pending-approval screen: a ViewFlipper, a count text, an action button, the app's
 * search view, a SwipeRefreshLayout and a RecyclerView, and nested bindings for included loading
 * and empty-message layouts. Instances come from inflate or bind. bind resolves the eight ids in
 * order, wraps the two includes in their own bindings, and casts the root to ConstraintLayout
 * last. Any missing id stops the lookup and throws with that id's resource name, so a returned
 * binding holds no null views.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.utils.SDPSearchView;
import com.google.android.material.textview.MaterialTextView;

/**
 * View binding of layout/fragment_pending_approval.xml: the views its screen reaches by id.
 */
public final class FragmentPendingApprovalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Which children the flipper holds, and which one it shows, is set by the layout and callers,
   * not by this class.
   */
  @NonNull
  public final ViewFlipper flipper;

  @NonNull
  public final MaterialTextView countText;

  @NonNull
  public final AppCompatImageButton actionButton;

  /**
   * Typed as the app's SDPSearchView, so the view under searchView must be that class or a
   * subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final SDPSearchView searchView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final LayoutEmptyMessageBinding emptyMessage;

  /**
   * Public, so code can build a binding from views it found itself; on that path the annotations
   * are the only guard against nulls.
   */
  public FragmentPendingApprovalBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewFlipper flipper,
      @NonNull MaterialTextView countText,
      @NonNull AppCompatImageButton actionButton,
      @NonNull SDPSearchView searchView,
      @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull RecyclerView recycler,
      @NonNull LayoutLoadingBinding loading,
      @NonNull LayoutEmptyMessageBinding emptyMessage) {
    this.rootView = rootView;
    this.flipper = flipper;
    this.countText = countText;
    this.actionButton = actionButton;
    this.searchView = searchView;
    this.swipeRefresh = swipeRefresh;
    this.recycler = recycler;
    this.loading = loading;
    this.emptyMessage = emptyMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPendingApprovalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPendingApprovalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout params here; it is not attached during inflation.
    View root = inflater.inflate(R.layout.fragment_pending_approval, parent, false);
    // A null parent with attachToParent true throws NullPointerException on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPendingApprovalBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      // Each lookup searches below the root, not the root itself.
      id = R.id.flipper;
      ViewFlipper flipper = ViewBindings.findChildViewById(rootView, id);
      if (flipper == null) {
        break missingId;
      }

      id = R.id.countText;
      MaterialTextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.actionButton;
      AppCompatImageButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.searchView;
      SDPSearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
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
      // The ids loading and emptyMessage name the include roots; the nested binds resolve the
      // views inside them.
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

      // Only reached when all eight lookups succeed; a root of another type fails the cast here.
      return new FragmentPendingApprovalBinding((ConstraintLayout) rootView, flipper, countText, actionButton, searchView, swipeRefresh, recycler, loading, emptyMessage);
    }
    // For example a layout lacking swipeRefresh but holding flipper, countText, actionButton and
    // searchView fails with a message ending in ":id/swipeRefresh".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
