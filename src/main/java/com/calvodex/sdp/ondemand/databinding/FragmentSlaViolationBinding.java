package com.calvodex.sdp.ondemand.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

/**
 * The constructor takes error and loading bindings before the container and the violation text.
 */
public final class FragmentSlaViolationBinding implements ViewBinding {
    public final LinearLayout container;
    public final LayoutDashboardErrorMessageBinding errorMessage;
    public final LayoutLoadingBinding loading;
    public final MaterialTextView violationText;

    public FragmentSlaViolationBinding(LayoutDashboardErrorMessageBinding errorMessage, LayoutLoadingBinding loading, LinearLayout container, MaterialTextView violationText) {
        this.errorMessage = errorMessage;
        this.loading = loading;
        this.container = container;
        this.violationText = violationText;
    }
}
