package com.calvodex.sdp.ondemand.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * The LinearLayout root is dropped; only the two switches survive construction and can be reached
 * afterwards.
 */
public final class FragmentBottomSheetConversationFilterBinding implements ViewBinding {
    public final SwitchMaterial firstSwitch;
    public final SwitchMaterial secondSwitch;

    public FragmentBottomSheetConversationFilterBinding(LinearLayout rootView, SwitchMaterial firstSwitch, SwitchMaterial secondSwitch) {
        this.firstSwitch = firstSwitch;
        this.secondSwitch = secondSwitch;
    }
}
