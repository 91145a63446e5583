/*
 * Holds a task form rich text editor field: a root LinearLayout and a TextInputLayout, set only
 * through the public constructor.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputLayout;

public final class LayoutAddTaskRteBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final TextInputLayout editorLayout;

    /**
     * Stores the root and editor layout as given, with no lookup or null check, so the caller
     * supplies existing views.
     */
    public LayoutAddTaskRteBinding(
            @NonNull LinearLayout rootLayout,
            @NonNull TextInputLayout editorLayout) {
        this.rootLayout = rootLayout;
        this.editorLayout = editorLayout;
    }

    @Override
    public View getRoot() { return null; }
}
