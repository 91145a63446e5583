/*
 * A contract for a feedback service. It is initialized with a Context, then feedback is submitted,
 * fetched or uploaded through suspend calls that return either a Boolean result or String content.
 * It also sets a shake count.
 */
package com.zoho.apptics.core.feedback

import android.content.Context

interface FeedbackManager {

        fun initialize(context: Context)

        suspend fun submitFeedback(
                title: String,
                description: String,
                email: String,
                body: StringBuilder,
                logs: StringBuilder,
                base64Images: ArrayList<Pair<String, String>>
        ): Boolean

        suspend fun fetchFeedbackForm(formId: Int): String
        suspend fun fetchFeedbackById(id: Int): String

        suspend fun uploadPendingFeedback(): Boolean

        fun setShakeCount(shakeCount: Int)

}
