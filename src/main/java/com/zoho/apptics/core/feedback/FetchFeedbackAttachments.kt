/*
 * Returns what the attachment DAO holds for a feedback entity, keyed by that entity's rowId.
 */
package com.zoho.apptics.core.feedback

import com.zoho.apptics.core.AppticsDB

internal class FetchFeedbackAttachments(private val entity: FeedbackEntity) {

    suspend operator fun invoke(db: AppticsDB) = db.attachmentDao().getAttachmentsForFeedback(entity.rowId)
}
