/*
 * Binds the asset details screen layout, exposing its edit button, back button, tab strip,
 * separator and pager as typed fields. bind looks the five children up in field order, fabEdit
 * first, and stops at the first one missing, so the error names only that view even when later
 * ones are absent too. Both inflate overloads inflate the layout without attaching and then
 * delegate to bind.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

/**
 * Asset details: back, tabs (details, software, requests, history) over a pager, and the edit FAB.
 */
public final class LayoutAssetDetailsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FloatingActionButton fabEdit;

  @NonNull
  public final ImageButton ivBack;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final View tabSeparator;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private; every argument has already been found by bind.
   */
  private LayoutAssetDetailsBinding(@NonNull LinearLayout rootView, @NonNull FloatingActionButton fabEdit, @NonNull ImageButton ivBack, @NonNull TabLayout tabLayout, @NonNull View tabSeparator, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.fabEdit = fabEdit;
    this.ivBack = ivBack;
    this.tabLayout = tabLayout;
    this.tabSeparator = tabSeparator;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAssetDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout attributes are not resolved against any
    // container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAssetDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the inflated view; when attachToParent is true it is
    // added afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_asset_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAssetDetailsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fabEdit;
      FloatingActionButton fabEdit = ViewBindings.findChildViewById(rootView, id);
      if (fabEdit == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageButton ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tabSeparator;
      // tabSeparator is bound as a plain View, so only its presence is checked, not its class.
      View tabSeparator = ViewBindings.findChildViewById(rootView, id);
      if (tabSeparator == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the root must be a LinearLayout or the cast
      // throws.
      return new LayoutAssetDetailsBinding((LinearLayout) rootView, fabEdit, ivBack, tabLayout, tabSeparator, viewPager);
    }
    // Names the first missing child, for example the tabLayout name when fabEdit and ivBack exist
    // but the tab strip does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
