package com.zoho.apptics.core.exceptions

import org.json.JSONObject

/**
 * Defines the contract for managing crash reports within the app.
 */
internal interface ExceptionManager {

    /**
     * Logs the given exception.
     *
     * @param json A json value containing the exception details.
     */
    fun logException(json: JSONObject) = addNonFatal(json)

    /**
     * Saves the given crash.
     *
     * @param json A json value containing the crash details.
     */
    suspend fun saveException(
        json: JSONObject,
        reportable: Boolean,
        primary: Boolean,
        addUncaughtException: Boolean,
    ) = recordCrash(json, true, primary, reportable)

    /**
     * Pushes stored crashes to the server.
     */
    suspend fun syncCrashes() = syncCrash()

    /**
     * Sends crash reports that are ready to be reported.
     */
    suspend fun sendCrashReports() = syncNonFatal()

    /**
     * Sends what is stored now; false when nothing was stored.
     */
    suspend fun flushCrashes(): Boolean {
        if (!isExceptionDataAvailable()) return false
        syncCrash()
        syncNonFatal()
        return true
    }

    /**
     * Not suspending, so it can be called off a coroutine.
     */
    fun clearCrashes()

    /*
     * The members ExceptionManagerImpl implements; the ones above are the forms the crash
     * listener, sync manager and Apptics.flush call, run through these.
     */

    suspend fun syncCrash()

    suspend fun syncNonFatal()

    suspend fun recordCrash(statJson: JSONObject, isFatal: Boolean, isRotated: Boolean, isCustom: Boolean)

    /** Stores a non-fatal without waiting for the write. */
    fun addNonFatal(statJson: JSONObject)

    suspend fun isExceptionDataAvailable(): Boolean

}
