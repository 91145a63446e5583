package com.zoho.apptics.analytics.internal

import androidx.fragment.app.Fragment
import com.zoho.apptics.analytics.internal.screen.ScreenTracker
import com.zoho.apptics.core.lifecycle.FragmentLifeCycleEvents
import com.zoho.apptics.core.lifecycle.FragmentLifeCycleListener

internal class AppticsFragmentLifeCycle(
    private val screenTracker: ScreenTracker
) : FragmentLifeCycleListener {

    /**
     * Maps class name to creation time, which is also the key in foregroundScreens; a second
     * instance overwrites the earlier timestamp.
     */
    private val fragmentTimestamps = HashMap<String,Long>()
    override fun onFragmentEvent(event: FragmentLifeCycleEvents, fragment: Fragment) {
        when (event) {
            FragmentLifeCycleEvents.ON_CREATE -> {

                fragment.javaClass.canonicalName?.let { className ->
                    val currentTime = System.currentTimeMillis()
                     // Fragment screens are keyed by creation millis, so two fragments created in
                     // the same millisecond share one entry.
                     screenTracker.foregroundScreens[currentTime] = ScreenTracker.createScreen(currentTime,className)
                    screenTracker.currentScreenName = className
                    fragmentTimestamps[className] = currentTime
                }
            }

            FragmentLifeCycleEvents.ON_DESTROY -> {
                fragment.javaClass.canonicalName?.let {
                    // Entries are never removed here, so a repeated destroy ends the same
                    // timestamp again.
                    fragmentTimestamps[it]?.let {
                        screenTracker.endScreenById(it)
                    }
                }
            }
            else -> {}
        }
    }
}
