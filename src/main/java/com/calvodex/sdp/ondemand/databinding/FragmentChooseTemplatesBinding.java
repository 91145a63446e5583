package com.calvodex.sdp.ondemand.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

/**
 * Holds the tab layout and the pager; no root argument is taken.
 */
public final class FragmentChooseTemplatesBinding implements ViewBinding {
    public final TabLayout tabLayout;
    public final ViewPager2 viewPager;

    public FragmentChooseTemplatesBinding(TabLayout tabLayout, ViewPager2 viewPager) {
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }
}
