package com.zoho.apptics.core.engage

import org.json.JSONException
import org.json.JSONObject

/**
 * Enabling, syncing and clearing are suspend functions, while trackEngagement is not and can be
 * called from non-coroutine code.
 */
interface EngagementManager {

    fun trackEngagement(event: AppticsEngagement)

    suspend fun syncEngagements()

    suspend fun clearEngagements()

    suspend fun setEngagementEnabled(enabled: Boolean)

    suspend fun getEngagementData(): Any?

    @Throws(JSONException::class)
    fun attachDeviceInfo(json: JSONObject): JSONObject
}
