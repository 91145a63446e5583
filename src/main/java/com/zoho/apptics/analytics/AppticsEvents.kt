package com.zoho.apptics.analytics

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.analytics.internal.di.ZAnalyticsGraph
import org.json.JSONObject
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList

public object AppticsEvents {

    /**
     * A thread-safe list to track active event listeners for various operations.
     */
    public val listeners: CopyOnWriteArrayList<AppticsEventListener> = CopyOnWriteArrayList()

    /**
     * Triggers a pre-defined internal event using its metadata.
     *
     * @param event The [DefinedEventOperator] containing the event name and group value.
     */
    public fun trackEvent(event: DefinedEventOperator) {

        // Bypasses the prefix and regex checks, which is how reserved ap_ names reach the tracker.
        dispatchEvent(
            event.eventName,
            event.eventValue,
            null
        )
    }

    /**
     * Triggers a custom event with provided name, group, and optional properties.
     *
     * Performs validation on event and group names to ensure they don't use reserved
     * prefixes and follow alphanumeric naming conventions.
     *
     * @param eventName The name of the custom event.
     * @param eventGroup The group name for the custom event.
     * @param customPropertiesMap A map of additional metadata to attach to the event.
     */
    /**
     * The event with properties: they are sent as the event's custom properties, with the
     * device details attachDeviceInfo adds.
     */
    fun trackEvent(event: DefinedEventOperator, properties: Map<String, Any?>) {
        val customProperties = JSONObject()
        for ((key, value) in properties) {
            customProperties.put(key, value)
        }
        val attributes = if (customProperties.length() != 0) {
            AppticsAnalytics.analyticsModule.getEngagementManager().attachDeviceInfo(customProperties)
        } else {
            null
        }
        dispatchEvent(event.eventName, event.eventValue, attributes)
    }

    /** A warning is tracked like any event of the app's Warning group. */
    fun trackWarning(event: DefinedEventOperator, properties: Map<String, Any?>) =
        trackEvent(event, properties)

    fun addEvent(event: DefinedEventOperator) = trackEvent(event)

    fun trackCustomEvent(eventName : String, eventGroup : String, customPropertiesMap :  HashMap <String,Any?>) {
        // Properties are copied before validation, so an invalid name still pays the copy cost but
        // dispatches nothing.
        val customProperties = JSONObject()

        for((key,value) in customPropertiesMap){
            customProperties.put(key,value)
        }

        // Reserved prefix check is case sensitive, so "AP_x" passes here.
        if (eventName.startsWith("ap_") || eventGroup.startsWith("ap_")) {
            DebugLogger.logError(
                "Event and group names are reserved in Apptics; they cannot be used as custom events.",
                null)
            return
        }

        // Name must start with a letter and be 1 to 100 characters of letters, digits or
        // underscore; "9abc" or a 101 character name is rejected.
        val regex = Regex("^[a-zA-Z][a-zA-Z0-9_]{0,99}$")
        if (!eventName.matches(regex) || !eventGroup.matches(regex)) {
            DebugLogger.logError("Invalid event or group name. Please provide a valid one.", null)
            return
        }

        // Device info is attached only when at least one property was given; an empty map sends
        // null attributes.
        val jsonObjectOperator = if (customProperties.length() != 0) {

            val jsonObjectOperator = AppticsAnalytics.analyticsModule
                .getEngagementManager()
                .attachDeviceInfo(customProperties)

            DebugLogger.logDebug("Event Custom Property JSON: $jsonObjectOperator")
            jsonObjectOperator
        } else {
            null
        }

        dispatchEvent(eventName,eventGroup,jsonObjectOperator)
    }

    /**
     * Internal dispatcher to register and notify recording of an event.
     *
     * @param eventScreenName The name or identifier of the event.
     * @param groupName The category or group name for the event.
     * @param mapAttributes Optional JSON attributes to be attached to the event.
     */
    internal fun dispatchEvent(eventScreenName: String, groupName: String, mapAttributes : JSONObject?){
        // Listeners start recording before the event is created, so they see it as part of the
        // recording.
        for (listener in listeners) {
            listener.startRecording()
        }

        val event = ZAnalyticsGraph.eventTracker.value
            .createEvent(eventScreenName, groupName, mapAttributes)

        AppticsAnalytics.track(event)

        DebugLogger.logDebug("$event has been successfully registered.")
    }
}
