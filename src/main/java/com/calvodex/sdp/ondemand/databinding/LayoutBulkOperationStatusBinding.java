/*
 * Gives typed access to a status screen under a ConstraintLayout root: an icon, a status text, a
 * TabLayout and a ViewPager2. inflate creates the tree and hands it to bind, which resolves the
 * four children in order. bind throws a NullPointerException naming the first child it cannot
 * find. Wiring the tabs to the pager is left to the caller; this class only holds the references.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.calvodex.sdp.ondemand.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Bulk status screen: back icon, title text, the success/failure tabs and their pager.
 */
public final class LayoutBulkOperationStatusBinding implements ViewBinding {
  @NonNull
  public final AppCompatTextView statusText;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final AppCompatImageView statusIcon;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * Private, so the root is reachable only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Public, so an instance can also be built from views the caller already holds, without any
   * lookup.
   */
  public LayoutBulkOperationStatusBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView statusText, @NonNull ViewPager2 viewPager,
      @NonNull AppCompatImageView statusIcon, @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.statusText = statusText;
    this.viewPager = viewPager;
    this.statusIcon = statusIcon;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBulkOperationStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so the screen root is returned; with attachToParent true,
   * parent must be non-null.
   */
  @NonNull
  public static LayoutBulkOperationStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_bulk_operation_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The order is statusText, viewPager, statusIcon, tabLayout, not the field order. For example, a
   * layout missing both statusIcon and tabLayout reports only statusIcon, because it is checked
   * first.
   */
  @NonNull
  public static LayoutBulkOperationStatusBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.statusText;
      AppCompatTextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.statusIcon;
      AppCompatImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after all four
      // children have been found.
      return new LayoutBulkOperationStatusBinding((ConstraintLayout) rootView, statusText, viewPager,
          statusIcon, tabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
