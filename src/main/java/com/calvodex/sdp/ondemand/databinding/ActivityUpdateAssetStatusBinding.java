package com.calvodex.sdp.ondemand.databinding;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

/**
 * Tab strip, pager and image for the asset status update screen.
 */
public final class ActivityUpdateAssetStatusBinding implements ViewBinding {

    public final AppCompatImageView imageView;
    public final TabLayout tabLayout;
    public final ViewPager2 viewPager;

    /**
     * The pager comes first in the arguments but is declared last among the fields; callers must
     * follow this order.
     */
    public ActivityUpdateAssetStatusBinding(ConstraintLayout constraintLayout, ViewPager2 viewPager2, AppCompatImageView appCompatImageView, TabLayout tabLayout2) {
        this.viewPager = viewPager2;
        this.imageView = appCompatImageView;
        this.tabLayout = tabLayout2;
    }

}
