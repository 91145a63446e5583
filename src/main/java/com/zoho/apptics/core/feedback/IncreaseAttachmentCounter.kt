/*
 * Writes an attachment row back to storage after logging its syncFailedCounter; the counter is not
 * changed here, so the caller must set it first.
 */
package com.zoho.apptics.core.feedback

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsDB

internal class IncreaseAttachmentCounter(private val attachment: AttachmentEntity) {

    suspend operator fun invoke(db: AppticsDB){
        DebugLogger.logDebug("Threshold counter increase in Attachment. Count: ${attachment.syncFailedCounter}")
        db.attachmentDao().update(attachment)
    }
}
