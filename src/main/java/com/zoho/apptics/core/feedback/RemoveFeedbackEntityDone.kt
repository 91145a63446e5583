/*
 * Logs a debug message and then deletes the given feedback row through the feedback DAO; its
 * attachment rows are not touched here.
 */
package com.zoho.apptics.core.feedback

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsDB

internal class RemoveFeedbackEntityDone(private val entity: FeedbackEntity) {

    suspend operator fun invoke(db: AppticsDB){
        DebugLogger.logDebug("Removed FeedbackEntity. All attachments have been synced or are empty.")
        db.feedbackDao().delete(entity)
    }
}
