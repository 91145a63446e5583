package com.calvodex.sdp.ondemand.databinding;

import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * The ConstraintLayout root is not stored; only the three relative layouts stay reachable.
 */
public final class FragmentFileChooserBottomSheetBinding implements ViewBinding {
    public final RelativeLayout firstLayout;
    public final RelativeLayout secondLayout;
    public final RelativeLayout thirdLayout;

    public FragmentFileChooserBottomSheetBinding(ConstraintLayout rootView, RelativeLayout firstLayout, RelativeLayout secondLayout, RelativeLayout thirdLayout) {
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.thirdLayout = thirdLayout;
    }
}
