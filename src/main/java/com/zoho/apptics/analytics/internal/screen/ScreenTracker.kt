/*
 * Tracks open screens, keyed either by a generated id or by name, and turns each into a tracked
 * record when it ends. createAndActiveScreen builds a screen through createScreen, which reads
 * carrier, orientation, battery and network state, and stores it under a unique id. The matching
 * end method stamps the end time, session start and exit battery. It then passes the screen to
 * AppticsAnalytics.track and drops it from its map. Both maps are ConcurrentHashMap, so single
 * puts, gets and removes need no outside lock.
 */
package com.zoho.apptics.analytics.internal.screen

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.analytics.AppticsAnalytics
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.dataProcessorLazy
import com.zoho.apptics.core.getBatteryLevel
import com.zoho.apptics.core.getCarrierName
import com.zoho.apptics.core.di.AppticsCoreGraph
import java.util.concurrent.ConcurrentHashMap

internal class ScreenTracker {

    val activeScreensByName = ConcurrentHashMap<String,Screen>()

    val activeScreensById = ConcurrentHashMap<Long,Screen>()

    /**
     * Name of the most recently started screen; ending a screen leaves it unchanged.
     */
    var currentScreenName = ""

    /** The two maps as the lifecycle callbacks name them: screens by id (fragments) and by name (activities). */
    val foregroundScreens: ConcurrentHashMap<Long, Screen>
        get() = activeScreensById

    val stringBasedForegroundScreens: ConcurrentHashMap<String, Screen>
        get() = activeScreensByName

    /**
     * Starts a screen the app names itself and makes it the current one; the id it returns
     * (its start time) ends it through endScreenById.
     */
    fun createAndActiveScreen(screenName: String): Long {
        // The start time doubles as the id. If another screen already holds that millisecond, the
        // loop steps up until putIfAbsent finds a free key, so two starts at 1000 give ids 1000
        // and 1001. createScreen runs again on each attempt.
        var id = System.currentTimeMillis()
        while (activeScreensById.putIfAbsent(id, createScreen(id, screenName)) != null) id++
        currentScreenName = screenName
        return id
    }

    fun endScreenById(id : Long){
        // An unknown id finds nothing, so no record is tracked and the remove below changes
        // nothing.
        val screen = activeScreensById.get(id)
        try {
            val customDataProcessor = dataProcessorLazy
            screen?.let { screenObject ->
                screenObject.endTime = System.currentTimeMillis()
                screenObject.sessionStartTime = AppticsModule.lastActiveTime
                AppticsAnalytics.analyticsModule.getDataProcessor()
                screenObject.batteryOut = AppticsCoreGraph.appContext.getBatteryLevel()
                AppticsAnalytics.track(screenObject)
            }
            // Removal comes after tracking. If any step above throws, the catch skips it and the
            // screen stays in the map.
            activeScreensById.remove(id)
        }catch (exception: Exception){
            DebugLogger.logError("Exception on processing out screen", exception)
        }
    }

    fun endScreenByName(screenName : String){
        // Takes the same steps as endScreenById, keyed by name, so only one screen per name can be
        // open in this map at a time.
        val screen = activeScreensByName.get(screenName)
        try {
            val customDataProcessor = dataProcessorLazy
            screen?.let { screenObject ->
                screenObject.endTime = System.currentTimeMillis()
                screenObject.sessionStartTime = AppticsModule.lastActiveTime
                AppticsAnalytics.analyticsModule.getDataProcessor()
                screenObject.batteryOut = AppticsCoreGraph.appContext.getBatteryLevel()
                AppticsAnalytics.track(screenObject)
            }
            activeScreensByName.remove(screenName)
        }catch (exception: Exception){
            DebugLogger.logError("Exception on processing out screen", exception)
        }
    }


    companion object{

        /**
         * Fills every device field as of the given start time; endTime, batteryOut and
         * sessionStartTime are set only when the screen ends.
         */
        fun createScreen(startTime : Long, screenName: String) : Screen{

            val screen = Screen(screenName)
            screen.startTime = startTime
            AppticsAnalytics.analyticsModule.getDataProcessor()
            val registeredModules = AppticsModule.registeredModules
            val context = AppticsCoreGraph.appContext
            screen.serviceProvider = context.getCarrierName()
            screen.orientation = AppticsModule.getDeviceOrientation().value
            screen.batteryIn = context.getBatteryLevel()
            screen.edge = AppticsModule.getNetworkType()
            screen.networkStatus = AppticsModule.getNetworkStatus()

            return screen
        }

    }

}
