/*
 * Turns app-wide lifecycle events into session records and screen cleanup. When the first activity
 * appears, a Session is built from the module's last active time and current device readings. When
 * the last activity goes, that session gets its end time, first-session flag and exit battery
 * level. It is then passed to AppticsAnalytics.track, and its start time is stored as lastOpened.
 * Every screen still held in either of the ScreenTracker's two maps is then ended. The session
 * tracker's currentSession is the state carried from the first event to the second.
 */
package com.zoho.apptics.analytics.internal

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.analytics.AppticsAnalytics
import com.zoho.apptics.analytics.internal.screen.ScreenTracker
import com.zoho.apptics.analytics.internal.session.Session
import com.zoho.apptics.analytics.internal.session.SessionTracker
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.di.AppticsCoreGraph
import com.zoho.apptics.core.getBatteryLevel
import com.zoho.apptics.core.getCarrierName
import com.zoho.apptics.core.getTotalMemory
import com.zoho.apptics.core.getTotalStorage
import com.zoho.apptics.core.lifecycle.AppLifeCycleEvents
import com.zoho.apptics.core.lifecycle.AppLifeCycleListener
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

internal class AppticsAppLifeCycle(
    private val sessionTracker: SessionTracker,
    private val screenTracker: ScreenTracker
) : AppLifeCycleListener {
    override fun onAppEvent(event: AppLifeCycleEvents) {
        when (event) {
            AppLifeCycleEvents.ON_FIRST_ACTIVITY -> {
                val time = AppticsModule.lastActiveTime
                // With a zero last active time no Session is built, and currentSession keeps
                // whatever it held before.
                if (time != 0L) {
                    sessionTracker.currentSession =
                        Session(
                            startTime = time,
                            batteryIn = getBatteryLevel(
                                AppticsCoreGraph.appContext
                            )
                        ).apply {
                            ram = getTotalMemory(AppticsCoreGraph.appContext)
                            serviceProvider =
                                getCarrierName(AppticsCoreGraph.appContext)
                            orientation = AppticsModule.getDeviceOrientation().value
                            edge = AppticsModule.getNetworkType()
                            networkStatus = AppticsModule.getNetworkStatus()
                            rom = getTotalStorage()
                        }
                }

            }

            AppLifeCycleEvents.ON_LAST_ACTIVITY -> {

                // Without a current session nothing is tracked or stored, but the screen cleanup
                // below still runs.
                sessionTracker.currentSession?.let { s ->

                    s.endTime = System.currentTimeMillis()

                    with(sessionTracker.preferences) {
                        val lastOpened = getLong("lastOpened", 0)
                        // true when nothing was opened before or the last open was on another day
                        s.firstSession = if (lastOpened != 0L) {
                            val timeZoneId =
                                AppticsCoreGraph.corePreference.getString(
                                    "timezone_pref",
                                    null
                                )
                            // Without a stored time zone, an earlier open never counts as a first
                            // session. With one, both times are formatted as yyyyMMdd in that
                            // zone, so they differ only across a calendar-day boundary there.
                            if (timeZoneId != null) {
                                val format: DateFormat = SimpleDateFormat("yyyyMMdd", Locale.US).apply {
                                    timeZone = TimeZone.getTimeZone(timeZoneId)
                                }
                                format.format(Date(lastOpened)) != format.format(Date())
                            } else false

                        } else true
                    }

                    s.batteryOut = getBatteryLevel(AppticsCoreGraph.appContext)
                    AppticsAnalytics.track(s)
                    // The start time is stored, not the end time, so the next session's day check
                    // compares against when this session began.
                    sessionTracker.preferences.edit()
                        .putLong("lastOpened", s.startTime).apply()
                }

                // Each map is cleared in its own try block, so an exception while ending id-keyed
                // screens still lets the name-keyed screens be ended.
                try {
                    screenTracker.foregroundScreens.keys().iterator()
                        .forEach {
                            screenTracker.endScreenById(it)
                        }
                }catch (e:Exception){
                    DebugLogger.logError("Exception on ending screens automatically",e)
                }
                try {
                    screenTracker.stringBasedForegroundScreens.keys().iterator()
                        .forEach {
                            screenTracker.endScreenByName(it)
                        }
                }catch (e:Exception){
                    DebugLogger.logError("Exception on ending screens automatically",e)
                }

            }
            else -> {}
        }
    }
}
