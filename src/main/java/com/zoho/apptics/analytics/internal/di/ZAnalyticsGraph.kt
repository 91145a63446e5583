/*
 * Holds one lazily built instance of each analytics tracker and lifecycle callback and wires them
 * together so they share state. The single ScreenTracker goes to the event tracker and to the
 * activity, fragment and app lifecycle objects, so they all see the same current screen. Nothing
 * is built until first read.
 */
package com.zoho.apptics.analytics.internal.di

import com.zoho.apptics.analytics.AppticsAnalytics
import com.zoho.apptics.analytics.internal.AppticsActivityLifeCycle
import com.zoho.apptics.analytics.internal.AppticsAppLifeCycle
import com.zoho.apptics.analytics.internal.AppticsFragmentLifeCycle
import com.zoho.apptics.analytics.internal.api.ApiTracker
import com.zoho.apptics.analytics.internal.event.EventTracker
import com.zoho.apptics.analytics.internal.screen.ScreenTracker
import com.zoho.apptics.analytics.internal.session.SessionTracker

internal object ZAnalyticsGraph {

    /**
     * Needs the analytics module's preferences (the session tracker keeps session times there),
     * so first access must come after that module exists.
     */
    internal val sessionTracker :Lazy<SessionTracker> = lazy{ SessionTracker(AppticsAnalytics.analyticsModule.getPreferences()) }

    internal val screenTracker = lazy { ScreenTracker() }

    /**
     * Events copy the current screen name from this shared tracker when they are created.
     */
    internal val eventTracker = lazy{ EventTracker(getScreenTracker()) }

    /**
     * Reading this forces the session tracker into being, and with it the analytics module's
     * preferences.
     */
    internal val apiTracker = lazy { ApiTracker(sessionTracker.value) }

    val appLifeCycle = lazy{ AppticsAppLifeCycle(sessionTracker.value, screenTracker.value) }

    val activityLifeCycle = lazy { AppticsActivityLifeCycle(getScreenTracker()) }

    val fragmentLifeCycle = lazy{ AppticsFragmentLifeCycle(getScreenTracker()) }

    /**
     * Every caller gets the same instance; the first call builds it.
     */
    fun getScreenTracker() = screenTracker.value

}
