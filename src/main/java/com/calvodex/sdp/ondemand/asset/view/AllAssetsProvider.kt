/*
 * Three function objects bound to an AllAssetsActivity: one opens the search screen, one requests
 * the next page of assets for the selected product type, and one joins the asset and footer
 * adapters into a single ConcatAdapter.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.content.Intent
import androidx.recyclerview.widget.ConcatAdapter

class AllAssetsProvider(
    private val activity: AllAssetsActivity,
) : () -> Unit {
    override fun invoke() {
        activity.startActivity(Intent(activity, SearchAssetsActivity::class.java))
    }
}

class AssetCallbackProvider(
    private val activity: AllAssetsActivity
) : () -> Unit {
    /**
     * The offset is itemCount + 1, so with 20 assets listed the request starts at 21; only
     * assetsAdapter is counted, not the footer row.
     */
    override fun invoke() {
        // load the next page, starting after the items already listed
        activity.viewModel.getAllAssets(
            activity.viewModel.selectedProductType,
            activity.assetsAdapter.itemCount + 1,
            true
        )
    }
}

class AssetsConcatAdapterProvider(
    private val activity: AllAssetsActivity
) : () -> ConcatAdapter {
    override fun invoke(): ConcatAdapter {
        // The asset adapter is listed first, so the footer's rows come after every asset row.
        return ConcatAdapter(activity.assetsAdapter, activity.footerAdapter)
    }
}
