package com.zoho.apptics.analytics.internal.event

import com.zoho.apptics.analytics.internal.screen.ScreenTracker

/**
 * Holds the shared ScreenTracker passed in by ZAnalyticsGraph.
 */
internal class EventTracker(private val screenTracker: ScreenTracker) {



}
