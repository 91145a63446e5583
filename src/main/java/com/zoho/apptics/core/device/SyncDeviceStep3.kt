package com.zoho.apptics.core.device

import com.zoho.apptics.core.AppticsDB

/**
 *   - Updates the device info to device table in appticsdb.
 *
 */

internal suspend fun AppticsDB.syncDeviceStep3(deviceInfo: AppticsDeviceInfo) {
    deviceDao().apply {
        // The update is done with the same insert call used by steps 1 and 2.
        insertDevice(deviceInfo)
    }
}
