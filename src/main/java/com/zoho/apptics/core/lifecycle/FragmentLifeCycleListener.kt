package com.zoho.apptics.core.lifecycle

import androidx.fragment.app.Fragment

/**
 * A module's listener for fragment events of the app's FragmentActivity screens.
 */
interface FragmentLifeCycleListener {
    fun onFragmentEvent(event: FragmentLifeCycleEvents, fragment: Fragment)
}
