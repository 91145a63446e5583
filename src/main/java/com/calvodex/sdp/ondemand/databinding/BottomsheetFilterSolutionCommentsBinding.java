package com.calvodex.sdp.ondemand.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Holds only the list of filter options; the root is not stored.
 */
public final class BottomsheetFilterSolutionCommentsBinding implements ViewBinding {
    public final RecyclerView recyclerView;

    public BottomsheetFilterSolutionCommentsBinding(ConstraintLayout constraintLayout, RecyclerView recyclerView2) {
        this.recyclerView = recyclerView2;
    }
}
