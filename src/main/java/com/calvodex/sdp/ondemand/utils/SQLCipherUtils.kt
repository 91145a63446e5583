package com.calvodex.sdp.ondemand.utils

@Suppress("SpellCheckingInspection")
class SQLCipherUtils {
    /**
     * Three states; DOES_NOT_EXIST is kept apart from UNENCRYPTED.
     */
    enum class State {
        DOES_NOT_EXIST,
        UNENCRYPTED,
        ENCRYPTED
    }
}
