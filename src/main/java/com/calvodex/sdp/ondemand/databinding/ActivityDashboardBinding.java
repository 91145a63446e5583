package com.calvodex.sdp.ondemand.databinding;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Dashboard shell: a bottom app bar, a floating action button and the container that hosts
 * fragments.
 */
public final class ActivityDashboardBinding implements ViewBinding {
    public final BottomAppBar bottomAppBar;
    public final FloatingActionButton floatingActionButton;
    public final FragmentContainerView fragmentContainer;

    /**
     * The CoordinatorLayout root is taken but not kept, so this binding gives no field access to
     * it.
     */
    public ActivityDashboardBinding(CoordinatorLayout coordinatorLayout, BottomAppBar bottomAppBar2, FloatingActionButton floatingActionButton2, FragmentContainerView fragmentContainerView) {
        this.bottomAppBar = bottomAppBar2;
        this.floatingActionButton = floatingActionButton2;
        this.fragmentContainer = fragmentContainerView;
    }
}
