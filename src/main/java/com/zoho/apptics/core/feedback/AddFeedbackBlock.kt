/*
 * Stores one feedback and its attachments in the local database, returning the new feedback row
 * id, or -1 when the entity can't be built or its insert yields null. The feedback row is inserted
 * first because its id, narrowed to Int, is what the attachment entities built next are keyed by.
 */
package com.zoho.apptics.core.feedback

import com.zoho.apptics.core.safeDbCall
import java.io.File

internal class AddFeedbackBlock(
    private val manager: FeedbackManagerImpl,
    private val title: String,
    private val description: String,
    private val email: String?,
    private val phone: String?,
    private val logBuilder: StringBuilder,
    private val diagnosticsBuilder: StringBuilder,
    private val files: ArrayList<File>
) {
    suspend fun suspend(): Int {
        val dbWrapper = manager.dbWrapper

        val feedbackEntity = manager.buildFeedbackEntity(title, description, email, phone) ?: return -1

        val id = dbWrapper.safeDbCall(
            FeedbackEntityInsertBlock(feedbackEntity)::invoke
        ) ?: return -1

        val attachmentEntities =
            manager.buildAttachmentEntities(id.toInt(), logBuilder, diagnosticsBuilder, files)
        // The outcome of the attachment insert is not checked, so the feedback id is returned
        // either way.
        dbWrapper.safeDbCall(AttachmentInsertBlock(attachmentEntities)::invoke)
        return id.toInt()
    }
}
