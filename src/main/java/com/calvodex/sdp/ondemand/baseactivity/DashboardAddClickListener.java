/*
 * Routes dashboard toolbar clicks by the action code given at construction: code 0 opens the
 * notification screen, and any other code starts an add or search flow that depends on which
 * fragment fills the fragment container. Requests and tasks follow the same order of steps. If the
 * current customer still needs choosing, the customer chooser opens with a tag naming the pending
 * operation and nothing else happens. Otherwise the add screen starts with the customer id as the
 * msp_customer_id extra.
 */
package com.calvodex.sdp.ondemand.baseactivity;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.calvodex.sdp.ondemand.AppDelegate;
import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.asset.view.AssetDashboardFragment;
import com.calvodex.sdp.ondemand.asset.view.SearchAssetsActivity;
import com.calvodex.sdp.ondemand.dashboard.NotificationActivity;
import com.calvodex.sdp.ondemand.msp.MspUtils;
import com.calvodex.sdp.ondemand.requests.listing.RequestFragment;
import com.calvodex.sdp.ondemand.requests.templates.view.ChooseTemplateActivity;
import com.calvodex.sdp.ondemand.task.TasksListFragment;
import com.calvodex.sdp.ondemand.task.activity.AddTasksActivity;
import com.calvodex.sdp.ondemand.utils.ZAEvents;
import com.zoho.apptics.analytics.AppticsEvents;

public final class DashboardAddClickListener implements View.OnClickListener {
    public final int action;
    public final DashboardActivity activity;

    public DashboardAddClickListener(DashboardActivity dashboardActivity, int i) {
        this.action = i;
        this.activity = dashboardActivity;
    }

    @Override
    public final void onClick(View view) {
        DashboardActivity activity2;
        switch (this.action) {
            case 0:
                int i = DashboardActivity.requestCode;
                activity2 = this.activity;
                Intent intent = new Intent(activity2, NotificationActivity.class);
                activity2.startActivity(intent);
                return;
            default:
                int i2 = DashboardActivity.requestCode;
                activity2 = this.activity;
                // The fragment is looked up on every click, so the outcome follows whatever screen
                // is shown at that moment. A null or unlisted fragment reaches the empty else
                // branch, and the click does nothing.
                Fragment fragment = activity2.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
                if (!(fragment instanceof RequestFragment)) {
                    if (fragment instanceof AssetDashboardFragment) {
                        // Assets have no customer check here, so the click always opens asset
                        // search.
                        Intent intent2 = new Intent(activity2, SearchAssetsActivity.class);
                        activity2.startActivity(intent2);
                        return;
                    } else if (fragment instanceof TasksListFragment) {
                        AppDelegate appDelegate = AppDelegate.instance;
                        if (MspUtils.isCustomerSelectionRequired(AppDelegate.Companion.getInstance().getCustomerId())) {
                            activity2.showCustomerChooser("perform_operation_add_task");
                            return;
                        }
                        AppticsEvents events = AppticsEvents.INSTANCE;
                        // The event is tracked only after the customer check passes, so a click
                        // that ends in the chooser records no add-task event.
                        AppticsEvents.INSTANCE.trackEvent(ZAEvents.Task.AddTask);
                        Intent intent3 = new Intent(activity2, AddTasksActivity.class);
                        intent3.putExtra("msp_customer_id", AppDelegate.Companion.getInstance().getCustomerId());
                        ((TasksListFragment) fragment).secondActivityLauncher.launch(intent3);
                        return;
                    } else {
                        return;
                    }
                } else {
                    AppDelegate appDelegate = AppDelegate.instance;
                    if (MspUtils.isCustomerSelectionRequired(AppDelegate.Companion.getInstance().getCustomerId())) {
                        activity2.showCustomerChooser("perform_operation_add_request");
                        return;
                    }
                    String customerId = AppDelegate.Companion.getInstance().getCustomerId();
                    Intent intent4 = new Intent(activity2, ChooseTemplateActivity.class);
                    intent4.putExtra("msp_customer_id", customerId);
                    // New requests start from template selection, and the result goes to the
                    // activity's launcher.
                    activity2.activityResultLauncher.launch(intent4);
                    return;
                }
        }
    }
}
