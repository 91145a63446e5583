package com.zoho.apptics.core.lifecycle

import android.app.Activity

/**
 * A module's listener for activity events. LifeCycleDispatcher calls onActivityEvent; a module
 * overrides it or onLifeCycleEvent, the name the crash and feedback modules use.
 */
interface ActivityLifeCycleListener {

    fun onActivityEvent(event: ActivityLifeCycleEvents, activity: Activity) =
        onLifeCycleEvent(event, activity)

    /** Events the module does not handle are ignored. */
    fun onLifeCycleEvent(event: ActivityLifeCycleEvents, activity: Activity) {}
}
