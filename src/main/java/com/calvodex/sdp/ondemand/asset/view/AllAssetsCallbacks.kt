/*
 * Handles two events for the all-assets screen. A swipe-to-refresh reloads the first page of
 * assets for the view model's selected product type. A successful activity result that carries an
 * updated asset swaps that asset into the view model's asset LiveData. Both paths go through
 * activity.viewModel, so the activity's view model must exist before either callback fires.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse

class AllAssetsCallbacks(val activity: AllAssetsActivity) :
    SwipeRefreshLayout.OnRefreshListener, ActivityResultCallback<ActivityResult> {
    override fun onRefresh() {
        with(activity.viewModel) {
            getAllAssets(selectedProductType, offSet = 1, false)
        }
    }

    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val asset: AssetDetailResponse.Asset? =
                result.data?.getParcelableExtra("asset")
            asset?.let {
                val assetArray =
                    activity.viewModel.assetsLiveData.value?.let {
                        // Copies the current list into a new ArrayList, so the LiveData is given a
                        // new list instead of having the observed one changed in place; with no
                        // current value the list starts empty.
                        ArrayList<AssetDetailResponse.Asset>().apply {
                            addAll(
                                it
                            )
                        }
                    } ?: arrayListOf()

                var currentIndex = -1
                for ((index, assetModel) in assetArray.withIndex()) {
                    if (assetModel.id == it.id) {
                        currentIndex = index
                        break
                    }
                }
                // When no id matches, currentIndex stays -1 and the copied list is posted back
                // with the same contents.
                if (currentIndex > -1) {
                    assetArray[currentIndex] = it
                }
                activity.viewModel.assetsLiveData.value = assetArray
            }
        }
    }
}
