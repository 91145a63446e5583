/*
 * Handles the RETRY and DELETE broadcast actions. Retry starts a foreground service to send the
 * feedback again, delete removes the pending feedback, and any other action is ignored.
 */
package com.zoho.apptics.feedback

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zoho.apptics.DebugLogger

class FeedbackReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {

        if (intent.action == "RETRY") {
            DebugLogger.logDebug("AppticsFeedback - Retry sending Feedback from Foreground Service.")
            context.startForegroundService(Intent(context, SendFeedbackForegroundService::class.java))
            DebugLogger.logDebug("AppticsFeedback - Feedback sending foreground service has started.")
        } else if (intent.action == "DELETE") {
            DebugLogger.logDebug("AppticsFeedback - Delete feedback from Foreground Service.")
            // The row to delete comes from the shared AppticsFeedback.feedbackRowId, not from the
            // intent.
            AppticsFeedback.feedbackModule.getFeedbackManager()
                .deleteFeedback(feedbackRowId = AppticsFeedback.feedbackRowId)

        }

    }
}
