/*
 * Removes every attachment tied to a feedback row id, then the feedback row itself.
 */
package com.zoho.apptics.core.feedback

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsDB

internal class ClearFeedbackDbBlock(
    private val feedbackId: Int
) {
    suspend fun invoke(db: AppticsDB) {
        val attachmentDao = db.attachmentDao()
        // Attachments are deleted by the feedback row id before that row is removed, and the log
        // line runs only after both deletes.
        attachmentDao.deleteByFeedbackRowId(feedbackId)
        db.feedbackDao().deleteByRowId(feedbackId)
        DebugLogger.logDebug("Feedback and Attachment tables have been cleared from the foreground service.")
    }
}
