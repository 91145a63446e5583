/*
 * Reads one stored device record from the database by its integer id.
 */
package com.zoho.apptics.core.device

import com.zoho.apptics.core.AppticsDB

internal suspend fun AppticsDB.fetchDeviceInfo(uniqueID: Int): AppticsDeviceInfo? {
    return deviceDao().getDeviceInfoWithId(uniqueID)
}
