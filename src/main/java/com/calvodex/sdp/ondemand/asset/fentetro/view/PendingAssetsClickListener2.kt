/*
 * Handles two clicks in PendingAssetsFragment: action 0 acts as a back control that leaves the
 * search page or dismisses the sheet, and any other action opens the filter chooser.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view

import android.view.View
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.solution.view.FilterChooserBottomSheet

class PendingAssetsClickListener2(private val fragment: PendingAssetsFragment, private val action: Int) : View.OnClickListener
{
    override fun onClick(view: View?) {
        when(action) {
            0 -> {
                // Leave the search page if it is shown, otherwise close the sheet
                if (fragment.displayedChild == 1)
                {
                    // Both the flipper and the fragment's displayedChild field are reset together,
                    // so the check above stays in step with what is shown.
                    fragment.binding!!.viewFlipper.displayedChild = 0
                    fragment.displayedChild = 0
                    fragment.binding!!.searchView.clearQuery()
                }
                else
                {
                    fragment.dismiss()
                }
            }
            else -> {
                val dialogFragment =
                    fragment
                        .childFragmentManager
                        .findFragmentByTag("pending_asset_filter_dialog")

                // The chooser is shown only when no dialog under this tag is attached, which
                // avoids duplicates; its key matches the one FilterSelectionListener answers in
                // actions 0 and 1, and the current selectedFilterPosition is passed in.
                if (dialogFragment == null || !dialogFragment.isAdded)
                {
                    FilterChooserBottomSheet.newInstance(
                        fragment.getString(R.string.filter_by),
                        fragment.selectedFilterPosition,
                        "audited_assets_search_filter",
                        false
                    ).show(fragment.childFragmentManager, "pending_asset_filter_dialog")
                }
            }
        }
    }
}
