/*
 * Wraps a ConstraintLayout root and its single required NavigationView. The inflate overloads
 * create the layout detached, add it to a parent only on request, and pass it to bind. bind fails
 * with a NullPointerException naming the navigation view's id when that view is absent.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.calvodex.sdp.ondemand.R;

/**
 * Binding for the dashboard's bottom-sheet drawer: a navigation view with the user header and the
 * module menu.
 */
public final class FragementBottomnavigationBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    public final NavigationView navigationView;

    public FragementBottomnavigationBinding(ConstraintLayout rootView, NavigationView navigationView) {
        this.rootView = rootView;
        this.navigationView = navigationView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragementBottomnavigationBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root gets no parent layout params and stays unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragementBottomnavigationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragement_bottomnavigation, parent, false);
        if (attachToParent) {
            // parent must not be null when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragementBottomnavigationBinding bind(@NonNull View rootView) {
        int id = R.id.navigation_view;
        // Only views below the root are searched, so the navigation view cannot be the root
        // itself.
        NavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
        if (navigationView == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // A root of another type throws ClassCastException here, after the lookup has already
        // succeeded.
        return new FragementBottomnavigationBinding((ConstraintLayout) rootView, navigationView);
    }
}
