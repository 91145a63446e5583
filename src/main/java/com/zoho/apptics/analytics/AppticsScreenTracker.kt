package com.zoho.apptics.analytics

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.analytics.internal.di.ZAnalyticsGraph

object AppticsScreenTracker{

    /**
     * Screen name is not validated here.
     */
    internal fun attachScreen(screenName : String) {
        DebugLogger.logDebug("$screenName screen attached.")
       ZAnalyticsGraph.screenTracker.value.createAndActiveScreen(screenName)
    }

    /**
     * The id must match one returned by the screen tracker; unknown ids are passed through
     * unchecked.
     */
    internal fun detachScreen(screenId : Long){
       ZAnalyticsGraph.screenTracker.value.endScreenById(screenId)
        DebugLogger.logDebug("$screenId screen detached")
    }

    /** Short names of attachScreen and detachScreen, as the app's screens call them. */
    @JvmStatic
    fun a(screenName: String) = attachScreen(screenName)

    @JvmStatic
    fun b(screenId: Long) = detachScreen(screenId)
}
