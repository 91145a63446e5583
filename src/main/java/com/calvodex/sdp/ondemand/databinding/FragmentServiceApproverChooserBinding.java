package com.calvodex.sdp.ondemand.databinding;

import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

/**
 * The LinearLayout root is not kept; the button, tabs and pager are stored.
 */
public final class FragmentServiceApproverChooserBinding implements ViewBinding {
    public final Button chooserButton;
    public final TabLayout tabLayout;
    public final ViewPager2 viewPager;

    public FragmentServiceApproverChooserBinding(LinearLayout rootView, Button chooserButton, TabLayout tabLayout, ViewPager2 viewPager) {
        this.chooserButton = chooserButton;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }
}
