/*
 * Handles the two dialog buttons on the edit-asset screen, chosen by the action code given at
 * construction. Action 0 derives the site from the values already chosen in the form, writes it
 * into the site row, makes that row read-only and tells the view model which row changed. Any
 * other code closes the screen.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.content.DialogInterface

import com.calvodex.sdp.ondemand.asset.model.AssetDepartmentsResponse
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.asset.model.AssetUsersResponse

class EditAssetSiteClickListener(private val activity: EditAssetDetailsActivity, private val action: Int) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (action) {
            0 -> {
                dialog.dismiss()
                val items = activity.formAdapter.currentList
                // The site is taken from the used-by asset, then the user, then the department, else from the view model
                val site = when (items.find {it.jsonKey == "used_by_asset"}?.defaultValue) {
                    is AssetDetailResponse.Asset -> (items.find {it.jsonKey == "used_by_asset"}?.defaultValue as AssetDetailResponse.Asset).site
                    else -> {
                        when(items.find {it.jsonKey == "user"}?.defaultValue) {
                            is AssetUsersResponse.User -> (items.find {it.jsonKey == "user"}?.defaultValue as AssetUsersResponse.User).site
                            else -> {
                                when(items.find {it.jsonKey == "department"}?.defaultValue) {
                                    is AssetDepartmentsResponse.Department -> (items.find {it.jsonKey == "department"}?.defaultValue as AssetDepartmentsResponse.Department).site
                                    else -> activity.viewModel.asset?.site
                                }
                            }
                        }
                    }
                }
                // If the form has no site row, the derived site is dropped and no change event
                // fires.
                val siteKeyIndex = items.indexOfFirst { it.jsonKey == "site" }
                if (siteKeyIndex > -1) {
                    // The site can be null when every source is empty and the view model's asset
                    // has no site; the row then shows nothing but is still locked.
                    items[siteKeyIndex].selectedValue = site?.name
                    items[siteKeyIndex].defaultValue = site
                    // Read-only stops the user from picking a site that differs from the one
                    // derived above.
                    items[siteKeyIndex].viewProperties.isReadOnly = true
                    activity.viewModel.itemChangedEvent.value = siteKeyIndex
                }
            }
            else -> {
                // Dismissing before finish() closes the dialog before its activity goes away.
                dialog.dismiss()
                activity.finish()
            }
        }
    }
}
