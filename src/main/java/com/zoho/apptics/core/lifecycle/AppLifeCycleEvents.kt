package com.zoho.apptics.core.lifecycle

/**
 * Events of the whole app: the first activity started (the app came to the foreground), the
 * last activity stopped (it went to the background), and the app's start and stop.
 */
enum class AppLifeCycleEvents {
    ON_FIRST_ACTIVITY,
    ON_LAST_ACTIVITY,
    ON_START,
    ON_STOP
}
