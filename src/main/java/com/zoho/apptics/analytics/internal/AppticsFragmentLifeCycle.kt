package com.zoho.apptics.analytics.internal

import androidx.fragment.app.Fragment
import com.zoho.apptics.analytics.internal.screen.ScreenTracker
import com.zoho.apptics.core.lifecycle.FragmentLifeCycleEvents
import com.zoho.apptics.core.lifecycle.FragmentLifeCycleListener

internal class AppticsFragmentLifeCycle(
    private val screenTracker: ScreenTracker
) : FragmentLifeCycleListener {

    /**
     * Maps class name and instance identity to creation time, which is also the key in
     * foregroundScreens.
     */
    private val fragmentTimestamps = HashMap<String,Long>()
    override fun onFragmentEvent(event: FragmentLifeCycleEvents, fragment: Fragment) {
        when (event) {
            FragmentLifeCycleEvents.ON_CREATE -> {

                fragment.javaClass.canonicalName?.let { className ->
                    var currentTime = System.currentTimeMillis()
                     // Fragment screens are keyed by creation millis, moved past any key already
                     // in use so each fragment gets its own entry.
                     while (screenTracker.foregroundScreens.containsKey(currentTime)) {
                         currentTime++
                     }
                     screenTracker.foregroundScreens[currentTime] = ScreenTracker.createScreen(currentTime,className)
                    screenTracker.currentScreenName = className
                    fragmentTimestamps["$className@${System.identityHashCode(fragment)}"] = currentTime
                }
            }

            FragmentLifeCycleEvents.ON_DESTROY -> {
                fragment.javaClass.canonicalName?.let {
                    // Entries are removed here, so a repeated destroy ends nothing further.
                    fragmentTimestamps.remove("$it@${System.identityHashCode(fragment)}")?.let {
                        screenTracker.endScreenById(it)
                    }
                }
            }
            else -> {}
        }
    }
}
