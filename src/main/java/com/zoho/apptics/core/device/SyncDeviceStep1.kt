package com.zoho.apptics.core.device

import com.zoho.apptics.core.AppticsDB

/**
 *   - Stores the device info into device table in appticsdb.
 *
 */

internal suspend fun AppticsDB.syncDeviceStep1(deviceInfo: AppticsDeviceInfo) {
    deviceDao().apply {
        // Saves the device info to the device table, in the same way as steps 2 and 3.
        insertDevice(deviceInfo)
    }
}
