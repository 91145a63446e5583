/*
 * Handles two observed values for FenteTroDetailActivity. Kind 0 writes a non-null
 * unregistered-asset count into the title of the third tab. Any other kind stores the
 * refresh-on-resume flag and requests the scanned count again when the flag is true.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view

import com.calvodex.sdp.ondemand.R

class FenteTroDetailCallback(
    private val activity: FenteTroDetailActivity,
    private val kind: Int
) : (Any?) -> Unit {

    override fun invoke(p: Any?) {
        when (kind) {
            0 -> {
                val count = p as Int?
                if (count != null) {
                    activity.binding.tabLayout.getTabAt(2)?.text = activity.getString(R.string.unregistered_asset_number, count)
                }
            }
            else -> {
                activity.refreshOnResume = p as Boolean
                if (activity.refreshOnResume) {
                    activity.viewModel.getScannedCount(activity.fenteTroId)
                }
            }
        }
    }

}
