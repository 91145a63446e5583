/*
 * Holds the shared foreground flag and lazily creates one crash listener and one lifecycle
 * listener on first access.
 */
package com.zoho.apptics.crash

import com.zoho.apptics.core.di.AppticsCoreGraph

internal object AppticsCrashGraph {
    var isInForeground = false
    val crashTracker =  lazy {
        AppticsCrashListener(AppticsCoreGraph.appContext)
    }

    val activityLifeCycle = lazy {
        AppticsActivityLifeCycle()
    }
}
