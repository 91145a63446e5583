/*
 * Supplies parts of the change status comments list, chosen by the kind code given at
 * construction: kind 0 builds the comments adapter, kind 1 builds a footer adapter holding a kind
 * 2 provider, and kind 2 fetches more comments.
 */
package com.calvodex.sdp.ondemand.change.history;

import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ChangeCommentsProvider implements Function0 {
    public final int kind;
    public final ChangeStatusCommentFragment fragment;

    public ChangeCommentsProvider(ChangeStatusCommentFragment changeStatusCommentFragment, int i) {
        this.kind = i;
        this.fragment = changeStatusCommentFragment;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The adapter's flag is true exactly when the fragment has no change status set.
                return new ChangeStatusCommentsListAdapter(this.fragment.changeStatus == null);
            case 1:
                return new RecyclerViewFooterAdapter(true, new ChangeCommentsProvider(this.fragment, 2));
            default:
                // With 20 comments in the adapter, the fetch below starts at 21 and passes true.
                ChangeStatusCommentFragment fragment = this.fragment;
                // Loads the next page, starting after the items already shown
                fragment.fetchComments(((ChangeStatusCommentsListAdapter) fragment.commentsAdapter.getValue()).getItemCount() + 1, true);
                return Unit.INSTANCE;
        }
    }
}
