/*
 * Fetches the stored feedback for a row id; the result may be null.
 */
package com.zoho.apptics.core.feedback

import com.zoho.apptics.core.AppticsDB

internal suspend fun AppticsDB.feedbackByRowIdLookup(id: Int): FeedbackEntity? {
    return feedbackDao().getByRowId(id)
}
