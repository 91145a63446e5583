package com.calvodex.sdp.ondemand.dashboard

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

/**
 * Kind 0 refreshes "self_asset_audit" and any other kind refreshes "my_assets". A result other
 * than RESULT_OK changes nothing.
 */
class AssetResultCallback(
    val fragment: DashboardFragment,
    val kind: Int
) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        when (kind) {
            0 -> {
                if (result.resultCode == Activity.RESULT_OK) {
                    // Refresh the self audit section after a successful result
                    fragment.refreshChildFragment(tag = "self_asset_audit")
                }
            }

            else -> {
                if (result.resultCode == Activity.RESULT_OK) {
                    // Refresh the my assets section after a successful result
                    fragment.refreshChildFragment(tag = "my_assets")
                }
            }
        }
    }
}
