package com.zoho.apptics.core.exceptions

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class ANRStats(
        val timeStamp: Long,
        val deviceRowId: Int,
        val userRowId: Int
) {
    /**
     * A rowId of 0 means "not yet saved". The insert maps it to NULL so SQLite assigns the key.
     */
    @PrimaryKey(autoGenerate = true)
    var rowId:Int=0
    var anrJson=""
    var syncFailedCounter=0

    var sessionStartTime:Long = 0

    /**
     * Equality and hashing use only deviceRowId, userRowId and timeStamp. Two rows with different
     * rowIds or payloads can be equal, and the mutable fields never change the hash.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true //Same object
            other !is ANRStats -> false
            deviceRowId != other.deviceRowId -> false
            userRowId != other.userRowId -> false
            timeStamp!=other.timeStamp -> false
            else -> true
        }
    }

    override fun hashCode(): Int {
        var result = deviceRowId.hashCode()
        result = 31 * result + userRowId.hashCode()
        result = 31 * result + timeStamp.hashCode()
        return result
    }

    override fun toString(): String {
        return "ANRStats(deviceRowId=$deviceRowId, userRowId=$userRowId, timeStamp=$timeStamp)"
    }
}
