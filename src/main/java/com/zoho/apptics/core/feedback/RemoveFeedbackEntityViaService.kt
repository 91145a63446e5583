/*
 * Deletes the given feedback entity and logs only afterwards, so if the delete throws, no log line
 * is written.
 */
package com.zoho.apptics.core.feedback

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsDB

internal class RemoveFeedbackEntityViaService(private val entity: FeedbackEntity) {

    suspend operator fun invoke(db: AppticsDB){
        db.feedbackDao().delete(entity)
        DebugLogger.logDebug("Removed FeedbackEntity. All attachments have been synced or are empty.")
    }
}
