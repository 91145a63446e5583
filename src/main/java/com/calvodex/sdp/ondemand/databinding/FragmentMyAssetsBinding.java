package com.calvodex.sdp.ondemand.databinding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

/**
 * The card root is not stored; the error, loading, list and two text views are what callers get.
 */
public final class FragmentMyAssetsBinding implements ViewBinding {
    public final MaterialTextView countText;
    public final LayoutDashboardErrorMessageBinding errorMessage;
    public final LayoutLoadingBinding loading;
    public final RecyclerView recyclerView;
    public final MaterialTextView titleText;

    public FragmentMyAssetsBinding(LayoutDashboardErrorMessageBinding errorMessage, LayoutLoadingBinding loading, RecyclerView recyclerView, MaterialTextView countText, MaterialTextView titleText) {
        this.errorMessage = errorMessage;
        this.loading = loading;
        this.recyclerView = recyclerView;
        this.countText = countText;
        this.titleText = titleText;
    }

    /**
     * Five views are required in the order error message, loading, list, count, title; the first
     * one missing is reported by its resource name.
     */
    public static FragmentMyAssetsBinding bind(View rootView) {
        int id = 2131362778;
        View errorMessage = ViewBindings.findChildViewById(rootView, 2131362778);
        if (errorMessage != null) {
            // The error area is bound as a dashboard error-message layout, not the generic
            // empty-message layout used elsewhere.
            LayoutDashboardErrorMessageBinding errorMessageBinding = LayoutDashboardErrorMessageBinding.bind(errorMessage);
            id = 2131362808;
            View loading = ViewBindings.findChildViewById(rootView, 2131362808);
            if (loading != null) {
                LayoutLoadingBinding loadingBinding = LayoutLoadingBinding.bind(loading);
                id = 2131363420;
                RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, 2131363420);
                if (recyclerView != null) {
                    id = 2131364337;
                    MaterialTextView countText = ViewBindings.findChildViewById(rootView, 2131364337);
                    if (countText != null) {
                        id = 2131364367;
                        MaterialTextView titleText = ViewBindings.findChildViewById(rootView, 2131364367);
                        if (titleText != null) {
                            // The root has to be a MaterialCardView even though it is not kept
                            MaterialCardView root = (MaterialCardView) rootView;
                            return new FragmentMyAssetsBinding(errorMessageBinding, loadingBinding, recyclerView, countText, titleText);
                        }
                    }
                }
            }
        }
        // Reached only on a missing view; a root of the wrong type fails earlier at the cast
        // instead.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
