/*
 * Binds a single input field row: a LinearLayout root around one TextInputLayout. inflate builds
 * the row from its layout, finds the input layout among the root's children, and either returns a
 * binding or throws a NullPointerException naming the missing id.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.calvodex.sdp.ondemand.R;

public final class LayoutAddRequestInputfieldBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final TextInputLayout inputLayout;

    public LayoutAddRequestInputfieldBinding(
            @NonNull LinearLayout rootLayout,
            @NonNull TextInputLayout inputLayout) {
        this.rootLayout = rootLayout;
        this.inputLayout = inputLayout;
    }

    @Override
    public View getRoot() { return null; }

    /**
     * parent is used only to generate the row's LayoutParams; the row is never attached here, so
     * the caller must add it to a parent.
     */
    public static LayoutAddRequestInputfieldBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.layout_add_request_inputfield, parent, false);
        int inputLayoutId = R.id.input_layout;
        TextInputLayout inputLayout = ViewBindings.findChildViewById(root, inputLayoutId);
        // A missing input layout ends inflation with a NullPointerException whose message includes
        // the id in package:id/name form.
        if (inputLayout == null) {
            String name = root.getResources().getResourceName(inputLayoutId);
            throw new NullPointerException("Missing required view with ID: " + name);
        }
        // Requires the inflated root to be a LinearLayout; any other root type fails with
        // ClassCastException.
        return new LayoutAddRequestInputfieldBinding((LinearLayout) root, inputLayout);
    }
}
