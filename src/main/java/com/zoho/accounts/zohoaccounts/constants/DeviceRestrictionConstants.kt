package com.zoho.accounts.zohoaccounts.constants

/**
 * Paths where root binaries (su, busybox) are installed; Util also flags any of them mounted
 * read-write.
 */
object DeviceRestrictionConstants {
    @JvmField
    val ROOT_PATH_LIST = arrayOf(
        "/data/local/",
        "/data/local/bin/",
        "/data/local/xbin/",
        "/sbin/",
        "/su/bin/",
        "/system/bin/",
        "/system/bin/.ext/",
        "/system/bin/failsafe/",
        "/system/sd/xbin/",
        "/system/usr/we-need-root/",
        "/system/xbin/",
        "/cache/",
        "/data/",
        "/dev/"
    )
}
