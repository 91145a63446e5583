/*
 * Holds one app session's timing and device readings and builds its SESSION engagement record as
 * JSON, which exists only once the session has both a start and an end time.
 */
package com.zoho.apptics.analytics.internal.session

import com.zoho.apptics.core.engage.AppticsEngagement
import com.zoho.apptics.core.engage.AppticsEngagementType
import org.json.JSONObject

internal class Session(val startTime: Long, val batteryIn: Int) : AppticsEngagement {
    var firstSession: Boolean = false
    /**
     * Stays 0 while the session is open, so toJson returns null until it is set.
     */
    var endTime: Long = 0
    var networkStatus: Int = -1
    var batteryOut: Int = -1
    var serviceProvider: String = ""
    var orientation: Int = -1
    var edge: String = ""
    var ram: String = ""
    var rom: String = ""

    override val type: AppticsEngagementType
        get() = AppticsEngagementType.SESSION


    /**
     * Fields never set are written with their defaults, -1 or an empty string, and
     * networkbandwidth is always written as 0.
     */
    override fun toJson(): JSONObject? {
        if (startTime != 0L && endTime != 0L) {
            return JSONObject().apply {
                put("firstsession", firstSession)
                put("starttime", startTime)
                put("endtime", endTime)
                put("networkstatus", networkStatus)
                put("networkbandwidth", 0)
                put("orientation", orientation)
                put("edge", edge)
                put("ram", ram)
                put("rom", rom)
                put("serviceprovider", serviceProvider)
                put("batteryin", batteryIn)
                put("batteryout", batteryOut)

            }
        }
        return null
    }

    /**
     * Only the two constructor values count, so changing endTime or the other mutable fields keeps
     * equality and the hash unchanged.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Session) return false

        if (startTime != other.startTime) return false
        return batteryIn == other.batteryIn
    }

    override fun hashCode(): Int {
        var result = startTime.hashCode()
        result = 31 * result + batteryIn.hashCode()
        return result
    }

    /**
     * Length of the JSON text, or 0 for a session lacking either time.
     */
    override fun size(): Int {
        return toJson()?.toString()?.length ?: 0
    }

    override fun toString(): String {
        return "Session(startTime=$startTime, batteryIn=$batteryIn)"
    }
}
