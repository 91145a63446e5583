/*
 * Declares the contract an analytics module meets: preferences, context, an engagement manager,
 * engagement tracking and a suspending flush.
 */
package com.zoho.apptics.analytics

import android.content.Context
import android.content.SharedPreferences
import com.zoho.apptics.core.engage.AppticsEngagement
import com.zoho.apptics.core.engage.EngagementManager

interface AnalyticsModule {

    fun getPreferences() : SharedPreferences
    fun getEngagementManager(): EngagementManager
    fun trackEngagement(engagement: AppticsEngagement)
    fun getContext(): Context
    suspend fun flush()
}
