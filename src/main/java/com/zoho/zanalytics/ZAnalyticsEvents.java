package com.zoho.zanalytics;

import java.util.HashMap;

public class ZAnalyticsEvents {
	/**
	 * Records user interaction in the form of events.
	 * @param eventName as identifier.
	 */
	public static void trackEvent(String eventName) {
		EventProcessor.addEvent(eventName, null, null, false);
	}
	/**
	 * Records user interaction in the form of events.
	 * Defines custom properties to the events. 
	 * limited to 10k characters for a single event.
	 * @param eventName as identifier.
	 * @param properties custom properties of the event
	 */
	public static void trackEventWithProperties(String eventName, HashMap<String, String> properties) {
		// A null properties map throws here. The limit counts the characters of the map's toString
		// form.
		String value = properties.toString();
		// Example: a map whose text form is 10001 characters long drops the whole event.
		if (value.length() > 10000) {
			Utils.logDebug("Custom Property limit exceeded, event eliminated");
		} else {
			EventProcessor.addEvent(eventName, null, properties, false);
		}
	}
}
