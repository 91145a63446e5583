/*
 * Removes a stored feedback row, then every attachment row linked to its row id.
 */
package com.zoho.apptics.core.feedback

import com.zoho.apptics.core.AppticsDB

internal suspend fun AppticsDB.deleteFeedbackEntity(feedbackEntity: FeedbackEntity) {
    feedbackDao().deleteFeedback(feedbackEntity)
    attachmentDao().deleteByFeedbackRowId(feedbackEntity.rowId)
}
