/*
 * Adapts the core module base to the feedback module interface. It supplies the context, top
 * activity, preferences, feedback manager and device snapshot that AppticsFeedback reads. Of the
 * three lifecycle listeners, only the activity one can be non-null.
 */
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
import com.zoho.apptics.feedback.di.AppticsFeedbackGraph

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
        // Builds a fresh snapshot on every call. formatAndEnqueue calls this once per field, so
        // its fields come from separate snapshots. edgeStatus is filled from the network type, and
        // sessionStartTime from lastActiveTime.
        return IZADeviceMetaInfo(
            orientation = getDeviceOrientation(),
            networkStatus = getNetworkStatus(),
            batteryLevel = getBatteryLevel(AppticsCoreGraph.appContext),
            edgeStatus = getNetworkType(),
            totalRam = getTotalMemory(AppticsCoreGraph.appContext),
            sessionStartTime = lastActiveTime
        )
    }

    override fun getSharedPreferences(): SharedPreferences  = getSharedPreferences("feedback_settings")


    override fun getFeedbackManager(): IZAFeedbackManager {
        // An unchecked cast: if the value is not an IZAFeedbackManager, this throws
        // ClassCastException.
        return feedbackManager.value as IZAFeedbackManager
    }

    override fun getContext(): Context {
        return AppticsCoreGraph.appContext
    }

    override fun getActivity(): Activity? {
        // Null when no activity is on top, which callers turn into an empty screen name.
        return AppticsCoreGraph.appticsLifeCycleDispatcher.getTopActivity()
    }

    override val activityLifeCycleListener: ActivityLifeCycleListener?
        get() = if (AppticsFeedback.isLifeCycleEnabled) AppticsFeedbackGraph.feedbackLifeCycle.value else null

    override val appLifeCycleListener: AppLifeCycleListener? get() = null

    internal fun getShakeFeedbackManager() = AppticsFeedbackGraph.shakeFeedbackManager.value
}
