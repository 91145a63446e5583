package com.zoho.apptics.core.lifecycle

/**
 * A module's listener for the app coming to the foreground or going to the background.
 */
interface AppLifeCycleListener {
    fun onAppEvent(event: AppLifeCycleEvents)
}
