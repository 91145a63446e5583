package com.zoho.apptics.core.exceptions

/**
 * Hooks run by AppticsUncaughtExceptionHandler, in registration order, before the crash is passed
 * on to the previous handler.
 */
public interface AppticsCrashCallback {

    /**
     * Called when the application crashes.
     *
     * This method is invoked when an uncaught exception occurs.
     * It provides the [throwable] instance that caused the crash.
     * The implementation should handle the crash data appropriately.
     *
     * Use [kotlinx.coroutines.runBlocking] if you implement a
     * non-suspending method that internally executes suspending
     * functions to ensure the crash data is processed to completion
     * before the application process terminates.
     *
     * This callback is suspendable to allow asynchronous operations.
     *
     * @param throwable The [Throwable] that caused the crash.
     *                  This includes the exception details, such as
     *                  the message, cause, and stack trace.
     */
    public suspend fun onCrash(throwable: Throwable)
}
