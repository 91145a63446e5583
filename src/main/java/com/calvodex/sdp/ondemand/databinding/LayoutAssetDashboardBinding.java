package com.calvodex.sdp.ondemand.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.calvodex.sdp.ondemand.utils.MspCustomerView;

/**
 * Holds the asset dashboard: a customer view and a list.
 */
public final class LayoutAssetDashboardBinding implements ViewBinding {
    @NonNull
    public final MspCustomerView mspCustomerView;
    @NonNull
    public final RecyclerView recyclerView;

    public LayoutAssetDashboardBinding(
            @NonNull MspCustomerView mspCustomerView,
            @NonNull RecyclerView recyclerView) {
        this.mspCustomerView = mspCustomerView;
        this.recyclerView = recyclerView;
    }

    /**
     * Always returns null; no root view is held.
     */
    @Override
    public View getRoot() { return null; }
}
