/*
 * Binds the filter bottom sheet, whose LinearLayout root holds a title, a refresh image, a
 * ConstraintLayout with three text views, a RecyclerView and two included layouts. inflate expands
 * the layout and delegates to bind. bind resolves the nine children in a fixed order, wrapping the
 * two includes in their own bindings, and throws for the first one missing. The private
 * constructor means only bind produces instances, so every public field is non-null.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvodex.sdp.ondemand.R;

/**
 * Binding for the filter switch sheet: its title and refresh button, the quick filters (active, my pending, overdue), the filter list and its loading and empty layouts.
 */
public final class FragmentBottomSheetFilterlistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView filterTitle;

  @NonNull
  public final ImageView refreshBtn;

  /**
   * This ConstraintLayout is bound as its own reference, separate from the three text views that
   * follow.
   */
  @NonNull
  public final ConstraintLayout allFilterCsl;

  @NonNull
  public final TextView activeView;

  @NonNull
  public final TextView myPendingView;

  @NonNull
  public final TextView overDueView;

  @NonNull
  public final RecyclerView filterListRv;

  /**
   * This field and emptyViewRequest are nested bindings of included layouts. Their children are
   * reached through them rather than through this class.
   */
  @NonNull
  public final LayoutLoadingBinding loadingItemRequest;

  @NonNull
  public final LayoutFilterEmptyViewBinding emptyViewRequest;

  /**
   * Private, so all construction goes through bind after every child has been checked.
   */
  private FragmentBottomSheetFilterlistBinding(@NonNull LinearLayout rootView,
      @NonNull TextView filterTitle, @NonNull ImageView refreshBtn,
      @NonNull ConstraintLayout allFilterCsl, @NonNull TextView activeView,
      @NonNull TextView myPendingView, @NonNull TextView overDueView,
      @NonNull RecyclerView filterListRv, @NonNull LayoutLoadingBinding loadingItemRequest,
      @NonNull LayoutFilterEmptyViewBinding emptyViewRequest) {
    this.rootView = rootView;
    this.filterTitle = filterTitle;
    this.refreshBtn = refreshBtn;
    this.allFilterCsl = allFilterCsl;
    this.activeView = activeView;
    this.myPendingView = myPendingView;
    this.overDueView = overDueView;
    this.filterListRv = filterListRv;
    this.loadingItemRequest = loadingItemRequest;
    this.emptyViewRequest = emptyViewRequest;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBottomSheetFilterlistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used only for layout params at inflation time. The root is added to it only when
   * attachToParent is true, which then requires a non-null parent.
   */
  @NonNull
  public static FragmentBottomSheetFilterlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_bottom_sheet_filterlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookup order sets which id the exception names when several are missing. For example, with
   * both the refresh image and the list absent, refresh_btn is reported because it comes first.
   */
  @NonNull
  public static FragmentBottomSheetFilterlistBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      // Resource ids here are snake_case while the fields are camelCase. For example,
      // R.id.filter_title fills filterTitle, so renaming one side means updating this mapping.
      id = R.id.filter_title;
      TextView filterTitle = ViewBindings.findChildViewById(rootView, id);
      if (filterTitle == null) {
        break missingId;
      }

      id = R.id.refresh_btn;
      ImageView refreshBtn = ViewBindings.findChildViewById(rootView, id);
      if (refreshBtn == null) {
        break missingId;
      }

      id = R.id.all_filter_csl;
      ConstraintLayout allFilterCsl = ViewBindings.findChildViewById(rootView, id);
      if (allFilterCsl == null) {
        break missingId;
      }

      id = R.id.active_view;
      TextView activeView = ViewBindings.findChildViewById(rootView, id);
      if (activeView == null) {
        break missingId;
      }

      id = R.id.my_pending_view;
      TextView myPendingView = ViewBindings.findChildViewById(rootView, id);
      if (myPendingView == null) {
        break missingId;
      }

      id = R.id.over_due_view;
      TextView overDueView = ViewBindings.findChildViewById(rootView, id);
      if (overDueView == null) {
        break missingId;
      }

      id = R.id.filter_list_rv;
      RecyclerView filterListRv = ViewBindings.findChildViewById(rootView, id);
      if (filterListRv == null) {
        break missingId;
      }

      // The include is found as a plain View and immediately wrapped by LayoutLoadingBinding.bind.
      // The same is done for empty_view_request.
      id = R.id.loading_item_request;
      View loadingItemRequestView = ViewBindings.findChildViewById(rootView, id);
      if (loadingItemRequestView == null) {
        break missingId;
      }
      LayoutLoadingBinding loadingItemRequest = LayoutLoadingBinding.bind(loadingItemRequestView);

      id = R.id.empty_view_request;
      View emptyViewRequestView = ViewBindings.findChildViewById(rootView, id);
      if (emptyViewRequestView == null) {
        break missingId;
      }
      LayoutFilterEmptyViewBinding emptyViewRequest = LayoutFilterEmptyViewBinding.bind(emptyViewRequestView);

      // The LinearLayout cast is done last, after all nine children are resolved.
      return new FragmentBottomSheetFilterlistBinding((LinearLayout) rootView, filterTitle, refreshBtn, allFilterCsl, activeView, myPendingView, overDueView, filterListRv, loadingItemRequest, emptyViewRequest);
    }
    // Converts the failing id into its resource name so the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
