package com.calvodex.sdp.ondemand.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import java.io.File

/**
 * Tells whether the device looks rooted: a build signed with test keys, an su binary in one of the
 * places Android root kits install it, or an installed root-management app.
 */
class RootCheck(private val context: Context) {

    fun isRooted(): Boolean = isTestKeysBuild() || hasSuBinary() || hasRootManagementApp()

    private fun isTestKeysBuild(): Boolean = Build.TAGS?.contains("test-keys") == true

    private fun hasSuBinary(): Boolean = SU_PATHS.any { path -> File(path, "su").exists() }

    private fun hasRootManagementApp(): Boolean {
        val packageManager = context.packageManager
        return ROOT_APP_PACKAGES.any { packageName ->
            try {
                packageManager.getPackageInfo(packageName, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }
    }

    private companion object {
        /** Directories (of an Android system image) where root kits place the su binary. */
        val SU_PATHS = listOf(
            "/data/local/", "/data/local/bin/", "/data/local/xbin/", "/sbin/", "/su/bin/",
            "/system/bin/", "/system/bin/.ext/", "/system/bin/failsafe/", "/system/sd/xbin/",
            "/system/usr/we-need-root/", "/system/xbin/", "/cache/", "/data/", "/dev/"
        )

        val ROOT_APP_PACKAGES = listOf(
            "com.topjohnwu.magisk", "eu.chainfire.supersu", "com.koushikdutta.superuser",
            "com.noshufou.android.su", "com.noshufou.android.su.elite", "com.thirdparty.superuser",
            "com.yellowes.su", "com.kingroot.kinguser", "com.kingo.root", "com.smedialink.oneclickroot",
            "com.zhiqupk.root.global", "com.alephzain.framaroot"
        )
    }
}
