package com.zoho.accounts.zohoaccounts.utils

import com.zoho.accounts.zohoaccounts.constants.DeviceRestrictionConstants
import java.io.File

/**
 * File and shell probes used by Util's rooted-device checks.
 */
object RootDetectionUtil {

    /** True when [binary] exists in one of the directories root binaries are installed to. */
    @JvmStatic
    fun isFilePresentInPath(binary: String): Boolean =
        DeviceRestrictionConstants.ROOT_PATH_LIST.any { File(it, binary).exists() }

    /** Runs [command] and returns its output lines, or null when it cannot be run. */
    @JvmStatic
    fun runCommand(command: String): Array<String>? {
        return try {
            val process = Runtime.getRuntime().exec(command)
            val lines = process.inputStream.bufferedReader().use { it.readLines() }
            process.waitFor()
            lines.toTypedArray()
        } catch (e: Exception) {
            null
        }
    }
}
