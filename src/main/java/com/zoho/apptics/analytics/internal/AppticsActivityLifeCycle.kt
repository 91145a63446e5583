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
                    // Activity screens are keyed by class name and instance identity, so each
                    // instance of the same activity keeps its own entry.
                    screenTracker.stringBasedForegroundScreens["$it@${System.identityHashCode(activity)}"] = ScreenTracker.createScreen(currentTime,it)
                    screenTracker.currentScreenName = it
                }
            }

            ActivityLifeCycleEvents.ON_DESTROY -> {
                activity.javaClass.canonicalName?.let {
                    // Ends this instance's own screen.
                    screenTracker.endScreenByName("$it@${System.identityHashCode(activity)}")
                }
            }
            else -> {}
        }
    }
}
