/*
 * Serves as one View.OnClickListener for several screens and picks the target type by kind. Kind 0
 * reloads the configured sites. Kind 1 passes the dialog's text to its callback and then closes
 * the dialog. Kind 2 opens the audited-assets filter sheet. Any other kind goes back on
 * SelfAuditsActivity. The target is cast on every click, so each kind must be paired with a target
 * of the matching type, or the click throws ClassCastException.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view

import android.view.View
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.solution.view.FilterChooserBottomSheet

class FenteTroClickListener(
    private val target: Any,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                (target as FenteTroConfiguredSitesFragment).loadSites(1, false)
            }
            1 -> {
                val dialog = target as AuditMarkAsCompleteDialog
                // A null editable becomes an empty string, so the callback always gets non-null
                // text. The text is read before dismiss is called.
                val response = dialog.binding!!.textInputEditText.text?.toString() ?: ""
                dialog.viewModelFactory?.invoke(response)
                dialog.dismiss()
            }
            2 -> {
                val fragment = target as MyAuditedAssetsFragment
                // Checking for the tag first stops a second tap from opening another sheet while
                // one is already added.
                if (fragment.childFragmentManager.findFragmentByTag(
                        "scanned_asset_filter_dialog"
                    )?.isAdded != true
                ) {
                    FilterChooserBottomSheet.newInstance(
                        fragment.getString(R.string.audited_assets),
                        fragment.selectedFilterPosition,
                        "audited_assets_search_filter",
                        false
                    ).show(
                        fragment.childFragmentManager,
                        "scanned_asset_filter_dialog"
                    )
                }
            }
            else -> {
                (target as SelfAuditsActivity).onBackPressedDispatcher.onBackPressed()
            }
        }
    }

}
