/*
 * Binds a ConstraintLayout dialog root to its two buttons and its progress bar. Both inflate
 * overloads funnel into bind. bind looks the three views up in order and breaks out of a labelled
 * block at the first missing one, leaving that view's id behind for the error message.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvodex.sdp.ondemand.R;
import com.google.android.material.button.MaterialButton;

/**
 * Binding of the recreate-request dialog: the two buttons and the progress bar shown while the
 * default template is checked.
 */
public final class DialogRecreateRequestBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    public final MaterialButton primaryButton;
    public final ProgressBar progressBar;
    public final MaterialButton secondaryButton;

    /**
     * The secondary button comes before the progress bar here, unlike the field order. Both
     * buttons share a type, so swapping those two arguments compiles and silently exchanges them.
     */
    public DialogRecreateRequestBinding(ConstraintLayout rootView, MaterialButton primaryButton, MaterialButton secondaryButton, ProgressBar progressBar) {
        this.rootView = rootView;
        this.primaryButton = primaryButton;
        this.progressBar = progressBar;
        this.secondaryButton = secondaryButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogRecreateRequestBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflated root gets no layout params from a parent and is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogRecreateRequestBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // False keeps inflate returning the layout's own root for bind to cast; attaching is done
        // separately below.
        View root = inflater.inflate(R.layout.dialog_recreate_request, parent, false);
        if (attachToParent) {
            // parent must not be null when attachToParent is true, or this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogRecreateRequestBinding bind(@NonNull View rootView) {
        int id;
        // Each break leaves id set to the view just searched for. The return inside the block is
        // the only exit that skips the throw.
        missingId: {
            id = R.id.primary_button;
            MaterialButton primaryButton = ViewBindings.findChildViewById(rootView, id);
            if (primaryButton == null) {
                break missingId;
            }

            id = R.id.secondary_button;
            MaterialButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
            if (secondaryButton == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }
            return new DialogRecreateRequestBinding((ConstraintLayout) rootView, primaryButton,
                    secondaryButton, progressBar);
        }
        // Example: with the progress bar absent, id is R.id.progress_bar and the message ends in
        // its name, of the form package:id/progress_bar.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
