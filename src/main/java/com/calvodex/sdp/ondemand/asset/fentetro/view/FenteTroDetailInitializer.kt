/*
 * Supplies computed values for FenteTroDetailActivity. Kind 0 builds the tab titles, and any other
 * kind requests the scanned count and returns Unit.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view

import com.calvodex.sdp.ondemand.R

class FenteTroDetailInitializer(
    private val activity: FenteTroDetailActivity,
    private val kind: Int
) : () -> Any {

    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                // The list order is the tab order, with one title for each position.
                listOf(
                    activity.getString(R.string.asset_audit_site_configuration),
                    activity.getString(R.string.scanned_asset_s),
                    activity.getString(R.string.unregistered_asset_s),
                )
            }
            else -> {
                // Only the request matters here; returning Unit satisfies the Any return type.
                activity.viewModel.getScannedCount(activity.fenteTroId)
                Unit
            }
        }
    }

}
