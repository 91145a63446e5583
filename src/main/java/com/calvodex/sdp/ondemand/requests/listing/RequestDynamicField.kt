/*
 * Holds a field key and its display name, and uses both properties for equality, hashing and
 * printing, as a data class would.
 */
package com.calvodex.sdp.ondemand.requests.listing

class RequestDynamicField(val fieldKey: String, val fieldDisplayName: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RequestDynamicField) return false

        if (fieldKey != other.fieldKey) return false
        if (fieldDisplayName != other.fieldDisplayName) return false

        return true
    }

    override fun hashCode(): Int {
        var result = fieldKey.hashCode()
        // Combines both fields with the usual 31 multiplier, which keeps it consistent with
        // equals.
        result = 31 * result + fieldDisplayName.hashCode()
        return result
    }

    override fun toString(): String {
        return "RequestDynamicField(fieldKey=$fieldKey, fieldDisplayName=$fieldDisplayName)"
    }
}
