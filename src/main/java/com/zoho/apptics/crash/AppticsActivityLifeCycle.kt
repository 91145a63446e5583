/*
 * Counts started activities so that AppticsCrashGraph.isInForeground stays true while at least one
 * activity is started; lifecycle events other than Start and Stop are ignored.
 */
package com.zoho.apptics.crash

import android.app.Activity
import com.zoho.apptics.core.lifecycle.ActivityLifeCycleEvents
import com.zoho.apptics.core.lifecycle.ActivityLifeCycleListener

internal class AppticsActivityLifeCycle : ActivityLifeCycleListener{

    private var startedActivities = 0

    override fun onLifeCycleEvent(event: ActivityLifeCycleEvents, activity: Activity) {
        when(event){
            ActivityLifeCycleEvents.Start -> {
                startedActivities++
                AppticsCrashGraph.isInForeground = true
            }
            ActivityLifeCycleEvents.Stop -> {
               // Clamping at zero keeps an unmatched Stop from driving the count below zero, for
               // example from 0 to -1.
               startedActivities = (startedActivities - 1).coerceAtLeast(0)
               AppticsCrashGraph.isInForeground = startedActivities > 0
            }
            else -> {}
        }
    }
}
