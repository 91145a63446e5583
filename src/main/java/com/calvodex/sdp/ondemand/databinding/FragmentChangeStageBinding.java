package com.calvodex.sdp.ondemand.databinding;

import android.widget.HorizontalScrollView;

import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.chip.ChipGroup;

/**
 * The HorizontalScrollView takes the place of the root argument and is kept; the chip group and
 * fragment container are stored alongside it.
 */
public final class FragmentChangeStageBinding implements ViewBinding {
    public final ChipGroup chipGroup;
    public final FragmentContainerView fragmentContainer;
    public final HorizontalScrollView scrollView;

    public FragmentChangeStageBinding(HorizontalScrollView scrollView, ChipGroup chipGroup, FragmentContainerView fragmentContainer) {
        this.scrollView = scrollView;
        this.chipGroup = chipGroup;
        this.fragmentContainer = fragmentContainer;
    }
}
