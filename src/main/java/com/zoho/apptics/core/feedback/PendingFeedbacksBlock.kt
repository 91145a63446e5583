/*
 * Reads all stored feedback, with attachments, as a JSON array through the manager's database
 * wrapper.
 */
package com.zoho.apptics.core.feedback

import com.zoho.apptics.core.safeDbCall

internal class PendingFeedbacksBlock(
    private val manager: FeedbackManagerImpl
) {
    suspend fun suspend() = manager.dbWrapper.safeDbCall(PendingFeedbacksDbBlock()::invoke)
}
