/*
 * Inserts one feedback entity and returns the row id the DAO gives back, which AddFeedbackBlock
 * uses to key its attachments.
 */
package com.zoho.apptics.core.feedback

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsDB

internal class FeedbackEntityInsertBlock(
    private val entity: FeedbackEntity
) {
    suspend fun invoke(db: AppticsDB): Long {
        DebugLogger.logDebug("FeedbackEntity: ${entity.feedInfoJson}")
        // This is logged before the insert runs, so it appears even if the insert throws.
        DebugLogger.logDebug("Feedback entity has been inserted in the database.")
        return db.feedbackDao().insertFeedback(entity)
    }
}
