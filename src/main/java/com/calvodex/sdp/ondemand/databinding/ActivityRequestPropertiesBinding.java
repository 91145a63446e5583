package com.calvodex.sdp.ondemand.databinding;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textview.MaterialTextView;

/**
 * Holds a floating action button over a fragment container, plus a header image and text.
 */
public final class ActivityRequestPropertiesBinding implements ViewBinding {

    public final FloatingActionButton floatingActionButton;
    public final FragmentContainerView fragmentContainer;
    public final AppCompatImageView imageView;
    public final MaterialTextView textView;

    /**
     * Argument order (button, container, image, text) differs from the field declaration order, so
     * callers must follow this signature, not the field list.
     */
    public ActivityRequestPropertiesBinding(ConstraintLayout constraintLayout, FloatingActionButton floatingActionButton2, FragmentContainerView fragmentContainerView, AppCompatImageView appCompatImageView, MaterialTextView materialTextView) {
        this.floatingActionButton = floatingActionButton2;
        this.fragmentContainer = fragmentContainerView;
        this.imageView = appCompatImageView;
        this.textView = materialTextView;
    }
}
