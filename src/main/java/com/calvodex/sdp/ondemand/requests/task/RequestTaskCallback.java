package com.calvodex.sdp.ondemand.requests.task;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * actionId 0 reports whether the list belongs to a change. Any other value loads the next page.
 */
public final class RequestTaskCallback implements Function0 {
    public final /* synthetic */ int actionId;
    public final /* synthetic */ RequestTaskListActivity activity;

    public /* synthetic */ RequestTaskCallback(RequestTaskListActivity requestTaskListActivity, int i) {
        this.actionId = i;
        this.activity = requestTaskListActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.actionId;
        Object obj = Unit.INSTANCE;
        RequestTaskListActivity requestTaskListActivity = this.activity;
        switch (i) {
            case 0:
                return Boolean.valueOf(requestTaskListActivity.getChangeId() != null);
            default:
                // Loads from index getItemCount() + 1, for example 2 tasks shown loads from 3. The passing of true comes
                // from the code as shown.
                requestTaskListActivity.loadTaskList(requestTaskListActivity.getTaskListAdapter().getItemCount() + 1, true);
                return obj;
        }
    }
}
