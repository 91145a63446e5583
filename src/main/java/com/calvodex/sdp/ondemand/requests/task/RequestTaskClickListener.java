/*
 * Handles clicks on the task-list screen. actionId 0 calls h().d() on the activity. Any other id
 * tracks an add-task analytics event and opens AddTasksActivity, carrying the activity's site,
 * request, change and customer context, and waits for its result under request code 2000.
 */
package com.calvodex.sdp.ondemand.requests.task;

import android.content.Intent;
import android.view.View;

import com.calvodex.sdp.ondemand.task.activity.AddTasksActivity;
import com.calvodex.sdp.ondemand.utils.ZAEvents;
import com.zoho.apptics.analytics.AppticsEvents;

public final class RequestTaskClickListener implements View.OnClickListener {
    public final int actionId;
    public final RequestTaskListActivity activity;

    public RequestTaskClickListener(RequestTaskListActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.actionId;
        RequestTaskListActivity requestTaskListActivity = this.activity;
        switch (i) {
            case 0: {
                int firstPage = RequestTaskListActivity.FIRST_PAGE;
                requestTaskListActivity.h().d();
                break;
            }
            // Every id other than 0 opens the add-task screen.
            default: {
                int firstPage = RequestTaskListActivity.FIRST_PAGE;
                AppticsEvents appticsEvents = AppticsEvents.INSTANCE;
                AppticsEvents.INSTANCE.trackEvent(ZAEvents.Task.AddTask);
                Intent intent = new Intent(requestTaskListActivity, AddTasksActivity.class);
                // The extras copy the activity's field values at the moment of the click, so later
                // changes to those fields do not reach the opened screen.
                intent.putExtra("site_id", requestTaskListActivity.site);
                intent.putExtra("request_id", requestTaskListActivity.requestId);
                intent.putExtra("change_id", requestTaskListActivity.changeId);
                intent.putExtra("change_stage", requestTaskListActivity.changeStage);
                // This entry point always opens the screen with change-stage editing turned off.
                intent.putExtra("can_edit_change_stage", false);
                intent.putExtra("msp_customer_id", requestTaskListActivity.mspCustomerId);
                // The outcome comes back to the activity's onActivityResult with request code
                // 2000.
                requestTaskListActivity.startActivityForResult(intent, 2000);
                break;
            }
        }
    }
}
