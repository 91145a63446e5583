/*
 * Holds an asset reconcile action: a root LinearLayout and its MaterialButton, both supplied
 * through the public constructor.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

public final class LayoutAssetActionReconcileBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final MaterialButton reconcileButton;

    /**
     * Stores the root and button as given, with no lookup or null check, so the caller supplies
     * views that already exist.
     */
    public LayoutAssetActionReconcileBinding(
            @NonNull LinearLayout rootLayout,
            @NonNull MaterialButton reconcileButton) {
        this.rootLayout = rootLayout;
        this.reconcileButton = reconcileButton;
    }

    @Override
    public View getRoot() { return null; }
}
