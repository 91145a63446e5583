package com.calvodex.sdp.ondemand.databinding;

import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textview.MaterialTextView;

/**
 * Same shape as the change associations binding, but the root passed in is a RelativeLayout, not a
 * ConstraintLayout.
 */
public final class ActivityChangeHistoryBinding implements ViewBinding {

    public final AppCompatImageView imageView;
    public final TabLayout tabLayout;
    public final MaterialTextView textView;
    public final ViewPager2 viewPager;

    /**
     * The root argument is accepted but not kept; only the four child views become fields.
     */
    public ActivityChangeHistoryBinding(RelativeLayout relativeLayout, AppCompatImageView appCompatImageView, TabLayout tabLayout, MaterialTextView materialTextView, ViewPager2 viewPager2) {
        this.imageView = appCompatImageView;
        this.tabLayout = tabLayout;
        this.textView = materialTextView;
        this.viewPager = viewPager2;
    }
}
