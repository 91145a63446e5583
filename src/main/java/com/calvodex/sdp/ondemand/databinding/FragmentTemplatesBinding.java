/*
 * Binds the templates screen: an included empty message, an included loading view, a RecyclerView,
 * a SwipeRefreshLayout and an SDPSearchView. bind finds each child of the given root in a fixed
 * order; on the first absent one it calls throwMissingRequiredView, which throws a
 * NullPointerException naming that id. Only bind and the public constructor create instances, and
 * bind has no inflate counterpart here.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.utils.SDPSearchView;

public final class FragmentTemplatesBinding implements ViewBinding {
    @NonNull
    public final LayoutEmptyMessageBinding emptyMessage;
    @NonNull
    public final LayoutLoadingBinding loadingLayout;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    @NonNull
    public final SDPSearchView searchView;

    /**
     * The parameter order differs from the field declaration order: the recycler and refresh
     * layout come first and the included bindings after them. Callers must follow this order.
     */
    public FragmentTemplatesBinding(
            @NonNull RecyclerView recyclerView,
            @NonNull SwipeRefreshLayout refreshLayout,
            @NonNull LayoutEmptyMessageBinding emptyMessage,
            @NonNull LayoutLoadingBinding loadingLayout,
            @NonNull SDPSearchView searchView) {
        this.emptyMessage = emptyMessage;
        this.loadingLayout = loadingLayout;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.searchView = searchView;
    }

    @Override
    public View getRoot() { return null; }

    /**
     * Each local starts null and is either assigned or the method leaves through
     * throwMissingRequiredView. The constructor at the end therefore only ever receives non-null
     * views.
     */
    public static FragmentTemplatesBinding bind(View root) {
        LayoutEmptyMessageBinding emptyMessage = null;
        LayoutLoadingBinding loadingLayout = null;
        RecyclerView recyclerView = null;
        SwipeRefreshLayout refreshLayout = null;
        SDPSearchView searchView = null;

        // Lookups run in this order, so when several views are missing, the message names the
        // earliest one: empty_message before loading_layout, and so on.
        int emptyMessageId = R.id.empty_message;
        View emptyMessageView = ViewBindings.findChildViewById(root, emptyMessageId);
        if (emptyMessageView != null) {
            emptyMessage = LayoutEmptyMessageBinding.bind(emptyMessageView);
        } else {
            // The return is there only to satisfy the compiler. throwMissingRequiredView always
            // throws, so no value ever comes back from this path.
            return throwMissingRequiredView(root, emptyMessageId);
        }

        int loadingLayoutId = R.id.loading_layout;
        View loadingLayoutView = ViewBindings.findChildViewById(root, loadingLayoutId);
        if (loadingLayoutView != null) {
            loadingLayout = LayoutLoadingBinding.bind(loadingLayoutView);
        } else {
            return throwMissingRequiredView(root, loadingLayoutId);
        }

        int recyclerViewId = R.id.recycler_view;
        View recyclerViewView = ViewBindings.findChildViewById(root, recyclerViewId);
        if (recyclerViewView != null) {
            // The explicit cast turns a wrongly typed view with this id into a ClassCastException
            // instead of a missing-view error.
            recyclerView = (RecyclerView) recyclerViewView;
        } else {
            return throwMissingRequiredView(root, recyclerViewId);
        }

        int refreshLayoutId = R.id.refresh_layout;
        View refreshLayoutView = ViewBindings.findChildViewById(root, refreshLayoutId);
        if (refreshLayoutView != null) {
            refreshLayout = (SwipeRefreshLayout) refreshLayoutView;
        } else {
            return throwMissingRequiredView(root, refreshLayoutId);
        }

        int searchViewId = R.id.search_view;
        View searchViewView = ViewBindings.findChildViewById(root, searchViewId);
        if (searchViewView != null) {
            // The same cast applies to the app's own search view class; a plain SearchView with
            // this id would fail here.
            searchView = (SDPSearchView) searchViewView;
        } else {
            return throwMissingRequiredView(root, searchViewId);
        }

        // This requires the given root to be a ConstraintLayout; any other root type fails with
        // ClassCastException after every child has been found.
        ConstraintLayout rootLayout = (ConstraintLayout) root;
        return new FragmentTemplatesBinding(
                recyclerView, refreshLayout, emptyMessage, loadingLayout, searchView);
    }

    /**
     * Declared to return the binding type so callers can write return
     * throwMissingRequiredView(...) inside bind. It never returns normally, since getResourceName
     * either gives a name or throws.
     */
    private static FragmentTemplatesBinding throwMissingRequiredView(View root, int id) {
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
