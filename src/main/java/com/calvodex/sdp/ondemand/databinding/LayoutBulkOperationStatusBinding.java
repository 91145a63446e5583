package com.calvodex.sdp.ondemand.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

/**
 * The root passed to the constructor is not stored; only the four child views are kept.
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

  public LayoutBulkOperationStatusBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView statusText, @NonNull ViewPager2 viewPager,
      @NonNull AppCompatImageView statusIcon, @NonNull TabLayout tabLayout) {
    this.statusText = statusText;
    this.viewPager = viewPager;
    this.statusIcon = statusIcon;
    this.tabLayout = tabLayout;
  }
}
