package com.zoho.apptics.core.engage

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One batch of engagements (sessions, screens, events, api calls) in JSON, kept until it is sent.
 */
@Entity
class EngagementStats(
    val deviceRowId: Int,
    val userRowId: Int
) {
    @PrimaryKey(autoGenerate = true)
    var rowId: Int = 0
    var sessionStartTime: Long = 0
    var statsJson: String = ""
    var syncFailedCounter: Int = 0

    /** The batch as the engagement manager names it; stored as statsJson. */
    var payload: String
        get() = statsJson
        set(value) {
            statsJson = value
        }

    /** Start of the session the batch belongs to; stored as sessionStartTime. */
    var lastActiveTime: Long
        get() = sessionStartTime
        set(value) {
            sessionStartTime = value
        }

    override fun toString(): String {
        return "EngagementStats(deviceRowId=$deviceRowId, userRowId=$userRowId, rowId=$rowId)"
    }
}
