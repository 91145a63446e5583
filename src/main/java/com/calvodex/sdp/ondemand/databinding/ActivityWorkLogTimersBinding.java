package com.calvodex.sdp.ondemand.databinding;

import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * List screen with a button, a list, and included layouts for the loading and empty states.
 */
public final class ActivityWorkLogTimersBinding implements ViewBinding {

    public final ImageButton imageButton;
    public final LayoutEmptyMessageBinding layoutEmptyMessage;
    public final LayoutLoadingBinding layoutLoading;
    public final RecyclerView recyclerView;

    /**
     * The empty and loading states are nested bindings, not raw views, so their children are
     * reached through them.
     */
    public ActivityWorkLogTimersBinding(ConstraintLayout constraintLayout, ImageButton imageButton2, LayoutEmptyMessageBinding layoutEmptyMessageBinding, LayoutLoadingBinding layoutLoadingBinding, RecyclerView recyclerView2) {
        this.imageButton = imageButton2;
        this.layoutEmptyMessage = layoutEmptyMessageBinding;
        this.layoutLoading = layoutLoadingBinding;
        this.recyclerView = recyclerView2;
    }
}
