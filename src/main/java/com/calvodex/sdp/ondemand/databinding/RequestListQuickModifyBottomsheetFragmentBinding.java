/*
 * Wraps the inflated quick-modify sheet layout so callers reach its views through typed fields
 * rather than repeated lookups. Both inflate overloads build the view tree from the layout
 * resource and pass its root to bind. bind finds each required child once and builds the binding.
 * The constructor is private, so every instance comes from bind. The loading and empty-message
 * children are included layouts, each held through its own binding.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.calvodex.sdp.ondemand.R;

/**
 * Binding for the quick-modify sheet: its title, the request id, the option list and the loading and empty-message layouts.
 */
public final class RequestListQuickModifyBottomsheetFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialTextView tvTitle;

  @NonNull
  public final MaterialTextView tvRequestId;

  @NonNull
  public final RecyclerView rvUpdateList;

  /**
   * The included loading layout, wrapped by LayoutLoadingBinding.bind rather than held as a plain
   * view.
   */
  @NonNull
  public final LayoutLoadingBinding loadingLayout;

  @NonNull
  public final LayoutEmptyMessageViewBinding emptyMessageLayout;

  private RequestListQuickModifyBottomsheetFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialTextView tvTitle, @NonNull MaterialTextView tvRequestId,
      @NonNull RecyclerView rvUpdateList, @NonNull LayoutLoadingBinding loadingLayout,
      @NonNull LayoutEmptyMessageViewBinding emptyMessageLayout) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.tvRequestId = tvRequestId;
    this.rvUpdateList = rvUpdateList;
    this.loadingLayout = loadingLayout;
    this.emptyMessageLayout = emptyMessageLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RequestListQuickModifyBottomsheetFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from its XML, and the caller adds the view
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RequestListQuickModifyBottomsheetFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and attaches afterwards through addView; when attachToParent is
    // true a null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.request_list_quick_modify_bottomsheet_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so a missing child still fails after the root has been added
    // to parent.
    return bind(root);
  }

  @NonNull
  public static RequestListQuickModifyBottomsheetFragmentBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    // Children are checked in field order, so the first missing one is reported; a layout lacking
    // both tv_request_id and rv_update_list reports tv_request_id.
    missingId: {
      id = R.id.tv_title;
      MaterialTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_request_id;
      MaterialTextView tvRequestId = ViewBindings.findChildViewById(rootView, id);
      if (tvRequestId == null) {
        break missingId;
      }

      id = R.id.rv_update_list;
      RecyclerView rvUpdateList = ViewBindings.findChildViewById(rootView, id);
      if (rvUpdateList == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      View loadingLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayoutView == null) {
        break missingId;
      }
      LayoutLoadingBinding loadingLayout = LayoutLoadingBinding.bind(loadingLayoutView);

      id = R.id.empty_message_layout;
      View emptyMessageLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessageLayoutView == null) {
        break missingId;
      }
      LayoutEmptyMessageViewBinding emptyMessageLayout = LayoutEmptyMessageViewBinding.bind(emptyMessageLayoutView);

      // The cast needs the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new RequestListQuickModifyBottomsheetFragmentBinding((LinearLayout) rootView, tvTitle, tvRequestId, rvUpdateList, loadingLayout, emptyMessageLayout);
    }
    // Reached only through a break; getResourceName gives the id in its package:type/name form for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
