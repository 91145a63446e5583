package com.calvodex.sdp.ondemand.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the task summary screen's error message, loading layout and root layout, each set once.
 */
public final class FragmentTaskSummaryBinding implements ViewBinding {
    @NonNull
    public final LayoutDashboardErrorMessageBinding errorMessage;
    @NonNull
    public final LayoutLoadingBinding loadingLayout;
    @NonNull
    public final LinearLayout rootLayout;

    public FragmentTaskSummaryBinding(
            @NonNull LayoutDashboardErrorMessageBinding errorMessage,
            @NonNull LayoutLoadingBinding loadingLayout,
            @NonNull LinearLayout rootLayout) {
        this.errorMessage = errorMessage;
        this.loadingLayout = loadingLayout;
        this.rootLayout = rootLayout;
    }

    /**
     * Always returns null; rootLayout is the only container reference this class holds.
     */
    @Override
    public View getRoot() { return null; }
}
