/*
 * Four property kinds, each carrying a fixed label string.
 */
package com.zoho.apptics.core.engage

internal enum class EventPropertyTypes(val label: String) {
    NUMBER("Number"),
    BOOLEAN("Boolean"),
    STRING("String"),
    OTHER("other")
}
