package com.zoho.accounts.zohoaccounts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/*
 * Handles the feedback option of the Chrome tab; any other broadcast toggles the tab state and brings ChromeTabActivity back to front.
 */
public class CustomTabReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is built up front but only launched in the non-feedback branch.
        Intent i = new Intent(context, ChromeTabActivity.class);
        if (intent.getBooleanExtra("feedback", false)) {
            ChromeTabActivity activity = ChromeTabHolder.activity;
            // No activity is held when the tab is gone, so the feedback action is dropped.
            if (activity != null) {
                activity.handleAction(FeedbackType.user_feedback);
            }
        } else {
            TabState tabState = TabState.instance;
            tabState.toggled = !tabState.toggled;
            // NEW_TASK is required to start an activity from a receiver context; CLEAR_TOP drops
            // activities above an existing ChromeTabActivity.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }
}
