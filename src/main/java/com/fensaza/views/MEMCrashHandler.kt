/*
 * Handles an uncaught exception by putting the throwable's full stack trace as text into an Intent
 * extra, with flags for starting in a new task that clears existing ones.
 */
package com.fensaza.views

import android.content.Context
import android.content.Intent

class MEMCrashHandler : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(t: Thread, throwable: Throwable) {
        try {
            val intent = Intent(null as Context?, null as Class<*>?)
            intent.putExtra(
                /* name = */ "extra_exception_message",
                /* value = */ throwable.stackTraceToString()
            )
            // FLAG_ACTIVITY_CLEAR_TASK has effect only together with FLAG_ACTIVITY_NEW_TASK, so
            // both are set.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            throw NullPointerException()
        } catch (e: Exception) {
            throw NullPointerException()
        }
    }

    companion object
}
