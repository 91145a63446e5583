package com.calvodex.sdp.ondemand.databinding;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

/**
 * The constructor argument order differs from the field order, so positional callers must follow
 * the parameter list, not the fields.
 */
public final class FragmentChangeStatusCommentBinding implements ViewBinding {
    public final LayoutEmptyMessageBinding emptyMessage;
    public final LayoutLoadingBinding loading;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout swipeRefresh;

    public FragmentChangeStatusCommentBinding(RecyclerView recyclerView, SwipeRefreshLayout swipeRefresh, LayoutEmptyMessageBinding emptyMessage, LayoutLoadingBinding loading) {
        this.loading = loading;
        this.emptyMessage = emptyMessage;
        this.recyclerView = recyclerView;
        this.swipeRefresh = swipeRefresh;
    }
}
