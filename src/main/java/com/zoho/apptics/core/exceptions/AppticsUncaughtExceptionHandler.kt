package com.zoho.apptics.core.exceptions

import android.os.Process
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

public class AppticsUncaughtExceptionHandler(
    private val defaultHandler: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {

    // Registers itself as the process-wide default handler on creation.
    init {
        // This runs during construction, so the handler is installed before the fields declared
        // below are initialized. An exception on another thread in that window would reach
        // uninitialized callbacks and mutex.
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    private val callbacks = mutableListOf<AppticsCrashCallback>()
    private val mutex = Mutex()

    /** Adds a callback run on an uncaught exception; a callback already added is not added twice. */
    fun addCrashListener(callback: AppticsCrashCallback) {
        if (!callbacks.contains(callback)) callbacks.add(callback)
    }

    override fun uncaughtException(thread: Thread, error: Throwable) {
        runBlocking {
            // A second crash that arrives while callbacks are running returns at once. It is not
            // handled again and does not reach the previous handler.
            if (mutex.isLocked) return@runBlocking
            mutex.withLock {
                // A callback that throws does not stop the later callbacks or the handoff below.
                callbacks.forEach { callback -> runCatching { callback.onCrash(error) } }
                // A previous handler that is itself one of these instances is skipped to avoid a
                // loop. Without a usable previous handler, the process is killed.
                defaultHandler?.takeIf { it !is AppticsUncaughtExceptionHandler }
                    ?.uncaughtException(thread,error)
                    ?: Process.killProcess(Process.myPid())
            }
        }
    }

}
