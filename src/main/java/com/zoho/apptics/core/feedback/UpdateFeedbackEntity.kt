/*
 * Writes the given feedback's current fields over its stored row.
 */
package com.zoho.apptics.core.feedback

import com.zoho.apptics.core.AppticsDB

internal suspend fun AppticsDB.updateFeedbackEntity(feedbackEntity: FeedbackEntity) {
    feedbackDao().updateFeedback(feedbackEntity)
}
