/*
 * Writes debug and error messages to Logcat under one tag, but only while the Apptics data
 * processor's debug flag reads as true.
 */
package com.zoho.apptics

import android.util.Log
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.getAppticsDataProcessor

internal object DebugLogger {

    fun logDebug(message: String) {
        AppticsModule.getRegisteredModules()
        if (getAppticsDataProcessor().getDebugFlag().toBoolean()) Log.d("Apptics Debug", message, null)
    }

    /**
     * error and log are aliases that forward to logError and logDebug.
     */
    fun error(message: String, throwable: Throwable?) = logError(message, throwable)

    fun log(message: String) = logDebug(message)

    fun logError(message: String, throwable: Throwable? = null) {
        AppticsModule.getRegisteredModules()
        if (getAppticsDataProcessor().getDebugFlag().toBoolean())
            Log.e("Apptics Debug", message, throwable)
    }
}
