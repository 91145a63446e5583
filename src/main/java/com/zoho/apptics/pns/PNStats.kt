package com.zoho.apptics.pns

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Delivery status of one push notification, as PNStats is built by MIGRATION_6_7.
 */
@Entity
internal class PNStats(
    @PrimaryKey(autoGenerate = true)
    var rowId: Int,
    val deviceRowId: Int,
    val isAnon: Boolean,
    val status: Int,
    val timeStamp: Long,
    val notificationId: Long
) {
    var syncFailedCounter: Int = 0
}
