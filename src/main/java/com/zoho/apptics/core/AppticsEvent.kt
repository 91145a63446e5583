package com.zoho.apptics.core

import org.json.JSONObject

/**
 * An event tracked before Apptics was initialised, kept in AppticsModule.pendingEvents: its name,
 * group and custom properties, as AppticsEvents.dispatchEvent takes them.
 */
data class AppticsEvent(
    val eventName: String,
    val groupName: String,
    val properties: JSONObject?
)
