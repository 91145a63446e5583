package com.zoho.apptics.crash

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.di.AppticsCoreGraph

/**
 * Records a caught exception as a non-fatal: the report is built like a crash report
 * (StackTrace.buildCrashReport) and handed to the exception manager, which stores it in the
 * NonFatalStats table when crash tracking is on.
 */
object AppticsNonFatals {

    @JvmStatic
    fun recordNonFatalException(throwable: Throwable) {
        try {
            val report = StackTrace.buildCrashReport(throwable)
            AppticsCoreGraph.appticsExceptionManager.addNonFatal(report)
        } catch (e: Exception) {
            // Recording must never throw into the caller's catch block.
            DebugLogger.logError("AppticsNonFatals - the non-fatal could not be recorded.", e)
        }
    }
}
