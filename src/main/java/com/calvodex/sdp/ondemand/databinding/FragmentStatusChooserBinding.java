package com.calvodex.sdp.ondemand.databinding;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

/**
 * The LinearLayout root is not stored; four child references remain reachable after construction.
 */
public final class FragmentStatusChooserBinding implements ViewBinding {
    public final LayoutEmptyMessageBinding emptyMessage;
    public final LayoutLoadingBinding loading;
    public final RecyclerView recyclerView;
    public final MaterialTextView titleText;

    public FragmentStatusChooserBinding(LinearLayout rootView, LayoutEmptyMessageBinding emptyMessage, LayoutLoadingBinding loading, RecyclerView recyclerView, MaterialTextView titleText) {
        this.emptyMessage = emptyMessage;
        this.loading = loading;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
    }
}
