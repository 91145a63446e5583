/*
 * Deletes one feedback and its attachments by row id through the manager's database wrapper.
 */
package com.zoho.apptics.core.feedback

import com.zoho.apptics.core.safeDbCall

internal class ClearFeedbackBlock(
    private val manager: FeedbackManagerImpl,
    private val feedbackId: Int
) {
    suspend fun suspend() {
        manager.dbWrapper.safeDbCall(ClearFeedbackDbBlock(feedbackId)::invoke)
    }
}
