/*
 * Inserts a list of attachment entities in one DAO call against the database passed in.
 */
package com.zoho.apptics.core.feedback

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsDB

internal class AttachmentInsertBlock(
    private val attachments: List<AttachmentEntity>
) {
    suspend fun invoke(db: AppticsDB) {
        // Only the log line depends on the list being non-empty; the DAO insert runs even for an
        // empty list.
        if (attachments.isNotEmpty()) DebugLogger.logDebug("Attachment entities have been inserted in the database.")
        db.attachmentDao().insertAttachments(attachments)
    }
}
