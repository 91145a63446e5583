@file:JvmName("AnalyticsExtensions")

package com.calvodex.sdp.ondemand.utils

import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.DefinedEventOperator

/*
 * Events of ZAEvents reported with attributes: the event's name and group (category) go out as a
 * custom event carrying the attributes. Internal, as the event interface is internal to the module.
 */

internal fun trackEvent(event: DefinedEventOperator, attributes: Map<String, Any?>) {
    AppticsEvents.trackCustomEvent(event.eventName, event.eventValue, HashMap(attributes))
}

internal fun AppticsEvents.trackEvent(event: DefinedEventOperator, attributes: Map<String, Any?>) =
    com.calvodex.sdp.ondemand.utils.trackEvent(event, attributes)

/** A warning (an event of ZAEvents.Warning) with the attributes that describe it. */
internal fun AppticsEvents.trackWarning(event: DefinedEventOperator, attributes: Map<String, Any?>) =
    com.calvodex.sdp.ondemand.utils.trackEvent(event, attributes)
