/*
 * Binds a CoordinatorLayout screen holding a floating add button, two included sub-layouts with
 * their own bindings, two LinearLayouts, a TabLayout and a ViewPager2, all as final fields. bind
 * resolves the seven ids in a fixed order and turns each of the two included views into a nested
 * binding as soon as it is found. Only then does it call the private constructor, so each instance
 * comes from a root where every id was present. A missing id stops the search and becomes a
 * NullPointerException that names it.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

/**
 * Scan results screen: tab headers, the result pager, the loader and failure panels and the add-tag button.
 */
public final class LayoutScannedAssetBinding implements ViewBinding {
  /**
   * Public here, so callers can read the root directly as well as through getRoot.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton addTagFab;

  /**
   * This field and the next hold nested bindings built from the included views; the included views
   * themselves are not stored.
   */
  @NonNull
  public final LayoutGeneralFailureBinding includeGenericFailure;

  @NonNull
  public final LayoutShimmerLoaderBinding includeShimmerLoader;

  /**
   * Unlike the two includes above, these ids are kept as plain LinearLayouts with no nested
   * binding.
   */
  @NonNull
  public final LinearLayout includeTabSelectWithLabel;

  @NonNull
  public final LinearLayout includeTabSelectWithoutLabel;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewpagerResults;

  private LayoutScannedAssetBinding(@NonNull CoordinatorLayout rootView, @NonNull FloatingActionButton addTagFab, @NonNull LayoutGeneralFailureBinding includeGenericFailure, @NonNull LayoutShimmerLoaderBinding includeShimmerLoader, @NonNull LinearLayout includeTabSelectWithLabel, @NonNull LinearLayout includeTabSelectWithoutLabel, @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewpagerResults) {
    this.rootView = rootView;
    this.addTagFab = addTagFab;
    this.includeGenericFailure = includeGenericFailure;
    this.includeShimmerLoader = includeShimmerLoader;
    this.includeTabSelectWithLabel = includeTabSelectWithLabel;
    this.includeTabSelectWithoutLabel = includeTabSelectWithoutLabel;
    this.tabLayout = tabLayout;
    this.viewpagerResults = viewpagerResults;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutScannedAssetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutScannedAssetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so parent only supplies layout params. addView with attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_scanned_asset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutScannedAssetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.addTagFab;
      FloatingActionButton addTagFab = ViewBindings.findChildViewById(rootView, id);
      if (addTagFab == null) {
        break missingId;
      }

      id = R.id.includeGenericFailure;
      View includeGenericFailure = ViewBindings.findChildViewById(rootView, id);
      if (includeGenericFailure == null) {
        break missingId;
      }
      // Built before the remaining lookups, so an exception from this nested bind ends bind before
      // later ids are checked.
      LayoutGeneralFailureBinding binding_includeGenericFailure = LayoutGeneralFailureBinding.bind(includeGenericFailure);

      id = R.id.includeShimmerLoader;
      View includeShimmerLoader = ViewBindings.findChildViewById(rootView, id);
      if (includeShimmerLoader == null) {
        break missingId;
      }
      LayoutShimmerLoaderBinding binding_includeShimmerLoader = LayoutShimmerLoaderBinding.bind(includeShimmerLoader);

      id = R.id.includeTabSelectWithLabel;
      LinearLayout includeTabSelectWithLabel = ViewBindings.findChildViewById(rootView, id);
      if (includeTabSelectWithLabel == null) {
        break missingId;
      }

      id = R.id.includeTabSelectWithoutLabel;
      LinearLayout includeTabSelectWithoutLabel = ViewBindings.findChildViewById(rootView, id);
      if (includeTabSelectWithoutLabel == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // Last lookup: reaching the constructor means all seven ids resolved, with the two includes
      // already bound.
      id = R.id.viewpagerResults;
      ViewPager2 viewpagerResults = ViewBindings.findChildViewById(rootView, id);
      if (viewpagerResults == null) {
        break missingId;
      }

      return new LayoutScannedAssetBinding((CoordinatorLayout) rootView, addTagFab, binding_includeGenericFailure, binding_includeShimmerLoader, includeTabSelectWithLabel, includeTabSelectWithoutLabel, tabLayout, viewpagerResults);
    }
    // For example, with only tabLayout missing, the five earlier lookups and both nested binds
    // succeed, id stays at R.id.tabLayout, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
