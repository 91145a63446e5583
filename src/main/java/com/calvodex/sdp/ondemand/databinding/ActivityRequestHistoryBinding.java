package com.calvodex.sdp.ondemand.databinding;

import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

/**
 * The frame layout is the slot whose contents change; the button and text sit beside it.
 */
public final class ActivityRequestHistoryBinding implements ViewBinding {

    public final FrameLayout frameLayout;
    public final ImageButton imageButton;
    public final MaterialTextView textView;

    /**
     * The RelativeLayout root is not kept.
     */
    public ActivityRequestHistoryBinding(RelativeLayout relativeLayout, FrameLayout frameLayout2, ImageButton imageButton2, MaterialTextView materialTextView) {
        this.frameLayout = frameLayout2;
        this.imageButton = imageButton2;
        this.textView = materialTextView;
    }
}
