/*
 * Handles results returned to a SearchAssetsFragment from launched activities, and acts only when
 * the result code is RESULT_OK, so cancelled results leave the fragment untouched. Every handled
 * result calls loadAssets(1, false) from the first page. The one exception is a scan while search
 * is enabled, which only writes the search field and does not call loadAssets here.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

/**
 * Activity results of [SearchAssetsFragment]; [type] 0 handles a scanned input,
 * the others reload the assets.
 */
class ScanResultCallback(
    private val fragment: SearchAssetsFragment,
    private val type: Int
) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        when (type) {
            0 -> {
                if (result.resultCode == Activity.RESULT_OK) {
                    // A missing intent or extra yields an empty string, so the search field is
                    // cleared rather than left with old text.
                    val barcodeValue = result.data?.getStringExtra("audit_scanned_input") ?: ""
                    fragment.binding!!.etSearch.setText(barcodeValue)
                    if (!fragment.viewModel.searchEnabled) {
                        fragment.loadAssets(1, false)
                    }
                }
            }
            1 -> {
                if (result.resultCode == Activity.RESULT_OK) {
                    fragment.resultChanged = true
                    fragment.loadAssets(1, false)
                }
            }
            else -> {
                if (result.resultCode == Activity.RESULT_OK) {
                    fragment.resultChanged = true
                    fragment.loadAssets(1, false)
                }
            }
        }
    }
}
