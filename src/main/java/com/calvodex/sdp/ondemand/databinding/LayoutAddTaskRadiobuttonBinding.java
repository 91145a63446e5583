/*
 * Holds a task form radio button block: a root layout, a RadioGroup, a title and a description.
 * All four are supplied through the public constructor, with no inflate or bind.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

public final class LayoutAddTaskRadiobuttonBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final RadioGroup radioGroup;
    @NonNull
    public final MaterialTextView titleText;
    @NonNull
    public final TextView descriptionText;

    /**
     * The parameter order is root, group, title, description, matching the field order here,
     * unlike the check box binding. Callers must keep to it, because title and description are
     * both text views and a swap still compiles.
     */
    public LayoutAddTaskRadiobuttonBinding(
            @NonNull LinearLayout rootLayout,
            @NonNull RadioGroup radioGroup,
            @NonNull MaterialTextView titleText,
            @NonNull TextView descriptionText) {
        this.rootLayout = rootLayout;
        this.radioGroup = radioGroup;
        this.titleText = titleText;
        this.descriptionText = descriptionText;
    }

    @Override
    public View getRoot() { return null; }
}
