/*
 * Loads the stored feedback record for the given feedbackId through the feedback DAO.
 */
package com.zoho.apptics.core.feedback

import com.zoho.apptics.core.AppticsDB

internal class GetFeedbackEntity(private val feedbackId :  Int) {

    suspend operator fun invoke(db: AppticsDB) = db.feedbackDao().getFeedback(feedbackId)
}
