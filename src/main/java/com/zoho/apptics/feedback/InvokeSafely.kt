package com.zoho.apptics.feedback

import com.zoho.apptics.DebugLogger

/**
 * Runs block so that a failure inside it (for example while capturing the screenshot for the
 * shake prompt) is logged instead of crashing the app.
 */
internal inline fun invokeSafely(block: () -> Unit) {
    try {
        block()
    } catch (exc: Exception) {
        DebugLogger.logError("AppticsFeedback:\n ${exc.stackTraceToString()}")
    }
}
