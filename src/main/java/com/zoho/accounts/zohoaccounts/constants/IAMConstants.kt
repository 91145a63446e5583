/*
 * Holds preference keys, the MDM token prefix, the device-id account type and the WeChat class
 * name that Util reads during its checks.
 */
package com.zoho.accounts.zohoaccounts.constants

internal class IAMConstants {
    companion object {

        const val PREF_KEY_TO_NOTIFY_PRIVACY_POLICY = "privacy_policy"

        const val PREF_KEY_TO_CHECK_ROOT_ACCESS = "rooted_device_access_approved"

        const val PUBLIC_KEY = "publickey"

        const val MDM_TOKEN_PREFIX = "mdmtoken-"

        const val DEVICE_ID_ACC_TYPE = "com.zoho.accounts.device_id"

        const val WE_CHAT_AUTH_CLASSNAME = "com.tencent.mm.opensdk.openapi.IWXAPI"
    }

    class UserData

}
