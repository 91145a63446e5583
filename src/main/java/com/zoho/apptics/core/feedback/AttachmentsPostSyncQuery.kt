/*
 * Invoked with the database, returns the attachment rows stored under this feedback entity's row
 * id.
 */
package com.zoho.apptics.core.feedback

import com.zoho.apptics.core.AppticsDB

internal class AttachmentsPostSyncQuery(private val entity: FeedbackEntity) : suspend (AppticsDB) -> Any? {
    override suspend fun invoke(db: AppticsDB): Any? {
        return db.attachmentDao().getAttachments(entity.rowId)
    }
}
