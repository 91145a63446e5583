/*
 * Wraps the handler the graph captured at its own initialization, which may be null, in the SDK's
 * uncaught exception handler.
 */
package com.zoho.apptics.core.di

import com.zoho.apptics.core.exceptions.AppticsUncaughtExceptionHandler

internal object UncaughtExceptionHandlerFactory : () -> AppticsUncaughtExceptionHandler {
    override fun invoke(): AppticsUncaughtExceptionHandler {
        val defaultUncaughtExceptionHandler =
            AppticsCoreGraph.defaultUncaughtExceptionHandler
        return AppticsUncaughtExceptionHandler(defaultUncaughtExceptionHandler)
    }
}
