/*
 * Binds a LinearLayout root to two SwitchMaterial children. inflate builds the layout detached,
 * attaches it only when asked, and calls bind. bind finds first_switch and then second_switch. It
 * returns a binding holding both or throws a NullPointerException naming whichever was first found
 * missing.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.calvodex.sdp.ondemand.R;

/**
 * The conversation filter sheet: a LinearLayout holding the two filter switches.
 */
public final class FragmentBottomSheetConversationFilterBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SwitchMaterial firstSwitch;

    @NonNull
    public final SwitchMaterial secondSwitch;

    /**
     * Both switches share a type, so the compiler cannot catch swapped arguments.
     */
    public FragmentBottomSheetConversationFilterBinding(@NonNull LinearLayout rootView, @NonNull SwitchMaterial firstSwitch, @NonNull SwitchMaterial secondSwitch) {
        this.rootView = rootView;
        this.firstSwitch = firstSwitch;
        this.secondSwitch = secondSwitch;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBottomSheetConversationFilterBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the root gets no parent-derived layout params and is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentBottomSheetConversationFilterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with false returns the layout's own root, which bind casts; attaching happens
        // separately below.
        View root = inflater.inflate(R.layout.fragment_bottom_sheet_conversation_filter, parent, false);
        if (attachToParent) {
            // parent must not be null when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentBottomSheetConversationFilterBinding bind(@NonNull View rootView) {
        // A missing required child leaves its id in id and breaks out of the block.
        int id;
        missingId: {
            id = R.id.first_switch;
            // Assignment casts the found view to SwitchMaterial, so another widget under this id
            // throws ClassCastException rather than the missing-view exception.
            SwitchMaterial firstSwitch = ViewBindings.findChildViewById(rootView, id);
            if (firstSwitch == null) {
                break missingId;
            }

            id = R.id.second_switch;
            SwitchMaterial secondSwitch = ViewBindings.findChildViewById(rootView, id);
            if (secondSwitch == null) {
                break missingId;
            }

            // The LinearLayout cast is checked only here, after both switches have been found.
            return new FragmentBottomSheetConversationFilterBinding((LinearLayout) rootView, firstSwitch, secondSwitch);
        }
        // Example: when only second_switch is absent, id holds R.id.second_switch at the break,
        // and its full resource name ends the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
