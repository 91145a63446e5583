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
    abstract fun logException(json: JSONObject)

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
    )

    /**
     * Pushes stored crashes to the server.
     */
    suspend fun syncCrashes()

    /**
     * Sends crash reports that are ready to be reported.
     */
    suspend fun sendCrashReports()

    /**
     * Writes pending crashes out to storage.
     */
    suspend fun flushCrashes()

    /**
     * Not suspending, so it can be called off a coroutine.
     */
    fun clearCrashes()

}
