/*
 * Saves changes to a stored feedback through the DAO's update call.
 */
package com.zoho.apptics.core.feedback

import com.zoho.apptics.core.AppticsDB

internal suspend fun AppticsDB.updateFeedbackInDatabase(feedbackEntity: FeedbackEntity) {
    feedbackDao().updateFeedback(feedbackEntity)
}
