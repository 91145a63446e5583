package com.zoho.apptics.feedback

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.getBatteryLevel
import com.zoho.apptics.core.getTotalMemory
import com.zoho.apptics.core.di.AppticsCoreGraph
import com.zoho.apptics.core.feedback.IZAFeedbackManager
import com.zoho.apptics.core.lifecycle.ActivityLifeCycleListener
import com.zoho.apptics.core.lifecycle.AppLifeCycleListener
import com.zoho.apptics.core.lifecycle.FragmentLifeCycleListener

@PublishedApi
internal object AppticsFeedbackModuleImpl : AppticsModule(), IZAFeedbackModule {
    /*
    *
    * AppticsModule
    *
    * */

    override val module get() = Modules.IN_APP_FEEDBACK

    override val fragmentLifeCycleListener: FragmentLifeCycleListener? get() = null

    override fun initialize() {}

    /*
     *
     * IZAFeedbackModule
     *
     * */

    override fun getDeviceMetaInfo(): IZADeviceMetaInfo {
        return IZADeviceMetaInfo(
            orientation = getDeviceOrientation(),
            networkStatus = getNetworkStatus(),
            batteryLevel = getBatteryLevel(AppticsCoreGraph.appContext),
            edgeStatus = getNetworkType(),
            totalRam = getTotalMemory(AppticsCoreGraph.appContext),
            sessionStartTime = lastActiveTime
        )
    }

    /**
     * Feedback settings are kept in their own preference file, "feedback_settings".
     */
    override fun getSharedPreferences(): SharedPreferences  = getSharedPreferences("feedback_settings")


    override fun getFeedbackManager(): IZAFeedbackManager {
        // The unchecked cast throws ClassCastException if the lazy value does not implement
        // IZAFeedbackManager.
        return feedbackManager.value as IZAFeedbackManager
    }

    override fun getContext(): Context {
        return AppticsCoreGraph.appContext
    }

    /**
     * Null when no activity is currently tracked as top.
     */
    override fun getActivity(): Activity? {
        return AppticsCoreGraph.appticsLifeCycleDispatcher.getTopActivity()
    }

    /**
     * Clearing isLifeCycleEnabled before the module registers its listeners stops the feedback
     * lifecycle listener from ever being created.
     */
    // The shake listener comes from di.AppticsFeedbackGraph (feedbackLifeCycle, shakeFeedbackManager),
    // which stays out of the build until IZAShakeDetector compiles; till then no feedback lifecycle
    // listener is registered. Restore with the graph:
    //   if (AppticsFeedback.isLifeCycleEnabled) AppticsFeedbackGraph.feedbackLifeCycle.value else null
    //   internal fun getShakeFeedbackManager() = AppticsFeedbackGraph.shakeFeedbackManager.value
    override val activityLifeCycleListener: ActivityLifeCycleListener? get() = null

    override val appLifeCycleListener: AppLifeCycleListener? get() = null

    /** Short names of getSharedPreferences, getActivity and getDeviceMetaInfo, as the app calls them. */
    fun e(): SharedPreferences = getSharedPreferences()

    fun j(): Activity? = getActivity()

    fun d(): IZADeviceMetaInfo = getDeviceMetaInfo()
}
