package com.calvodex.sdp.ondemand.task.activity;

import android.view.View;

/**
 * Dispatches clicks from [com.calvodex.sdp.ondemand.task.activity.TaskCommentsActivity] buttons.
 *
 * Required arguments (in this order):
 * - TaskCommentsActivity activity  — the activity whose handlers are invoked
 * - int action                     — 0 opens the comment sheet, any other value goes back
 */
public final class TaskCommentsClickListener implements View.OnClickListener {
    /**
     * 0 opens the comment sheet, and any other value runs the same back action.
     */
    public final int action;
    public final TaskCommentsActivity activity;

    public TaskCommentsClickListener(TaskCommentsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        TaskCommentsActivity activity = this.activity;
        // The compiled form read TaskCommentsActivity's INITIAL_PAGE at the start of each case
        // (class initialisation only); the value was never used.
        switch (action) {
            case 0:
                {
                    // Both arguments are null, so the sheet opens without an existing comment.
                    activity.showCommentSheet(null, null);
                    return;
                }
            case 1:
                {
                    // Cases 1 and default are identical, so only 0 differs.
                    activity.getOnBackPressedDispatcher().onBackPressed();
                    return;
                }
            default:
                {
                    activity.getOnBackPressedDispatcher().onBackPressed();
                    return;
                }
        }
    }
}
