/*
 * Builds the feedback manager; appticsFeedbackManager's type is inferred from this factory, so it
 * is FeedbackManagerImpl. No factory here reads it.
 */
package com.zoho.apptics.core.di

import com.zoho.apptics.core.feedback.FeedbackManagerImpl

internal object FeedbackManagerFactory : () -> FeedbackManagerImpl {
    override fun invoke(): FeedbackManagerImpl {
        return FeedbackManagerImpl(
            AppticsCoreGraph.appContext,
            AppticsCoreGraph.appticsDB,
            AppticsCoreGraph.appticsDeviceManager,
            AppticsCoreGraph.appticsUserManager,
            AppticsCoreGraph.appticsAuthProtocol)
    }
}
