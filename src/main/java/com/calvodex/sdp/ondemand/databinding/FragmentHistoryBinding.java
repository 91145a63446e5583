/*
 * Binds a RelativeLayout root to a RecyclerView, a SwipeRefreshLayout and two included layouts,
 * with the loading include held as shimmer. inflate creates the layout detached and calls bind.
 * bind uses literal resource ids in nested checks, in the order loading include, empty-message
 * include, list, refresh layout. Each include is bound as soon as it is found. Falling out of any
 * check reaches a single throw that names the id last assigned.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvodex.sdp.ondemand.R;

public final class FragmentHistoryBinding implements ViewBinding {
    /**
     * Private, so the root is exposed only through getRoot.
     */
    private final RelativeLayout rootView;
    public final LayoutEmptyMessageBinding emptyMessage;
    public final RecyclerView recyclerView;
    public final LayoutLoadingBinding shimmer;
    public final SwipeRefreshLayout swipeRefresh;

    /**
     * The constructor order (root, list, refresh layout, empty message, loading) differs from
     * bind's lookup order; arguments are matched by position only.
     */
    public FragmentHistoryBinding(RelativeLayout rootView, RecyclerView recyclerView, SwipeRefreshLayout swipeRefresh, LayoutEmptyMessageBinding emptyMessage, LayoutLoadingBinding shimmer) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.swipeRefresh = swipeRefresh;
        this.emptyMessage = emptyMessage;
        this.shimmer = shimmer;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static FragmentHistoryBinding inflate(LayoutInflater inflater) {
        // No parent is given, so the root has no parent layout params and is not attached.
        return inflate(inflater, null, false);
    }

    public static FragmentHistoryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // False keeps the returned view the layout's own root rather than parent.
        View root = inflater.inflate(R.layout.fragment_history, parent, false);
        if (attachToParent) {
            // parent must not be null when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentHistoryBinding bind(View rootView) {
        // The lookup repeats this literal rather than reading id; both must change together so the
        // error names the view that was searched for.
        int id = 2131362808;
        View shimmer = ViewBindings.findChildViewById(rootView, 2131362808);
        if (shimmer != null) {
            // Bound straight away, so a failure inside the loading include's binding comes before
            // the remaining three lookups.
            LayoutLoadingBinding shimmerBinding = LayoutLoadingBinding.bind(shimmer);
            id = 2131362959;
            View emptyMessage = ViewBindings.findChildViewById(rootView, 2131362959);
            if (emptyMessage != null) {
                LayoutEmptyMessageBinding emptyMessageBinding = LayoutEmptyMessageBinding.bind(emptyMessage);
                id = 2131363416;
                RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, 2131363416);
                if (recyclerView != null) {
                    id = 2131363616;
                    SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, 2131363616);
                    if (swipeRefresh != null) {
                        // The root has to be a RelativeLayout
                        RelativeLayout root = (RelativeLayout) rootView;
                        return new FragmentHistoryBinding(root, recyclerView, swipeRefresh, emptyMessageBinding, shimmerBinding);
                    }
                }
            }
        }
        // Example: with the refresh layout missing, both includes are already bound and id ends at
        // 2131363616, whose resource name completes the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
