package com.zoho.apptics.core.device

import com.zoho.apptics.core.AppticsDB

/**
 *   - Stores the device info into device table in appticsdb.
 *
 */
internal suspend fun AppticsDB.syncDeviceStep2(deviceInfo: AppticsDeviceInfo) {
    deviceDao().apply {
        // Saves the device info through the same insert call used by steps 1 and 3.
        insertDevice(deviceInfo)
    }
}
