/*
 * Updates the stored attachment row with the entity exactly as passed in, without logging or
 * changing its counter.
 */
package com.zoho.apptics.core.feedback

import com.zoho.apptics.core.AppticsDB

internal class IncreaseAttachmentCounterViaService(private val attachment: AttachmentEntity) {

    suspend operator fun invoke(db: AppticsDB){
        db.attachmentDao().update(attachment)
    }
}
