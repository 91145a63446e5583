package com.calvodex.sdp.ondemand.task.activity;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.calvodex.sdp.ondemand.task.adapter.TaskCommentAdapter;
import com.calvodex.sdp.ondemand.task.viewmodel.TaskCommentsViewModel;
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Lambda bridge for [com.calvodex.sdp.ondemand.task.activity.TaskCommentsActivity] lazy delegates
 * and the footer's load-more callback.
 */
public final class TaskCommentsAdapterFactory implements Function0<Object> {

    /**
     * 0 loads more comments, 1 builds the comment adapter, 2 builds the footer adapter, and any
     * other value builds the ConcatAdapter.
     */
    public final int action;
    public final TaskCommentsActivity activity;

    public TaskCommentsAdapterFactory(TaskCommentsActivity activity, int action) {
        super();
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        TaskCommentsActivity activity = this.activity;
        // The compiled form read TaskCommentsActivity's INITIAL_PAGE at the start of each case
        // (class initialisation only); the value was never used.
        switch (action) {
            case 0:
                {
                    // Load the next page after the comments already shown
                    activity.loadComments(
                            ((TaskCommentAdapter) activity.commentAdapter.getValue()).getCommentCount() + 1, true);
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    TaskCommentsViewModel viewModel = activity.getViewModel();
                    return new TaskCommentAdapter(activity, viewModel);
                }
            case 2:
                {
                    // The footer's load-more callback is a new instance of this class with action
                    // 0. Case 0 returns Unit, so it serves as the footer's Function0<Unit>.
                    @SuppressWarnings("unchecked")
                    Function0<Unit> loadMoreCallback =
                            (Function0<Unit>) (Function0<?>) new TaskCommentsAdapterFactory(activity, 0);
                    return new RecyclerViewFooterAdapter(true, loadMoreCallback);
                }
            default:
                {
                    // Order matters. The comments come first, so the footer always renders after
                    // the last comment.
                    RecyclerView.Adapter[] adapters = new RecyclerView.Adapter[]{
                            (TaskCommentAdapter) activity.commentAdapter.getValue(),
                            (RecyclerViewFooterAdapter) activity.footerAdapter.getValue()};
                    return new ConcatAdapter(adapters);
                }
        }
    }
}
