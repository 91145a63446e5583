package com.fensaza.scanner_library.utils

import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Wraps another executor so that work can be dropped once shutdown is set, without stopping the
 * underlying executor.
 */
internal class ScopedExecutor(private val executor: Executor) : Executor {
    internal val shutdown = AtomicBoolean()

    /**
     * Drops every command submitted or still queued from now on.
     */
    fun shutdown() {
        shutdown.set(true)
    }

    override fun execute(command: Runnable) {
        // Return early if this executor is shutting down.
        if (shutdown.get())
            // Commands submitted after shutdown are silently discarded, not rejected.
            return

        // Wrap the command in a runnable that checks for shutdown
        // before execution.
        val commandWrapper = Runnable {
            // Checked again at run time because shutdown may be set while the command is still
            // queued.
            if (!shutdown.get())
                command.run()
        }

        executor.execute(commandWrapper)
    }
}
