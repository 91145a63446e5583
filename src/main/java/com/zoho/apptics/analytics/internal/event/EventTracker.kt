package com.zoho.apptics.analytics.internal.event

import com.zoho.apptics.analytics.internal.screen.ScreenTracker
import com.zoho.apptics.core.AppticsModule
import org.json.JSONObject

/**
 * Holds the shared ScreenTracker passed in by ZAnalyticsGraph.
 */
internal class EventTracker(private val screenTracker: ScreenTracker) {

    /** An event at this moment, on the current screen, with the network state it happened in. */
    fun createEvent(eventName: String, groupName: String, customProperties: JSONObject?): Event {
        return Event(eventName, groupName).apply {
            startTime = System.currentTimeMillis()
            sessionStartTime = AppticsModule.lastActiveTime
            this.customProperties = customProperties
            screenName = screenTracker.currentScreenName
            networkStatus = AppticsModule.getNetworkStatus()
            edge = AppticsModule.getNetworkType()
        }
    }
}
