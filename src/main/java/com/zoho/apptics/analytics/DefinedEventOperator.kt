/*
 * Exposes an event name and an event value as read-only strings.
 */
package com.zoho.apptics.analytics

interface DefinedEventOperator {
    val eventName:String
    val eventValue:String
}
