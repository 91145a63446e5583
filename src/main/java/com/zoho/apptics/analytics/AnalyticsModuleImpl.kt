package com.zoho.apptics.analytics

import android.content.Context
import android.content.SharedPreferences
import com.zoho.apptics.analytics.internal.di.ZAnalyticsGraph
import com.zoho.apptics.core.AppticsDataProcessor
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.di.AppticsCoreGraph
import com.zoho.apptics.core.engage.AppticsEngagement
import com.zoho.apptics.core.engage.EngagementManager
import com.zoho.apptics.core.getAppticsDataProcessor
import com.zoho.apptics.core.lifecycle.ActivityLifeCycleListener
import com.zoho.apptics.core.lifecycle.AppLifeCycleListener
import com.zoho.apptics.core.lifecycle.FragmentLifeCycleListener

/**
 * The analytics module, which Apptics loads by name: sessions, screens and events are tracked by
 * its lifecycle listeners and AppticsEvents/AppticsScreenTracker, and handed to the engagement
 * manager, which stores and sends them.
 */
internal object AnalyticsModuleImpl : AppticsModule(), AnalyticsModule {

    override val module: Modules = Modules.ANALYTICS

    override val appLifeCycleListener: AppLifeCycleListener
        get() = ZAnalyticsGraph.appLifeCycle.value

    override val activityLifeCycleListener: ActivityLifeCycleListener
        get() = ZAnalyticsGraph.activityLifeCycle.value

    override val fragmentLifeCycleListener: FragmentLifeCycleListener?
        get() = ZAnalyticsGraph.fragmentLifeCycle.value

    override fun initialize() {
        // The trackers are created on first use; the engagement manager is built with the graph.
        engagementManager.value
    }

    /** Analytics settings are kept in their own preference file, "apptics_analytics". */
    override fun getPreferences(): SharedPreferences = getSharedPreferences("apptics_analytics")

    override fun getEngagementManager(): EngagementManager = engagementManager.value

    override fun trackEngagement(engagement: AppticsEngagement) {
        engagementManager.value.trackEngagement(engagement)
    }

    override fun getContext(): Context = AppticsCoreGraph.appContext

    override suspend fun flush() {
        engagementManager.value.flush()
    }

    /** The SDK configuration, as the screen tracker reads it. */
    fun getDataProcessor(): AppticsDataProcessor = getAppticsDataProcessor()
}
