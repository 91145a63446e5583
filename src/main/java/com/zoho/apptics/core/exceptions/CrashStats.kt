package com.zoho.apptics.core.exceptions

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One stored crash, as CrashStats is built by MIGRATION_5_6.
 */
@Entity
class CrashStats(
    val deviceRowId: Int,
    val userRowId: Int
) {
    @PrimaryKey(autoGenerate = true)
    var rowId: Int = 0
    var crashJson: String = ""
    var syncFailedCounter: Int = 0
    var sessionStartTime: Long = 0

    /** Short name of syncFailedCounter used by the DAO. */
    var sdCounter: Int
        get() = syncFailedCounter
        set(value) {
            syncFailedCounter = value
        }

    override fun toString(): String {
        return "CrashStats(deviceRowId=$deviceRowId, userRowId=$userRowId, rowId=$rowId)"
    }

    /** The stats as the exception manager names them; stored as crashJson. */
    var statJson: String
        get() = crashJson
        set(value) {
            crashJson = value
        }

    /** Start of the session the stats belong to; stored as sessionStartTime. */
    var lastActiveTime: Long
        get() = sessionStartTime
        set(value) {
            sessionStartTime = value
        }
}
