/*
 * Builds the shake-feedback objects lazily: the lifecycle takes the manager, and the manager takes
 * the feedback module's context and the shared detector. Nothing is created until some value is
 * read.
 */
package com.zoho.apptics.feedback.di

import com.zoho.apptics.feedback.AppticsFeedback
import com.zoho.apptics.feedback.FeedbackAppLifeCycle
import com.zoho.apptics.feedback.IZAShakeDetector
import com.zoho.apptics.feedback.IZAShakeFeedbackManager

internal object AppticsFeedbackGraph {
    val shakeDetector = lazy { IZAShakeDetector() }
    val feedbackLifeCycle = lazy {
        FeedbackAppLifeCycle(shakeFeedbackManager.value)
    }
    val shakeFeedbackManager = lazy {
        IZAShakeFeedbackManager(
            AppticsFeedback.feedbackModule.getContext(), shakeDetector.value
        )
    }
}
