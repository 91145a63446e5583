package com.zoho.apptics.crash

import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.di.AppticsCoreGraph
import com.zoho.apptics.core.exceptions.ExceptionManager
import com.zoho.apptics.core.lifecycle.ActivityLifeCycleListener
import com.zoho.apptics.core.lifecycle.AppLifeCycleEvents
import com.zoho.apptics.core.lifecycle.AppLifeCycleListener
import com.zoho.apptics.core.lifecycle.FragmentLifeCycleListener

/**
 * The crash module, which Apptics loads by name. initialize hooks the crash listener (which saves
 * each crash report) into the SDK's uncaught-exception handler; the lifecycle listeners keep
 * AppticsCrashGraph.isInForeground for the reports. Building a report holds crashLock.
 */
object AppticsCrashTracker : AppticsModule() {

    internal val crashLock = Any()

    internal val exceptionManagerLazy: Lazy<ExceptionManager>
        get() = exceptionManager

    override val module: Modules = Modules.CRASH_TRACKER

    override val appLifeCycleListener: AppLifeCycleListener = object : AppLifeCycleListener {
        override fun onAppEvent(event: AppLifeCycleEvents) {
            when (event) {
                AppLifeCycleEvents.ON_FIRST_ACTIVITY -> AppticsCrashGraph.isInForeground = true
                AppLifeCycleEvents.ON_LAST_ACTIVITY -> AppticsCrashGraph.isInForeground = false
                else -> {}
            }
        }
    }

    override val activityLifeCycleListener: ActivityLifeCycleListener
        get() = AppticsCrashGraph.activityLifeCycle.value

    override val fragmentLifeCycleListener: FragmentLifeCycleListener? = null

    override fun initialize() {
        AppticsCoreGraph.appticsUncaughtExceptionHandler.addCrashListener(AppticsCrashGraph.crashTracker.value)
    }
}
