package com.zoho.apptics.analytics.internal

import android.app.Activity
import com.zoho.apptics.analytics.internal.screen.ScreenTracker
import com.zoho.apptics.core.lifecycle.ActivityLifeCycleEvents
import com.zoho.apptics.core.lifecycle.ActivityLifeCycleListener

internal class AppticsActivityLifeCycle(
    private val screenTracker: ScreenTracker
) : ActivityLifeCycleListener {
    override fun onActivityEvent(
        event: ActivityLifeCycleEvents,
        activity: Activity
    ) {
        when (event) {
            ActivityLifeCycleEvents.ON_CREATE -> {
                // Anonymous and local classes have no canonical name, so their screens are never
                // tracked or ended.
                activity.javaClass.canonicalName?.let {
                    val currentTime = System.currentTimeMillis()
                    // Activity screens are keyed by class name, so a second instance of the same
                    // activity replaces the first entry.
                    screenTracker.stringBasedForegroundScreens[it] = ScreenTracker.createScreen(currentTime,it)
                    screenTracker.currentScreenName = it
                }
            }

            ActivityLifeCycleEvents.ON_DESTROY -> {
                activity.javaClass.canonicalName?.let {
                    // Ends whichever screen is stored under this class name, which may belong to a
                    // later instance.
                    screenTracker.endScreenByName(it)
                }
            }
            else -> {}
        }
    }
}
