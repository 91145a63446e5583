package com.calvodex.sdp.ondemand.databinding;

import android.widget.ScrollView;

import androidx.viewbinding.ViewBinding;

/**
 * The scroll view is the root and is kept, along with the included details layout binding.
 */
public final class FragmentRequestDetailsBinding implements ViewBinding {
    public final LayoutDetailsBinding details;
    public final ScrollView scrollView;

    public FragmentRequestDetailsBinding(ScrollView scrollView, LayoutDetailsBinding details) {
        this.scrollView = scrollView;
        this.details = details;
    }
}
