/*
 * Handles the save and close buttons of EditFavoritesDialogFragment. Saving sends the favorite ids
 * through the view model; closing after a save is left to the save-state observer when it sees
 * SUCCESS.
 */
package com.calvodex.sdp.ondemand.filters.view

import android.view.View

class SaveFavoritesClickListener(
    val fragment: EditFavoritesDialogFragment,
    val requestType: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Type 0 saves the current favorites order, any other type closes the dialog
        when (requestType) {
            0 -> {
                fragment.viewModel.updateFavoritesInApi(
                    moduleName = fragment.assetProductTypeApiName ?: fragment.moduleName,
                    personalization = fragment.moduleFiltersViewModel.selectedPersonalization,
                    favIds = fragment.viewModel.favoritesState.value?.map {
                        it.favoriteId
                    } ?: emptyList()
                )
            }

            else -> {
                fragment.dismiss()
            }
        }
    }
}
