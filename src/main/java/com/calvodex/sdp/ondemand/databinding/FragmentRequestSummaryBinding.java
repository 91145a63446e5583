package com.calvodex.sdp.ondemand.databinding;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * The constructor takes the error binding first, ahead of the container and list views.
 */
public final class FragmentRequestSummaryBinding implements ViewBinding {
    public final LinearLayout container;
    public final LayoutDashboardErrorMessageBinding errorMessage;
    public final LayoutLoadingBinding loading;
    public final RecyclerView recyclerView;

    public FragmentRequestSummaryBinding(LayoutDashboardErrorMessageBinding errorMessage, LayoutLoadingBinding loading, LinearLayout container, RecyclerView recyclerView) {
        this.errorMessage = errorMessage;
        this.loading = loading;
        this.container = container;
        this.recyclerView = recyclerView;
    }
}
