/*
 * Logs screen attach and detach, starting a screen by name and ending one by id through the shared
 * screen tracker.
 */
package com.zoho.apptics.analytics

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.analytics.internal.di.ZAnalyticsGraph

object AppticsScreenTracker{

    internal fun attachScreen(screenName : String) {
        DebugLogger.logDebug("$screenName screen attached.")
       ZAnalyticsGraph.screenTracker.value.createAndActiveScreen(screenName)
    }

    /**
     * Ends a screen by its numeric id rather than its name.
     */
    internal fun detachScreen(screenId : Long){
       ZAnalyticsGraph.screenTracker.value.endScreenById(screenId)
        DebugLogger.logDebug("$screenId screen detached")
    }
}
