/*
 * Binds a ConstraintLayout root to a RecyclerView and an included empty-message layout. It offers
 * only bind and no inflate methods, so callers must inflate the layout themselves. bind checks the
 * list first and the include second, wraps the include in its own binding, and throws naming the
 * literal id of the first view not found.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * The RecyclerView comes first in the constructor, where other bindings take the root, which comes
 * last.
 */
public final class FragmentBulkOperationStatusBinding implements ViewBinding {
    public final LayoutEmptyMessageBinding emptyMessage;
    public final RecyclerView recyclerView;
    private final ConstraintLayout rootView;

    public FragmentBulkOperationStatusBinding(RecyclerView recyclerView, LayoutEmptyMessageBinding emptyMessage, ConstraintLayout rootView) {
        this.recyclerView = recyclerView;
        this.emptyMessage = emptyMessage;
        this.rootView = rootView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentBulkOperationStatusBinding bind(View rootView) {
        // The lookup repeats this literal instead of reading id; change both together so the error
        // names the view actually searched for.
        int id = 2131361974;
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, 2131361974);
        if (recyclerView != null) {
            id = 2131362959;
            View emptyMessage = ViewBindings.findChildViewById(rootView, 2131362959);
            if (emptyMessage != null) {
                // The include is bound before the root cast, so failures in its own binding come
                // first.
                LayoutEmptyMessageBinding emptyMessageBinding = LayoutEmptyMessageBinding.bind(emptyMessage);
                // The root has to be a ConstraintLayout
                ConstraintLayout root = (ConstraintLayout) rootView;
                return new FragmentBulkOperationStatusBinding(recyclerView, emptyMessageBinding, root);
            }
        }
        // Example: if the list is found but the include is missing, id stays at 2131362959, whose
        // resource name ends the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
