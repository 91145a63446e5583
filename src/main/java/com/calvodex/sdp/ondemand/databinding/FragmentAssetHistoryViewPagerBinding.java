package com.calvodex.sdp.ondemand.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

/**
 * Here the ChipGroup is passed as the first argument in place of a separate root, and it is kept
 * as a field.
 */
public final class FragmentAssetHistoryViewPagerBinding implements ViewBinding {
    public final Chip chip;
    public final ChipGroup chipGroup;
    public final FrameLayout frameLayout;

    public FragmentAssetHistoryViewPagerBinding(ChipGroup chipGroup, Chip chip, FrameLayout frameLayout) {
        this.chipGroup = chipGroup;
        this.chip = chip;
        this.frameLayout = frameLayout;
    }
}
