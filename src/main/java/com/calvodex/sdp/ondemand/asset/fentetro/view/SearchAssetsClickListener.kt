/*
 * Handles clicks for the search-assets screen, with the actionId given at construction choosing
 * the action. The actions are: close the fragment, open an actual-user chooser, start the
 * add-newly-identified-asset screen, run a search, start the scanner, or clear the search text.
 * The fragment's state, arguments, audit id and customer id are read when the click happens, not
 * when the listener is built. Results from the launched activities come back through the
 * fragment's own launchers.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view

import android.content.Intent
import android.os.Build
import android.view.View
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.SDPSiteObject
import com.calvodex.sdp.ondemand.asset.view.AssetFieldOptionChooserFragment
import com.calvodex.sdp.ondemand.asset.view.AssetsScannerActivity

/**
 * One instance per control. Any actionId outside 0 to 5 falls to the branch that clears the search
 * text.
 */
class SearchAssetsClickListener(
    val fragment: SearchAssetsFragment,
    val actionId: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (actionId) {
            0 -> {
                fragment.dismiss()
            }
            1 -> {
                val title = fragment.getString(R.string.actual_user)
                val inputType: String? = null
                val key = "actual_user"
                // The chooser loads its options from this endpoint scoped to the current audit.
                // Search is enabled, a clear-selection message is shown, and nothing is
                // preselected.
                val url =
                    "/technician_asset_audits/${fragment.auditId}/newly_identified_asset/actual_user"
                AssetFieldOptionChooserFragment.newInstance(
                    title,
                    inputType,
                    key,
                    url,
                    fragment.mspCustomerId,
                    clearSelectionMessage = true,
                    isSearchEnabled = true,
                    selectedValue = null
                )
                    .show(fragment.childFragmentManager, null)
            }
            2 -> {
                val name = fragment.state.assetName
                // Without a typed asset name the click does nothing: for example, an empty search
                // field leaves the screen as it is.
                if (!name.isNullOrEmpty()) {
                    val defaultSite: SDPSiteObject? =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            fragment.arguments?.getParcelable("default_site", SDPSiteObject::class.java)
                        } else {
                            fragment.arguments?.getParcelable("default_site")
                        }
                    val requestIntent = Intent(
                        fragment.requireContext(),
                        AddNewlyIdentifiedAssetActivity::class.java
                    ).apply {
                        putExtra("asset_user", fragment.state.assetUser)
                        putExtra("asset_audit_id", fragment.auditId)
                        putExtra("asset_name", fragment.state.assetName)
                        putExtra(
                            "mandatory_fields",
                            fragment.arguments?.getStringArrayList("mandatory_fields")
                        )
                        putExtra(
                            "allowed_attachments_count",
                            fragment.arguments?.getInt("allowed_attachments_count")
                        )
                        putExtra("default_site", defaultSite)
                        putExtra("msp_customer_id", fragment.mspCustomerId)
                    }
                    // The result arrives through the fragment's addAssetLauncher callback.
                    fragment.addAssetLauncher.launch(requestIntent)
                }
            }
            // Actions 3 and 4 run the same search on the fragment.
            3 -> {
                SearchAssetsFragment.performSearch(fragment)
            }
            4 -> {
                SearchAssetsFragment.performSearch(fragment)
            }
            5 -> {
                val requestIntent =
                    Intent(fragment.requireContext(), AssetsScannerActivity::class.java).apply {
                        // Marks the scan as an asset-audit scan value for the scanner activity.
                        putExtra("is_asset_audit_scan_value", true)
                    }
                // The scanned value returns through the fragment's scannerLauncher callback.
                fragment.scannerLauncher.launch(requestIntent)
            }

            else -> {
                // Needs the fragment's view binding to be set at click time.
                fragment.binding!!.searchEditText.setText("")
            }
        }
    }
}
