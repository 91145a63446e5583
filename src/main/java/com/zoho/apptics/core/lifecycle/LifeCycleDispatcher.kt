/*
 * Android calls the overridden callbacks once init has registered this object on the Application;
 * each callback forwards to a dispatchEvent overload, which hands the event to every listener in
 * the matching AppticsModule list. A count of started activities decides when the app-level events
 * fire. A single fragment callback object is attached to each FragmentActivity when it is created
 * and detached when it is destroyed.
 */
package com.zoho.apptics.core.lifecycle

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.DebugView
import com.zoho.apptics.core.engage.EngagementManager
import com.zoho.apptics.core.isDebugViewEnabled
import com.zoho.apptics.core.moduleupdates.AppticsModuleUpdates
import com.zoho.apptics.core.sync.SyncManager
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Watches the app's activities (and the fragments of its FragmentActivity screens) and passes
 * each event to the listeners the loaded modules registered in AppticsModule. The first started
 * activity brings the app to the foreground (ON_FIRST_ACTIVITY); when the last one stops the app
 * is in the background (ON_LAST_ACTIVITY) and what was recorded is synced.
 */
internal class LifeCycleDispatcher(
    private val context: Context,
    private val engagementManager: EngagementManager,
    private val moduleUpdates: AppticsModuleUpdates,
    private val syncManager: SyncManager,
    private val debugView: DebugView
) : Application.ActivityLifecycleCallbacks {

    /**
     * Activities started but not yet stopped. For example, when A opens B, B starts (count 2)
     * before A stops (count 1), so no background event fires between them.
     */
    private var startedActivities = 0

    /**
     * Stops a second init call from registering the callbacks again, which would deliver every
     * event twice.
     */
    private var isRegistered = false

    /** The activity last resumed; null once it is gone. */
    var activity: WeakReference<Activity>? = null
        private set

    /**
     * One shared instance, so onActivityDestroyed can unregister the same object that
     * onActivityCreated registered; only create, start, stop and destroy are forwarded.
     */
    private val fragmentCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
            dispatchEvent(FragmentLifeCycleEvents.ON_CREATE, f)
        }

        override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
            dispatchEvent(FragmentLifeCycleEvents.ON_START, f)
        }

        override fun onFragmentStopped(fm: FragmentManager, f: Fragment) {
            dispatchEvent(FragmentLifeCycleEvents.ON_STOP, f)
        }

        override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
            dispatchEvent(FragmentLifeCycleEvents.ON_DESTROY, f)
        }
    }

    /** Registers the callbacks once, on the application the context belongs to. */
    fun init() {
        if (isRegistered) return
        // If the application context is not an Application, nothing is registered and isRegistered
        // stays false, so a later call can try again.
        val application = context.applicationContext as? Application ?: return
        application.registerActivityLifecycleCallbacks(this)
        isRegistered = true
    }

    fun getTopActivity(): Activity? = activity?.get()

    fun dispatchEvent(event: AppLifeCycleEvents) {
        // The loop runs over a snapshot, so a listener that changes the registered listeners
        // during its call does not disturb the loop.
        for (listener in AppticsModule.appLifeCycleListeners.toList()) {
            listener.onAppEvent(event)
        }
    }

    fun dispatchEvent(event: ActivityLifeCycleEvents, activity: Activity) {
        for (listener in AppticsModule.activityLifeCycleListeners.toList()) {
            listener.onActivityEvent(event, activity)
        }
    }

    fun dispatchEvent(event: FragmentLifeCycleEvents, fragment: Fragment) {
        for (listener in AppticsModule.fragmentLifeCycleListeners.toList()) {
            listener.onFragmentEvent(event, fragment)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity is FragmentActivity) {
            // The true argument also reports fragments nested inside other fragments.
            activity.supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentCallbacks, true)
        }
        dispatchEvent(ActivityLifeCycleEvents.ON_CREATE, activity)
    }

    override fun onActivityStarted(activity: Activity) {
        // The post-increment compares the old count, so only the 0 to 1 step counts as coming to
        // the foreground.
        if (startedActivities++ == 0) {
            AppticsModule.isAppInForeground = true
            AppticsModule.lastActiveTime = System.currentTimeMillis()
            DebugLogger.logDebug("Apptics - app in the foreground.")
            // This is launched and not awaited, so the listeners below may run before engagement
            // and module updates are enabled.
            CoroutineScope(Dispatchers.IO).launch {
                engagementManager.setEngagementEnabled(true)
                moduleUpdates.setModuleEnabled(true)
            }
            // ON_START goes out before ON_FIRST_ACTIVITY; onActivityStopped sends their
            // counterparts in the reverse order.
            dispatchEvent(AppLifeCycleEvents.ON_START)
            dispatchEvent(AppLifeCycleEvents.ON_FIRST_ACTIVITY)
            if (context.isDebugViewEnabled()) debugView.startSync()
        }
        dispatchEvent(ActivityLifeCycleEvents.ON_START, activity)
    }

    override fun onActivityResumed(activity: Activity) {
        // A weak reference, so an activity that has finished is not kept in memory.
        this.activity = WeakReference(activity)
        dispatchEvent(ActivityLifeCycleEvents.ON_RESUME, activity)
    }

    override fun onActivityPaused(activity: Activity) {
        dispatchEvent(ActivityLifeCycleEvents.ON_PAUSE, activity)
    }

    override fun onActivityStopped(activity: Activity) {
        dispatchEvent(ActivityLifeCycleEvents.ON_STOP, activity)
        // The > 0 check keeps the count from going negative when a stop arrives without a counted
        // start, such as for an activity started before init ran.
        if (startedActivities > 0 && --startedActivities == 0) {
            AppticsModule.isAppInForeground = false
            DebugLogger.logDebug("Apptics - app in the background.")
            dispatchEvent(AppLifeCycleEvents.ON_LAST_ACTIVITY)
            dispatchEvent(AppLifeCycleEvents.ON_STOP)
            debugView.cancelSync()
            CoroutineScope(Dispatchers.IO).launch {
                syncManager.doSync()
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        if (activity is FragmentActivity) {
            activity.supportFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentCallbacks)
        }
        // The reference is cleared only if it points to this activity, so destroying a background
        // activity keeps the top one.
        if (this.activity?.get() === activity) this.activity = null
        dispatchEvent(ActivityLifeCycleEvents.ON_DESTROY, activity)
    }
}
