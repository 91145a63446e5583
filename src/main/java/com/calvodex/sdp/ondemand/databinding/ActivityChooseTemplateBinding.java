package com.calvodex.sdp.ondemand.databinding;

import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;

/**
 * Binding with a single image button; the LinearLayout root is not stored.
 */
public final class ActivityChooseTemplateBinding implements ViewBinding {

    public final AppCompatImageButton imageButton;

    public ActivityChooseTemplateBinding(LinearLayout linearLayout, AppCompatImageButton appCompatImageButton) {
        this.imageButton = appCompatImageButton;
    }
}
