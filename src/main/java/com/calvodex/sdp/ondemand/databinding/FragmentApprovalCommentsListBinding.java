/*
 * Binds fragment_approval_comments_list, rooted in a ConstraintLayout, to a chip group, a
 * SwipeRefreshLayout, a RecyclerView and two included layouts wrapped in their own bindings.
 * Either inflate overload creates the tree and passes its root to bind. bind checks the five ids
 * in order and throws a NullPointerException with the resource name of the first one missing.
 * getRoot returns the ConstraintLayout for display.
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
 * View binding of layout/fragment_approval_comments_list.xml: the views its screen reaches by id.
 */
public final class FragmentApprovalCommentsListBinding implements ViewBinding {
  /**
   * Private; reached only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ChipGroup cgApprovalCommentsStages;

  @NonNull
  public final SwipeRefreshLayout srlApprovalComments;

  @NonNull
  public final RecyclerView rvApprovalComments;

  @NonNull
  public final LayoutLoadingBinding loadingLayout;

  /**
   * Binding of the included empty-message layout, built by LayoutEmptyMessageBinding.bind on the
   * include's root.
   */
  @NonNull
  public final LayoutEmptyMessageBinding emptyMessageBinding;

  /**
   * Public, so callers may build a binding directly; only bind checks that every view exists.
   */
  public FragmentApprovalCommentsListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ChipGroup cgApprovalCommentsStages,
      @NonNull SwipeRefreshLayout srlApprovalComments,
      @NonNull RecyclerView rvApprovalComments,
      @NonNull LayoutLoadingBinding loadingLayout,
      @NonNull LayoutEmptyMessageBinding emptyMessageBinding) {
    this.rootView = rootView;
    this.cgApprovalCommentsStages = cgApprovalCommentsStages;
    this.srlApprovalComments = srlApprovalComments;
    this.rvApprovalComments = rvApprovalComments;
    this.loadingLayout = loadingLayout;
    this.emptyMessageBinding = emptyMessageBinding;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentApprovalCommentsListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no container layout params and comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentApprovalCommentsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so LayoutInflater returns this layout's root rather than parent; a true
    // attachToParent then adds it by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_approval_comments_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentApprovalCommentsListBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.cgApprovalCommentsStages;
      ChipGroup cgApprovalCommentsStages = ViewBindings.findChildViewById(rootView, id);
      if (cgApprovalCommentsStages == null) {
        break missingId;
      }

      id = R.id.srlApprovalComments;
      // Each lookup searches the descendants of rootView, so this view and the list below are
      // found wherever they sit in the tree, nested or not.
      SwipeRefreshLayout srlApprovalComments = ViewBindings.findChildViewById(rootView, id);
      if (srlApprovalComments == null) {
        break missingId;
      }

      id = R.id.rvApprovalComments;
      RecyclerView rvApprovalComments = ViewBindings.findChildViewById(rootView, id);
      if (rvApprovalComments == null) {
        break missingId;
      }

      id = R.id.loadingLayout;
      View loadingLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayoutView == null) {
        break missingId;
      }
      LayoutLoadingBinding loadingLayout = LayoutLoadingBinding.bind(loadingLayoutView);

      // Found by the id on the include tag; the empty-message layout's inner views are resolved by
      // its own bind.
      id = R.id.emptyMessageBinding;
      View emptyMessageBindingView = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessageBindingView == null) {
        break missingId;
      }
      LayoutEmptyMessageBinding emptyMessageBinding = LayoutEmptyMessageBinding.bind(emptyMessageBindingView);

      // The cast requires the inflated root to be a ConstraintLayout, the type getRoot returns.
      return new FragmentApprovalCommentsListBinding((ConstraintLayout) rootView, cgApprovalCommentsStages, srlApprovalComments, rvApprovalComments, loadingLayout, emptyMessageBinding);
    }
    // Converts the failed id to its package:type/entry name so the message names the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
