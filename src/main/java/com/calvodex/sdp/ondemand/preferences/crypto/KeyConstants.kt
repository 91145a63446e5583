/*
 * Holds shared string constants: a preferences file name, a keystore URI prefix and a key alias.
 */
package com.calvodex.sdp.ondemand.preferences.crypto

object KeyConstants {
    const val ENCRYPTION_KEYS_PREFERENCE_FILE_NAME = "sdp_keys_map_pref"
    const val KEYSTORE_PATH_URI = "android-keystore://"
    const val DB_KEY_ALIAS = "db_encryption_key"
}
