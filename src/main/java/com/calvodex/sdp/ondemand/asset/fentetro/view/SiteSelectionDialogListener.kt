/*
 * Handles confirmation of the site dialog by filling the form's site field with a site taken from
 * the first matching source already in the form. The field is then made read-only, and its
 * position is posted to itemChangedEvent so the row can be redrawn. The dialog is dismissed before
 * any of this work.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view

import android.content.DialogInterface
import com.calvodex.sdp.ondemand.asset.model.AssetDepartmentsResponse
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.asset.model.AssetUsersResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr

class SiteSelectionDialogListener(private val activity: AddNewlyIdentifiedAssetActivity) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        val currentList = activity.editAssetFormAdapter.currentList

        // The site follows the used-by asset, then the user, then the department, else the default site
        val usedByField = currentList.firstOrNull { it.jsonKey == "used_by_asset" }
        val usedByAsset = usedByField?.defaultValue
        var selectedSite: SDPObjectFaFr? = null

        // A source counts only if its defaultValue has the expected type. For example, a user
        // field holding a plain string falls through to the department check.
        if (usedByAsset is AssetDetailResponse.Asset) {
            selectedSite = usedByAsset.site
        } else {

            val userField = currentList.firstOrNull { it.jsonKey == "user" }
            val user = userField?.defaultValue
            if (user is AssetUsersResponse.User) {
                selectedSite = user.site
            } else {

                val departmentField = currentList.firstOrNull { it.jsonKey == "department" }
                val department = departmentField?.defaultValue
                if (department is AssetDepartmentsResponse.Department) {
                    selectedSite = department.site
                } else {
                    selectedSite = activity.defaultSite
                }
            }
        }

        val siteFieldPosition =
            currentList.indexOfFirst { field -> field.jsonKey == "site" }

        // When the form has no site field, nothing else changes.
        if (siteFieldPosition > -1) {
            val siteField = currentList[siteFieldPosition]
            // Both the name and the whole object are stored. A null site, for instance a null
            // defaultSite, clears both.
            siteField.selectedValue = selectedSite?.name
            siteField.defaultValue = selectedSite
            siteField.viewProperties.isReadOnly = true
            // postValue delivers the position to observers later on the main thread rather than
            // synchronously.
            activity.viewModel.itemChangedEvent.postValue(
                siteFieldPosition
            )
        }
    }
}
