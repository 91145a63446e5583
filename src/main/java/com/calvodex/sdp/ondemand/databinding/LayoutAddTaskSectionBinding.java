/*
 * Holds a task form section header: a root LinearLayout, a divider kept as a plain View, and a
 * title text, all set through the public constructor.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

public final class LayoutAddTaskSectionBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final View divider;
    @NonNull
    public final MaterialTextView titleText;

    /**
     * The divider is typed only as View, so any view type is accepted; nothing is checked or
     * looked up here.
     */
    public LayoutAddTaskSectionBinding(
            @NonNull LinearLayout rootLayout,
            @NonNull View divider,
            @NonNull MaterialTextView titleText) {
        this.rootLayout = rootLayout;
        this.divider = divider;
        this.titleText = titleText;
    }

    @Override
    public View getRoot() { return null; }
}
