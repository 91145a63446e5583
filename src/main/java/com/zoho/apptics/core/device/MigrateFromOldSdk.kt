package com.zoho.apptics.core.device

import android.os.Build
import com.zoho.apptics.core.getAppVersionName
import com.zoho.apptics.core.getAppticsAppKey
import com.zoho.apptics.core.getAppticsDataProcessor
import com.zoho.apptics.core.getAppticsPlatformName
import com.zoho.apptics.core.getCarrierName
import com.zoho.apptics.core.getDeviceModelName
import com.zoho.apptics.core.getDeviceType
import com.zoho.apptics.core.getTotalMemory
import com.zoho.apptics.core.getTotalStorage
import com.zoho.apptics.core.safeDbCall
import com.zoho.apptics.core.user.AppticsUserInfo
import java.util.TimeZone

/**
 *   - Builds the device info from the device UUID and device id of the old sdk, stores its token and saves it to the database.
 *   - Migrates the tracking state, and the user id and access token if both are present.
 *   - Deletes the old sdk's data afterwards.
 *
 */
internal suspend fun AppticsDeviceManagerImpl.migrateFromOldSDK() {
    // Returns null when there is nothing from the old sdk to migrate; the device and user steps
    // below are skipped, but the old data is still deleted.
    val appticsDeviceInfo = migration.getCurrentUuidVsDeviceIdPair()
    appticsDeviceInfo?.let {
        // The device as collected now, under the old sdk's uuid. (The old sdk's device model,
        // with its pending/syncable/registered flags, is not this table's: a device with a
        // server id counts as registered.)
        val deviceInfo = collectDeviceInfo(context).apply { uuid = it.first }
        // The device id comes from the old sdk rather than the server, so the device is marked
        // registered without a registration request.
        deviceInfo.deviceId = it.second
        // An empty token with zero expiry is stored under the migrated device id.
        jwtManager.storeToken(deviceInfo.deviceId,"",0)
        dbWrapper.safeDbCall {
            it.syncDeviceStep1(deviceInfo)
        }

        // The triple holds the user id, access token and tracking state; the tracking state is
        // applied even when the user id or token is null.
        val userIdVsAccessToken = migration.getUserIdAndTrackingState()
        userIdVsAccessToken?.let { triple ->
            trackingState.setTrackingStatus(triple.third)
            val userId = triple.first
            val accessToken = triple.second
            // A user row is written only when both the user id and the access token exist;
            // otherwise only the tracking state is migrated.
            if (userId != null && accessToken != null) {
                val userInfo = AppticsUserInfo(userId, getAppticsPlatformName(context), true)
                userInfo.isOldSdk = true
                // The migrated access token is used to fetch a token for the migrated device id
                // before the user is inserted.
                jwtManager.fetchToken(deviceInfo.deviceId,accessToken,"")
                dbWrapper.safeDbCall {
                    it.userDao().insertUser(userInfo)
                }
            }
        }
    }
    // This runs whether or not anything was migrated, so the old sdk's data is never read a second
    // time.
    migration.delete()
}
