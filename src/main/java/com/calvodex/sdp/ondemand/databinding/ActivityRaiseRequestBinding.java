package com.calvodex.sdp.ondemand.databinding;

import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

/**
 * Image button and title text for the raise request screen.
 */
public final class ActivityRaiseRequestBinding implements ViewBinding {

    public final AppCompatImageButton imageButton;
    public final MaterialTextView textView;

    /**
     * The LinearLayout root is passed in but only the two children are kept.
     */
    public ActivityRaiseRequestBinding(LinearLayout linearLayout, AppCompatImageButton appCompatImageButton, MaterialTextView materialTextView) {
        this.imageButton = appCompatImageButton;
        this.textView = materialTextView;
    }
}
