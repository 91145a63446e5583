/*
 * Asks the attachment DAO to clear the attachments linked to one feedback entity, matched by that
 * entity's rowId.
 */
package com.zoho.apptics.core.feedback

import com.zoho.apptics.core.AppticsDB

internal class ClearFeedbackAttachments(private val entity: FeedbackEntity) {

    suspend operator fun invoke(db: AppticsDB) {
        db.attachmentDao().clearAttachments(entity.rowId)
    }
}
