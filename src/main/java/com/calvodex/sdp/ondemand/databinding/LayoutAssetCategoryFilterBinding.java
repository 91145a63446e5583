package com.calvodex.sdp.ondemand.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.calvodex.sdp.ondemand.utils.SDPSearchView;

/**
 * Holds the asset category filter: a list, search, empty message and loading layout.
 */
public final class LayoutAssetCategoryFilterBinding implements ViewBinding {
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final LayoutEmptyMessageBinding emptyMessage;
    @NonNull
    public final LayoutLoadingBinding loadingLayout;
    @NonNull
    public final SDPSearchView searchView;

    /**
     * The CoordinatorLayout root is accepted but not stored; only the four child bindings are
     * kept.
     */
    public LayoutAssetCategoryFilterBinding(
            @NonNull CoordinatorLayout rootLayout,
            @NonNull RecyclerView recyclerView,
            @NonNull LayoutEmptyMessageBinding emptyMessage,
            @NonNull LayoutLoadingBinding loadingLayout,
            @NonNull SDPSearchView searchView) {
        this.recyclerView = recyclerView;
        this.emptyMessage = emptyMessage;
        this.loadingLayout = loadingLayout;
        this.searchView = searchView;
    }

    @Override
    public View getRoot() { return null; }
}
