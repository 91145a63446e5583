package com.zoho.apptics.core

/**
 * The debug view: while it runs, Apptics.flush() is called every 15 seconds so that a developer
 * sees the app's data on the console at once. DebugViewImpl runs it.
 */
internal interface DebugView {

    fun startSync()

    fun cancelSync()

    /** Stops what the debug view shows and syncs, as after a crash. */
    fun clearUI() = cancelSync()
}
