/*
 * Rebuilds the launcher's dynamic shortcuts. Every existing dynamic shortcut is removed first, and
 * then the ShortcutsUpdater built for this activity is invoked.
 */
package com.calvodex.sdp.ondemand.utils

import android.app.Activity
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import com.calvodex.sdp.ondemand.AppDelegate

object DynamicShortcuts {
    private val appDelegate = AppDelegate.getInstance()
    val shortcuts: ArrayList<ShortcutInfo> = arrayListOf()

    fun refreshShortcuts(activity: Activity) {
        val shortcutManager = activity.getSystemService(ShortcutManager::class.java)!!
        ShortcutsUpdater(shortcutManager, activity).let {
            shortcutManager.removeAllDynamicShortcuts()
            it()
        }
    }
}
