package com.zoho.accounts.zohoaccounts

import android.content.Context

/**
 * The device id that the accounts server issues with a token response (FetchOauthAndLogin); it is
 * kept in the SDK's preferences and sent back in the device headers and the auth URL.
 */
object DeviceIDHelper {
    private const val KEY_DEVICE_ID = "device_id"

    /** The stored id, or null while the server has issued none. */
    @JvmStatic
    fun getDeviceId(context: Context): String? =
        PreferenceHelper.getString(context, KEY_DEVICE_ID)?.takeIf { it.isNotEmpty() }

    @JvmStatic
    fun setDeviceId(context: Context, deviceId: String?) {
        PreferenceHelper.putString(context, KEY_DEVICE_ID, deviceId)
    }
}
