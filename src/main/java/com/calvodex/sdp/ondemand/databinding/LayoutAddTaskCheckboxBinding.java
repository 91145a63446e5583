/*
 * Holds a task form's check box block: a root layout, a container for the check boxes, a title and
 * a description. Everything is set through the public constructor, with no inflate or bind.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

public final class LayoutAddTaskCheckboxBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final LinearLayout checkboxContainer;
    @NonNull
    public final MaterialTextView titleText;
    @NonNull
    public final TextView descriptionText;

    /**
     * The parameters put descriptionText before titleText, the reverse of the field order. Callers
     * must pass them in this order, because both are text views and a swap still compiles.
     */
    public LayoutAddTaskCheckboxBinding(
            @NonNull LinearLayout rootLayout,
            @NonNull LinearLayout checkboxContainer,
            @NonNull TextView descriptionText,
            @NonNull MaterialTextView titleText) {
        this.rootLayout = rootLayout;
        this.checkboxContainer = checkboxContainer;
        this.titleText = titleText;
        this.descriptionText = descriptionText;
    }

    @Override
    public View getRoot() { return null; }
}
