package com.zoho.apptics.core.engage

import org.json.JSONException
import org.json.JSONObject

/**
 * Enabling, syncing and clearing are suspend functions, while trackEngagement is not and can be
 * called from non-coroutine code.
 */
interface EngagementManager {

    fun trackEngagement(event: AppticsEngagement) = processEngagement(event)

    suspend fun syncEngagements() = syncEngagements(false)

    suspend fun clearEngagements()

    /** The name the lifecycle dispatcher and the sync manager call syncEngagements by. */
    suspend fun setEngagementEnabled(enabled: Boolean) = syncEngagements(enabled)

    /** True while engagements are waiting to be sent. */
    suspend fun getEngagementData(): Boolean = isEngagementDataAvailable()

    @Throws(JSONException::class)
    fun attachDeviceInfo(json: JSONObject): JSONObject

    /*
     * The members AppticsEngagementManagerImpl implements; trackEngagement, syncEngagements()
     * and getEngagementData above are the forms the modules and the sync manager call.
     */

    fun processEngagement(engagement: AppticsEngagement)

    suspend fun processInMemEngagements()

    suspend fun syncEngagements(force: Boolean)

    suspend fun isEngagementDataAvailable(): Boolean

    suspend fun flush()
}
