package com.zoho.apptics.core.exceptions

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One stored non-fatal exception, as NonFatalStats is built by MIGRATION_5_6. sessionId holds the
 * time the exception was recorded.
 */
@Entity
class NonFatalStats(
    val sessionId: Long,
    val deviceRowId: Int,
    val userRowId: Int
) {
    @PrimaryKey(autoGenerate = true)
    var rowId: Int = 0
    var nonFatalJson: String = ""
    var syncFailedCounter: Int = 0
    var sessionStartTime: Long = 0

    val nonFatalID: Int
        get() = rowId

    override fun toString(): String {
        return "NonFatalStats(sessionId=$sessionId, deviceRowId=$deviceRowId, userRowId=$userRowId, rowId=$rowId)"
    }

    /** The stats as the exception manager names them; stored as nonFatalJson. */
    var statJson: String
        get() = nonFatalJson
        set(value) {
            nonFatalJson = value
        }

    /** Start of the session the stats belong to; stored as sessionStartTime. */
    var lastActiveTime: Long
        get() = sessionStartTime
        set(value) {
            sessionStartTime = value
        }
}
