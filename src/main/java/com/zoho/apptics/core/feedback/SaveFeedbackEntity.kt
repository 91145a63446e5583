/*
 * Inserts a new feedback row through the feedback DAO using the given entity.
 */
package com.zoho.apptics.core.feedback

import com.zoho.apptics.core.AppticsDB

internal class SaveFeedbackEntity(private val entity: FeedbackEntity) {

    suspend operator fun invoke(db: AppticsDB){
        db.feedbackDao().insert(entity)
    }
}
