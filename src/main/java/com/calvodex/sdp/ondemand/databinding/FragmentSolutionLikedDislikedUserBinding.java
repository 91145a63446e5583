package com.calvodex.sdp.ondemand.databinding;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;

/**
 * The LinearLayout root is dropped; the empty message, list and tabs are kept.
 */
public final class FragmentSolutionLikedDislikedUserBinding implements ViewBinding {
    public final LayoutEmptyMessageBinding emptyMessage;
    public final RecyclerView recyclerView;
    public final TabLayout tabLayout;

    public FragmentSolutionLikedDislikedUserBinding(LinearLayout rootView, LayoutEmptyMessageBinding emptyMessage, RecyclerView recyclerView, TabLayout tabLayout) {
        this.emptyMessage = emptyMessage;
        this.recyclerView = recyclerView;
        this.tabLayout = tabLayout;
    }
}
