/*
 * Gives typed access to the all-assets layout's child views, each found once by id, with a
 * coordinator layout as root. Both inflate overloads end in bind, which looks up seventeen
 * children in alphabetical order of their field names and builds the object only once every one is
 * found. The empty-message and loading sections are found as plain views and wrapped in their own
 * bindings, whose bind calls check those sections' children. The first absent id ends the lookups
 * and is named in a NullPointerException.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.utils.MspCustomerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textview.MaterialTextView;

/**
 * All assets of a product type: header with product type and filter, selection count, flipper, refreshable list and the select FAB.
 */
public final class LayoutAllAssetsBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind casts the passed root to CoordinatorLayout to fill it.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView allAssetsRecyclerView;

  @NonNull
  public final LinearLayout assetsList;

  @NonNull
  public final FloatingActionButton fabSelectAssets;

  @NonNull
  public final ImageButton filterButton;

  @NonNull
  public final ImageButton ibBackButton;

  @NonNull
  public final ImageButton ibFilter;

  @NonNull
  public final ImageButton ibResetFilter;

  /**
   * Binding of the included empty-message section, built from the child with id layEmptyMessage.
   */
  @NonNull
  public final LayoutAssetsEmptyMessageBinding layEmptyMessage;

  /**
   * Binding of the included loading section, built from the child with id layLoading.
   */
  @NonNull
  public final LayoutLoadingBinding layLoading;

  @NonNull
  public final MspCustomerView mspCustomerView;

  @NonNull
  public final MaterialTextView mtvAssets;

  @NonNull
  public final MaterialTextView mtvFilterName;

  /**
   * Same object as rootView, filled by the cast in bind rather than by a child lookup.
   */
  @NonNull
  public final CoordinatorLayout rootLayout;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView tvAssetFilter;

  @NonNull
  public final TextView tvCustomFilter;

  @NonNull
  public final TextView tvSelectedCount;

  @NonNull
  public final ViewFlipper viewFlipper;

  /**
   * Private, so instances come only from bind after all seventeen lookups have succeeded.
   */
  private LayoutAllAssetsBinding(@NonNull CoordinatorLayout rootView, @NonNull RecyclerView allAssetsRecyclerView, @NonNull LinearLayout assetsList, @NonNull FloatingActionButton fabSelectAssets, @NonNull ImageButton filterButton, @NonNull ImageButton ibBackButton, @NonNull ImageButton ibFilter, @NonNull ImageButton ibResetFilter, @NonNull LayoutAssetsEmptyMessageBinding layEmptyMessage, @NonNull LayoutLoadingBinding layLoading, @NonNull MspCustomerView mspCustomerView, @NonNull MaterialTextView mtvAssets, @NonNull MaterialTextView mtvFilterName, @NonNull CoordinatorLayout rootLayout, @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull TextView tvAssetFilter, @NonNull TextView tvCustomFilter, @NonNull TextView tvSelectedCount, @NonNull ViewFlipper viewFlipper) {
    this.rootView = rootView;
    this.allAssetsRecyclerView = allAssetsRecyclerView;
    this.assetsList = assetsList;
    this.fabSelectAssets = fabSelectAssets;
    this.filterButton = filterButton;
    this.ibBackButton = ibBackButton;
    this.ibFilter = ibFilter;
    this.ibResetFilter = ibResetFilter;
    this.layEmptyMessage = layEmptyMessage;
    this.layLoading = layLoading;
    this.mspCustomerView = mspCustomerView;
    this.mtvAssets = mtvAssets;
    this.mtvFilterName = mtvFilterName;
    this.rootLayout = rootLayout;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tvAssetFilter = tvAssetFilter;
    this.tvCustomFilter = tvCustomFilter;
    this.tvSelectedCount = tvSelectedCount;
    this.viewFlipper = viewFlipper;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAllAssetsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAllAssetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns this layout's own root; parent, when given,
    // supplies only layout params.
    View root = inflater.inflate(R.layout.layout_all_assets, parent, false);
    // Attaching happens by hand after inflation; with attachToParent true, a null parent fails in
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAllAssetsBinding bind(@NonNull View rootView) {
    // Holds the id being looked up; each failed lookup breaks out with it still set, so the
    // exception names the first absent child in this order.
    int id;
    missingId: {
      // Example: if both ibFilter and viewFlipper are absent, the break at ibFilter leaves id as
      // R.id.ibFilter, so only that id is reported and viewFlipper is never searched.
      id = R.id.allAssetsRecyclerView;
      RecyclerView allAssetsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (allAssetsRecyclerView == null) {
        break missingId;
      }

      id = R.id.assetsList;
      LinearLayout assetsList = ViewBindings.findChildViewById(rootView, id);
      if (assetsList == null) {
        break missingId;
      }

      id = R.id.fabSelectAssets;
      FloatingActionButton fabSelectAssets = ViewBindings.findChildViewById(rootView, id);
      if (fabSelectAssets == null) {
        break missingId;
      }

      id = R.id.filterButton;
      ImageButton filterButton = ViewBindings.findChildViewById(rootView, id);
      if (filterButton == null) {
        break missingId;
      }

      id = R.id.ibBackButton;
      ImageButton ibBackButton = ViewBindings.findChildViewById(rootView, id);
      if (ibBackButton == null) {
        break missingId;
      }

      id = R.id.ibFilter;
      ImageButton ibFilter = ViewBindings.findChildViewById(rootView, id);
      if (ibFilter == null) {
        break missingId;
      }

      id = R.id.ibResetFilter;
      ImageButton ibResetFilter = ViewBindings.findChildViewById(rootView, id);
      if (ibResetFilter == null) {
        break missingId;
      }

      id = R.id.layEmptyMessage;
      // Found as a plain View; its type is left to the nested bind on the next step.
      View layEmptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (layEmptyMessage == null) {
        break missingId;
      }
      // Built before the remaining checks, so a later absent child discards this nested binding
      // along with the rest; its own bind may throw naming an id inside the section.
      LayoutAssetsEmptyMessageBinding binding_layEmptyMessage = LayoutAssetsEmptyMessageBinding.bind(layEmptyMessage);

      id = R.id.layLoading;
      View layLoading = ViewBindings.findChildViewById(rootView, id);
      if (layLoading == null) {
        break missingId;
      }
      // Same pattern as the empty-message section: the nested bind checks the loading layout's
      // children.
      LayoutLoadingBinding binding_layLoading = LayoutLoadingBinding.bind(layLoading);

      id = R.id.mspCustomerView;
      MspCustomerView mspCustomerView = ViewBindings.findChildViewById(rootView, id);
      if (mspCustomerView == null) {
        break missingId;
      }

      id = R.id.mtvAssets;
      MaterialTextView mtvAssets = ViewBindings.findChildViewById(rootView, id);
      if (mtvAssets == null) {
        break missingId;
      }

      id = R.id.mtvFilterName;
      MaterialTextView mtvFilterName = ViewBindings.findChildViewById(rootView, id);
      if (mtvFilterName == null) {
        break missingId;
      }

      // A root that is not a CoordinatorLayout throws ClassCastException here, between the
      // filter-name lookup and the refresh-layout lookup.
      CoordinatorLayout rootLayout = (CoordinatorLayout) rootView;

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.tvAssetFilter;
      TextView tvAssetFilter = ViewBindings.findChildViewById(rootView, id);
      if (tvAssetFilter == null) {
        break missingId;
      }

      id = R.id.tvCustomFilter;
      TextView tvCustomFilter = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomFilter == null) {
        break missingId;
      }

      id = R.id.tvSelectedCount;
      TextView tvSelectedCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedCount == null) {
        break missingId;
      }

      id = R.id.viewFlipper;
      ViewFlipper viewFlipper = ViewBindings.findChildViewById(rootView, id);
      if (viewFlipper == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the nested bindings are passed in, not the raw
      // included views.
      return new LayoutAllAssetsBinding((CoordinatorLayout) rootView, allAssetsRecyclerView, assetsList, fabSelectAssets, filterButton, ibBackButton, ibFilter, ibResetFilter, binding_layEmptyMessage, binding_layLoading, mspCustomerView, mtvAssets, mtvFilterName, rootLayout, swipeRefreshLayout, tvAssetFilter, tvCustomFilter, tvSelectedCount, viewFlipper);
    }
    // getResourceName turns the numeric id left by the break into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
