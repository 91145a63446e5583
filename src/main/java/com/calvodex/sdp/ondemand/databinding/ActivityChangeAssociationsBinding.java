package com.calvodex.sdp.ondemand.databinding;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textview.MaterialTextView;

/**
 * Holds the views of the change associations screen: a tab strip over a pager, plus an image and a
 * title text. The root layout passed in is not stored.
 */
public final class ActivityChangeAssociationsBinding implements ViewBinding {

    public final AppCompatImageView imageView;
    public final TabLayout tabLayout;
    public final MaterialTextView textView;
    public final ViewPager2 viewPager;

    /**
     * Argument order must match the order in which the views are passed by callers; all four view
     * types differ, so a swap would not compile.
     */
    public ActivityChangeAssociationsBinding(ConstraintLayout constraintLayout, AppCompatImageView appCompatImageView, TabLayout tabLayout, MaterialTextView materialTextView, ViewPager2 viewPager2) {
        this.imageView = appCompatImageView;
        this.tabLayout = tabLayout;
        this.textView = materialTextView;
        this.viewPager = viewPager2;
    }
}
