package com.calvodex.sdp.ondemand.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.navigation.NavigationView;

/**
 * The ConstraintLayout root is accepted but not stored; only the navigation view stays reachable.
 */
public final class FragementBottomnavigationBinding implements ViewBinding {
    public final NavigationView navigationView;

    public FragementBottomnavigationBinding(ConstraintLayout rootView, NavigationView navigationView) {
        this.navigationView = navigationView;
    }
}
