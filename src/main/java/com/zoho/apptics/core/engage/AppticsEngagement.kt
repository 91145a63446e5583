package com.zoho.apptics.core.engage

import org.json.JSONObject

/**
 * One tracked engagement (a session, screen, event, api call ...) that the engagement manager
 * keeps in memory, stores in EngagementStats and sends.
 */
interface AppticsEngagement {

    /** An engagement gives its type by either name; each overrides one of the two. */
    fun engagementType(): AppticsEngagementType = type

    /** The engagement as it is sent; null leaves it out of the payload. */
    fun toJson(): JSONObject?

    /** Size of the engagement in characters, counted against the in-memory limit. */
    fun size(): Int

    val type: AppticsEngagementType
        get() = engagementType()
}
