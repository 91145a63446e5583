package com.zoho.apptics.core.feedback

import com.zoho.apptics.core.AppticsDB

/**
 * Deletes a single AttachmentEntity.
 * @param[attachment]: AttachmentEntity to be deleted
 * */
internal class DeleteAttachment(private val attachment : AttachmentEntity) {

    /**
     * The call is a single delete on the attachment table; the parent feedback row is left
     * untouched.
     */
    suspend operator fun invoke(db: AppticsDB){
        db.attachmentDao().delete(attachment)
    }
}
