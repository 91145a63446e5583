/*
 * Holds the status code and type of a push verification request, filled by Gson from the "status"
 * and "type" keys and compared by value.
 */
package com.zoho.accounts.zohoaccounts

import com.google.gson.annotations.SerializedName

internal class PushStatusUpdate {
    // Status of push verification request
    @SerializedName("status")
    private var status: Int = 0

    // Type of push request
    @SerializedName("type")
    private lateinit var type: String

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PushStatusUpdate) return false

        if (status != other.status) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = status.hashCode()
        // type is lateinit, so hashing, like equals and toString, throws if Gson never set it.
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String {
        return "PushStatusUpdate(status=$status, type=$type)"
    }
}
