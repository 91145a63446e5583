/*
 * Click handler for dashboard tiles, chosen by kind: 0 opens MyAssetsActivity through
 * secondResultLauncher, 1 opens SelfAuditsActivity through resultLauncher, and any other kind logs
 * a search analytics event and asks the fragment's dashboardInterface to show requests.
 */
package com.calvodex.sdp.ondemand.dashboard

import android.content.Intent
import com.calvodex.sdp.ondemand.asset.fentetro.view.SelfAuditsActivity
import com.calvodex.sdp.ondemand.asset.view.MyAssetsActivity
import com.calvodex.sdp.ondemand.utils.ZAEvents
import com.zoho.apptics.analytics.AppticsEvents

class DashboardClickAction(
    val fragment: DashboardFragment,
    val kind: Int
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> {
                val intent = Intent(fragment.requireContext(), MyAssetsActivity::class.java)
                fragment.secondResultLauncher.launch(intent)
            }

            1 -> {
                val selfFenteTroIntent = Intent(fragment.requireContext(), SelfAuditsActivity::class.java)
                fragment.resultLauncher.launch(selfFenteTroIntent)
            }

            else -> {
                AppticsEvents.trackEvent(ZAEvents.GlobalSearch.SearchWithinPortal)
                // When dashboardInterface is null, the event is still tracked but no navigation
                // happens.
                fragment.dashboardInterface?.navigateToRequests()
            }
        }
    }
}
