/*
 * Holds a task form date field: a root LinearLayout and one TextInputLayout, both set only through
 * the public constructor.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputLayout;

public final class LayoutAddTaskDatepickerBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final TextInputLayout inputLayout;

    /**
     * Stores both views as given; no lookup or null check happens, so the caller must pass views
     * that already exist.
     */
    public LayoutAddTaskDatepickerBinding(
            @NonNull LinearLayout rootLayout,
            @NonNull TextInputLayout inputLayout) {
        this.rootLayout = rootLayout;
        this.inputLayout = inputLayout;
    }

    @Override
    public View getRoot() { return null; }
}
