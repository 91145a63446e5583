/*
 * Inflates activity_dashboard and pairs its CoordinatorLayout root with a bottom app bar, a
 * floating action button and a fragment container. bind looks the three children up in a fixed
 * order and throws a NullPointerException naming the first id it cannot find. The public fields
 * carry no nullness annotations, but bind only passes views it has checked.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.calvodex.sdp.ondemand.R;

public final class ActivityDashboardBinding implements ViewBinding {
    // The callers read the bottom app bar as toolbar and the action button as fab.
    public final BottomAppBar toolbar;
    public final FloatingActionButton fab;
    public final FragmentContainerView fragmentContainer;
    /**
     * The CoordinatorLayout root, which callers also post delayed work on.
     */
    public final CoordinatorLayout container;

    /**
     * Arguments go root, bottom app bar, action button, fragment container; the root is stored in
     * container, not in fragmentContainer.
     */
    public ActivityDashboardBinding(CoordinatorLayout coordinatorLayout, BottomAppBar bottomAppBar2, FloatingActionButton floatingActionButton2, FragmentContainerView fragmentContainerView) {
        this.container = coordinatorLayout;
        this.toolbar = bottomAppBar2;
        this.fab = floatingActionButton2;
        this.fragmentContainer = fragmentContainerView;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return container;
    }

    @NonNull
    public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params only; attachToParent true with a null parent fails at
        // addView.
        View root = inflater.inflate(R.layout.activity_dashboard, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDashboardBinding bind(@NonNull View rootView) {
        // id always holds the id currently being looked up, so after a break it names the view
        // that was missing.
        int id;
        missingId: {
            id = R.id.bottom_app_bar;
            BottomAppBar bottomAppBar = ViewBindings.findChildViewById(rootView, id);
            if (bottomAppBar == null) {
                break missingId;
            }

            id = R.id.floating_action_button;
            FloatingActionButton floatingActionButton = ViewBindings.findChildViewById(rootView, id);
            if (floatingActionButton == null) {
                break missingId;
            }

            // The container is the nav_graph view that screens look their fragment up by.
            id = R.id.nav_graph;
            FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            // The root must be a CoordinatorLayout; for any other root the cast throws
            // ClassCastException after all three lookups pass.
            return new ActivityDashboardBinding((CoordinatorLayout) rootView, bottomAppBar,
                    floatingActionButton, fragmentContainer);
        }
        // Example: with the bar and the button present and no nav_graph child, id is
        // R.id.nav_graph and the message names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
