/*
 * Rebuilds the app's dynamic launcher shortcuts from the user's current permissions each time it
 * is invoked. It clears a shared shortcut list, adds the add-request, add-asset and manage-asset
 * entries the user is allowed to use, then hands the whole list to ShortcutManager. Each shortcut
 * opens ShortcutRedirectionActivity, with a "shortcut" extra equal to its id.
 */
package com.calvodex.sdp.ondemand.utils

import android.app.Activity
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.activities.ShortcutRedirectionActivity

import kotlin.jvm.functions.Function0

class ShortcutsUpdater(@JvmField val shortcutManager: ShortcutManager, @JvmField val activity: Activity) :
    Function0<Unit> {

    override fun invoke() {
        // The shared list is changed in place and cleared first, so repeated calls don't pile up
        // duplicates.
        val dynamicShortCutsList: MutableList<ShortcutInfo> = DynamicShortcuts.shortcuts
        dynamicShortCutsList.clear()
        // Each permission check adds at most one shortcut, so there are between zero and three in
        // the end.
        if (PermissionHandler.canCreateRequests()) {
            val addRequestIntent = Intent(activity, ShortcutRedirectionActivity::class.java)
            addRequestIntent.action = Intent.ACTION_VIEW
            addRequestIntent.putExtra("shortcut", "add_request")
            val addRequestShortcut = ShortcutInfo.Builder(activity, "add_request")
                .setShortLabel(activity.getString(R.string.add_request))
                .setIcon(Icon.createWithResource(activity, R.drawable.ic_request))
                .setIntent(addRequestIntent)
                .build()
            dynamicShortCutsList.add(addRequestShortcut)
        }
        // Both asset shortcuts also need Google Play services, not only the inventory permission.
        if (PermissionHandler.canCreateInventory() &&
            SDPUtil.isGooglePlayServicesAvailable(activity)
        ) {
            val addAssetIntent = Intent(activity, ShortcutRedirectionActivity::class.java)
            addAssetIntent.action = Intent.ACTION_VIEW
            addAssetIntent.putExtra("shortcut", "add_asset")
            val addRequestShortcut = ShortcutInfo.Builder(activity, "add_asset")
                .setShortLabel(activity.getString(R.string.add_asset))
                .setIcon(Icon.createWithResource(activity, R.drawable.ic_asset))
                .setIntent(addAssetIntent)
                .build()
            dynamicShortCutsList.add(addRequestShortcut)
        }
        if (PermissionHandler.canModifyInventory() &&
            SDPUtil.isGooglePlayServicesAvailable(activity)
        ) {
            val manageAssetIntent = Intent(activity, ShortcutRedirectionActivity::class.java)
            manageAssetIntent.action = Intent.ACTION_VIEW
            manageAssetIntent.putExtra("shortcut", "manage_asset")
            val addRequestShortcut = ShortcutInfo.Builder(activity, "manage_asset")
                .setShortLabel(activity.getString(R.string.inventory_manage_assets))
                .setIcon(Icon.createWithResource(activity, R.drawable.ic_manage))
                .setIntent(manageAssetIntent)
                .build()
            dynamicShortCutsList.add(addRequestShortcut)
        }

        // Setting dynamicShortcuts replaces every existing dynamic shortcut, so an empty list
        // removes them all.
        shortcutManager.dynamicShortcuts = dynamicShortCutsList
    }
}
