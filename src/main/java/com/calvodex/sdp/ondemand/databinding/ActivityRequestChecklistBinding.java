/*
 * Inflates activity_request_checklist and keeps typed references to its CoordinatorLayout root and
 * eight required children. Two of those children are included layouts, each wrapped in its own
 * binding. Both inflate overloads end in bind, which looks up every child by id in a fixed order
 * and then passes them all to the constructor. The first id that matches no view stops the lookups
 * and is reported in a NullPointerException. All fields are final and set once, so the binding
 * reflects the view tree as it was when bind ran.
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
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

/**
 * Checklists of a request: toolbar with back, title and delete, the refreshable list, loading and empty views and the add button.
 */
public final class ActivityRequestChecklistBinding implements ViewBinding {
  /**
   * Reachable only through getRoot. The cast in bind makes it a CoordinatorLayout, so a layout
   * whose root has another type fails there with a ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatImageButton ibBack;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final AppCompatImageButton ibDelete;

  /**
   * Nested binding for the included loading layout. bind builds it only after the include's root
   * view has been found.
   */
  @NonNull
  public final LayoutLoadingBinding layoutLoading;

  /**
   * Nested binding for the included empty-message layout, built the same way as layoutLoading.
   */
  @NonNull
  public final LayoutEmptyMessageBinding layoutEmptyMessage;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final RecyclerView rvChecklist;

  @NonNull
  public final ExtendedFloatingActionButton fab;

  /**
   * Public, so a caller can build an instance directly and skip the presence checks that bind
   * performs. Every argument is annotated non-null.
   */
  public ActivityRequestChecklistBinding(@NonNull CoordinatorLayout rootView, @NonNull AppCompatImageButton ibBack, @NonNull AppCompatTextView tvTitle, @NonNull AppCompatImageButton ibDelete, @NonNull LayoutLoadingBinding layoutLoading, @NonNull LayoutEmptyMessageBinding layoutEmptyMessage, @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull RecyclerView rvChecklist, @NonNull ExtendedFloatingActionButton fab) {
    this.rootView = rootView;
    this.ibBack = ibBack;
    this.tvTitle = tvTitle;
    this.ibDelete = ibDelete;
    this.layoutLoading = layoutLoading;
    this.layoutEmptyMessage = layoutEmptyMessage;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.rvChecklist = rvChecklist;
    this.fab = fab;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRequestChecklistBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRequestChecklistBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that parent only supplies layout params, while the addView below
    // decides attachment. Passing attachToParent true with a null parent makes addView fail.
    View root = inflater.inflate(R.layout.activity_request_checklist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRequestChecklistBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.ib_back;
      AppCompatImageButton ibBack = ViewBindings.findChildViewById(rootView, id);
      if (ibBack == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.ib_delete;
      AppCompatImageButton ibDelete = ViewBindings.findChildViewById(rootView, id);
      if (ibDelete == null) {
        break missingId;
      }

      id = R.id.layout_loading;
      View layoutLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoadingView == null) {
        break missingId;
      }
      // Lookups inside the include are left to LayoutLoadingBinding.bind, which receives the
      // include's root view.
      LayoutLoadingBinding layoutLoading = LayoutLoadingBinding.bind(layoutLoadingView);

      id = R.id.layout_empty_message;
      View layoutEmptyMessageView = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmptyMessageView == null) {
        break missingId;
      }
      LayoutEmptyMessageBinding layoutEmptyMessage = LayoutEmptyMessageBinding.bind(layoutEmptyMessageView);

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.rv_checklist;
      RecyclerView rvChecklist = ViewBindings.findChildViewById(rootView, id);
      if (rvChecklist == null) {
        break missingId;
      }

      id = R.id.fab;
      ExtendedFloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed. The argument order must match the
      // constructor, because ibBack and ibDelete share a type and a swap would still compile.
      return new ActivityRequestChecklistBinding((CoordinatorLayout) rootView, ibBack, tvTitle, ibDelete, layoutLoading, layoutEmptyMessage, swipeRefreshLayout, rvChecklist, fab);
    }
    // At this point id names the first missing view. For example, if ib_back and tv_title exist
    // but ib_delete does not, the message ends with the full resource name of ib_delete.
    // getResourceName throws its own exception if id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
