/*
 * Applies results returned to SearchAssetsActivity. An edited asset replaces the entry with the
 * same id in the shared asset list, and a returned query is put into the search view. Both
 * branches ignore any result code other than RESULT_OK.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse

/**
 * resultType:
 *   0 → EDIT_ASSET: replaces updated asset in the list by id
 *   default → SEARCH_QUERY: sets search text on the search view
 */
class SearchAssetsResultCallback(
    val activity: SearchAssetsActivity,
    val resultType: Int
) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        when (resultType) {
            0 -> { // EDIT_ASSET
                if (result.resultCode != Activity.RESULT_OK) return
                val asset = result.data?.getParcelableExtra<AssetDetailResponse.Asset>("asset") ?: return
                // Copying into a new list means the assignment below sets a different list
                // instance instead of mutating the one observers already hold.
                val assets = mutableListOf<AssetDetailResponse.Asset>().apply {
                    for (value in activity.allAssetsViewModel.assetsLiveData.value ?: emptyList()) { add(value) }
                }
                val index = assets.indexOfFirst { it.id == asset.id }
                // When no asset has the returned id, the copied list is still assigned unchanged.
                if (index > -1) assets[index] = asset
                activity.allAssetsViewModel.assetsLiveData.value = assets
            }
            else -> { // SEARCH_QUERY (default)
                if (result.resultCode != Activity.RESULT_OK) return
                // A missing extra gives an empty query, so the filter reset and text update below
                // still run.
                val query = result.data?.getStringExtra("search_query") ?: ""
                activity.applySearchFilter(0, false)
                // The query text is set only after applySearchFilter(0, false) has run, and the
                // view's focus is cleared last.
                activity.binding.searchView.setQueryText(query)
                activity.binding.searchView.clearFocus()
            }
        }
    }

}
