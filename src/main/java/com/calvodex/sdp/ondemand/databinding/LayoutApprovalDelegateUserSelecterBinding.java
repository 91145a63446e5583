/*
 * Gives typed access to the delegate user selector layout: title, search view, list, and the
 * loading and empty-message sections. bind looks up the children in that order and builds the
 * object only when all are present; the two sections are found as plain views and wrapped in their
 * own bindings, whose bind calls check the sections' children. The first absent id is named in a
 * NullPointerException.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.utils.SDPSearchView;
import com.google.android.material.textview.MaterialTextView;

/**
 * View binding of layout/layout_approval_delegate_user_selecter.xml: the views its screen reaches by id.
 */
public final class LayoutApprovalDelegateUserSelecterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialTextView titleText;

  @NonNull
  public final SDPSearchView searchView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Binding of the included section with id loading, built by its own bind.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final LayoutEmptyMessageBinding emptyMessage;

  /**
   * Public, so callers may also build an instance directly without bind's lookups; the NonNull
   * annotations are not checked at run time.
   */
  public LayoutApprovalDelegateUserSelecterBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialTextView titleText,
      @NonNull SDPSearchView searchView,
      @NonNull RecyclerView recyclerView,
      @NonNull LayoutLoadingBinding loading,
      @NonNull LayoutEmptyMessageBinding emptyMessage) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.searchView = searchView;
    this.recyclerView = recyclerView;
    this.loading = loading;
    this.emptyMessage = emptyMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutApprovalDelegateUserSelecterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutApprovalDelegateUserSelecterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the root of this layout is returned; parent, when given, supplies
    // only layout params.
    View root = inflater.inflate(R.layout.layout_approval_delegate_user_selecter, parent, false);
    // With attachToParent true, parent must be non-null for addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutApprovalDelegateUserSelecterBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.titleText;
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.searchView;
      SDPSearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.loading;
      // Example: if loading is absent, id holds R.id.loading at the break, so the message names
      // loading and emptyMessage is never searched.
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // The nested bind may throw naming an id inside the loading section rather than this one.
      LayoutLoadingBinding loading = LayoutLoadingBinding.bind(loadingView);

      id = R.id.emptyMessage;
      View emptyMessageView = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessageView == null) {
        break missingId;
      }
      LayoutEmptyMessageBinding emptyMessage = LayoutEmptyMessageBinding.bind(emptyMessageView);

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after all
      // lookups succeed.
      return new LayoutApprovalDelegateUserSelecterBinding((ConstraintLayout) rootView, titleText, searchView, recyclerView, loading, emptyMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
