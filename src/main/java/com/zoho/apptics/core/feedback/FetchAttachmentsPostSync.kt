/*
 * Looks up the attachments tied to one feedback entity's rowId and returns the DAO's result
 * unchanged.
 */
package com.zoho.apptics.core.feedback

import com.zoho.apptics.core.AppticsDB

internal class FetchAttachmentsPostSync(private val entity: FeedbackEntity) {

    suspend operator fun invoke(db: AppticsDB) = db.attachmentDao().getAttachmentsForFeedback(entity.rowId)
}
