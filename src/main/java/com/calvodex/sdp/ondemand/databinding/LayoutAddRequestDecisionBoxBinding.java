/*
 * Holds a row layout, a material check box and a text label for a decision box. All three are set
 * only through the public constructor; there is no inflate or bind, so whoever creates it supplies
 * the views.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.checkbox.MaterialCheckBox;

public final class LayoutAddRequestDecisionBoxBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final MaterialCheckBox checkBox;
    @NonNull
    public final TextView label;

    /**
     * The arguments are stored as given with no checks, so keeping them non-null is up to the
     * caller.
     */
    public LayoutAddRequestDecisionBoxBinding(
            @NonNull LinearLayout rootLayout,
            @NonNull MaterialCheckBox checkBox,
            @NonNull TextView label) {
        this.rootLayout = rootLayout;
        this.checkBox = checkBox;
        this.label = label;
    }

    @Override
    public View getRoot() { return null; }
}
