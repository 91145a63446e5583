package com.calvodex.sdp.ondemand.databinding;

import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

/**
 * The root view passed in is not stored; only the two buttons and the progress bar are kept.
 */
public final class DialogRecreateRequestBinding implements ViewBinding {
    public final MaterialButton primaryButton;
    public final ProgressBar progressBar;
    public final MaterialButton secondaryButton;

    public DialogRecreateRequestBinding(ConstraintLayout rootView, MaterialButton primaryButton, MaterialButton secondaryButton, ProgressBar progressBar) {
        this.primaryButton = primaryButton;
        this.progressBar = progressBar;
        this.secondaryButton = secondaryButton;
    }
}
