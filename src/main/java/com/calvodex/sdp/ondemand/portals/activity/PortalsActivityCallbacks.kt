/*
 * Acts for PortalsActivity as both its swipe-to-refresh listener and its activity-result callback.
 * A refresh asks the activity to fetch the portal list again. A successful result copies the
 * global-search bundle into the activity's intent and matches the chosen portal by name against
 * the loaded list. It then makes that portal current in AppDelegate and loads its permissions.
 */
package com.calvodex.sdp.ondemand.portals.activity

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calvodex.sdp.ondemand.AppDelegate

class PortalsActivityCallbacks(private val activity: PortalsActivity) :
    ActivityResultCallback<ActivityResult>, SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        // Reloads the portal list through the activity.
        activity.fetchPortalList()
    }

    // Switches to the portal picked from global search and loads its permissions.
    override fun onActivityResult(result: ActivityResult) = with(activity) {
        // Results other than RESULT_OK, or results with no data, change nothing.
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.let {
                val isFromGlobalSearchBundle = it.getBundleExtra("global_search_clicked_item_details")
                // The search details are copied into the activity's intent so later reads of that
                // intent can see them.
                intent.putExtra("isFromGlobalSearch", isFromGlobalSearchBundle?.getBoolean("isFromGlobalSearch"))
                intent.putExtra("global_search_clicked_item_details", isFromGlobalSearchBundle)

                val portalName = isFromGlobalSearchBundle?.getString("global_search_portal_name")
                val clickedPortal =
                    portalsViewModel.portalList.value?.find { portal -> portal.name == portalName }
                // appContext is used as the portal name when it is present, with name as the
                // fallback, and a missing logo becomes an empty string.
                clickedPortal?.let { portal ->
                    AppDelegate.getInstance().setCurrentPortal(
                        portalId = portal.id,
                        portalDisplayName = portal.displayName,
                        portalName = if (portal.appContext == null) portal.name else portal.appContext,
                        portalImageURL = portal.logoUrl ?: ""
                    )
                    // Permissions are requested only after the portal has been made current.
                    permissionsViewModel.fetchPermissions(portal.id)
                }
            }

        }
    }
}
