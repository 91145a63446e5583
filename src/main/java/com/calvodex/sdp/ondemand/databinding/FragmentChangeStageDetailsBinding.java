package com.calvodex.sdp.ondemand.databinding;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Only the RecyclerView is held; no separate root argument is passed.
 */
public final class FragmentChangeStageDetailsBinding implements ViewBinding {
    public final RecyclerView recyclerView;

    public FragmentChangeStageDetailsBinding(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
}
