package com.calvodex.sdp.ondemand.requests.task;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * actionId 0 reports whether the list belongs to a change. Any other value loads the next page.
 */
public final class RequestTaskCallback implements Function0 {
    public final int actionId;
    public final RequestTaskListActivity activity;

    public RequestTaskCallback(RequestTaskListActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (actionId) {
            case 0:
                return Boolean.valueOf(activity.getChangeId() != null);
            default:
                // Loads from index getItemCount() + 1, for example 2 tasks shown loads from 3. The passing of true comes
                // from the code as shown.
                activity.loadTaskList(activity.getTaskListAdapter().getItemCount() + 1, true);
                return Unit.INSTANCE;
        }
    }
}
