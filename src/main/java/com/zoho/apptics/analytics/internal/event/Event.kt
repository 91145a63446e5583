/*
 * Describes a named event in a group, stamped with time, session, screen and network data and
 * turned into a JSON record. Equality and hashing use only the name and group, so no other field
 * affects them.
 */
package com.zoho.apptics.analytics.internal.event

import com.zoho.apptics.core.engage.AppticsEngagement
import com.zoho.apptics.core.engage.AppticsEngagementType
import org.json.JSONObject

internal data class Event(val eventName : String, val groupName: String) : AppticsEngagement {


    /**
     * Milliseconds since the epoch once the creator sets it; zero until then.
     */
    var startTime = 0L
    var sessionStartTime = 0L
    var customProperties : JSONObject?= null
    var screenName: String = ""
    /**
     * -1 stays in the output if the network state is never read.
     */
    var networkStatus = -1
    var edge = ""

    override fun engagementType() = AppticsEngagementType.EVENT

    override fun toJson(): JSONObject {
        return JSONObject().apply {
            put("event", eventName)
            put("group", groupName)
            put("screen", screenName)
            put("starttime", startTime)
            // End time and bandwidth are written as fixed zeros, since an event records a single
            // moment.
            put("endtime", 0L)
            put("sessionstarttime", sessionStartTime)
            put("networkstatus", networkStatus)
            put("networkbandwidth", 0)
            put("edge", edge)
            customProperties?.let { customProperty-> put("customproperties",customProperty)  }
        }
    }

    /**
     * Two events with equal names and groups are equal even when their times or properties differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Event) return false

        if (eventName != other.eventName) return false
        if (groupName != other.groupName) return false

        return true
    }

    override fun hashCode(): Int {
        var result = eventName.hashCode()
        result = 31 * result + groupName.hashCode()
        return result
    }

    /**
     * Size is the character length of the serialized JSON, so it grows with the custom properties.
     */
    override fun size(): Int {
        return toJson().toString().length
    }


}
