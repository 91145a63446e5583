/*
 * Wraps the PushStatusUpdate that Gson reads from the "zappspushstatus" key, and delegates
 * equality, hashing and text to that nested object, so two requests match when their status and
 * type match.
 */
package com.zoho.accounts.zohoaccounts

import com.google.gson.annotations.SerializedName

internal class PushVerifyRequest {

    @SerializedName("zappspushstatus")
    private lateinit var pushStatusUpdate: PushStatusUpdate

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PushVerifyRequest) return false

        if (pushStatusUpdate != other.pushStatusUpdate) return false

        return true
    }

    override fun hashCode(): Int {
        return pushStatusUpdate.hashCode()
    }

    override fun toString(): String {
        return "PushVerifyRequest(pushStatusUpdate=$pushStatusUpdate)"
    }
}
