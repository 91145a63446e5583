/*
 * Describes a visited screen with device readings taken on entry and exit, turned into JSON. It is
 * equal to another screen only by name. Any field never filled keeps its -1 or empty default in
 * the output.
 */
package com.zoho.apptics.analytics.internal.screen

import com.zoho.apptics.core.engage.AppticsEngagement
import com.zoho.apptics.core.engage.AppticsEngagementType
import org.json.JSONObject

internal data class Screen(val screenName: String) : AppticsEngagement {

    var networkStatus = -1
    var serviceProvider =""
    /**
     * Holds the value of the device orientation; -1 means it was never read.
     */
    var orientation = -1
    var batteryIn = -1
    /**
     * Battery level at exit; it stays -1 until the screen is ended.
     */
    var batteryOut = -1
    var edge = ""
    var startTime = 0L
    var endTime = 0L
    var sessionStartTime = 0L



    override fun engagementType() = AppticsEngagementType.SCREEN

    override fun toJson(): JSONObject {
        return JSONObject().apply {
            put( "screen", screenName)
            put( "networkstatus", networkStatus)
            put( "networkbandwidth", 0)
            put( "serviceprovider", serviceProvider)
            put( "orientation", orientation)
            put( "batteryin", batteryIn)
            put( "batteryout", batteryOut)
            put( "edge", edge)
            put( "starttime", startTime)
            put( "endtime", endTime)
            put( "sessionstarttime", sessionStartTime)

        }
    }

    /**
     * Screens with the same name are equal whatever their times, so a hash set keeps one per name.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Screen) return false

        if (screenName != other.screenName) return false

        return true
    }

    override fun hashCode(): Int {
        return screenName.hashCode()
    }

    /**
     * Size is the character length of the serialized JSON.
     */
    override fun size(): Int {
        return toJson().toString().length
    }

}
