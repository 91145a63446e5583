/*
 * Puts several listener interfaces on one class, whose target object and type code decide what
 * each callback does. Each callback casts the target to the class it expects, and a target of the
 * wrong class makes the cast throw. Refresh reloads MyAssetsActivity's first page for type 3 and
 * otherwise reloads scanned assets through the host of a ScannedResultFragment. Chip changes swap
 * the history view inside AssetHistoryViewPagerFragment, the Rx consumer forwards values to
 * EditAssetCallbacks for type 1, and tab setup names the tabs for UpdateAssetStatusActivity.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.os.Bundle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.chip.ChipGroup
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.history.view.HistoryFragment
import io.reactivex.functions.Consumer

class AssetViewListenerAdapter(private val target: Any, private val type: Int) :
    ChipGroup.OnCheckedStateChangeListener,
    Consumer<Any>,
    SwipeRefreshLayout.OnRefreshListener,
    TabLayoutMediator.TabConfigurationStrategy {

    override fun onRefresh() {
        when (type) {
            3 -> (target as MyAssetsActivity).run {
                // A startIndex of 1 with isLoadMore false requests the list from its first item
                // instead of appending to it.
                viewModel.getMyAssets(startIndex = 1, isLoadMore = false)
            }
            else -> {
                // The reload happens only when the fragment's host is a ScanResultActivity;
                // otherwise the gesture does nothing here.
                if ((target as ScannedResultFragment).activity is ScanResultActivity) {
                    (target.activity as ScanResultActivity).loadScannedAssets()
                }
            }
        }
    }

    override fun onCheckedChanged(group: ChipGroup, checkedIds: List<Int>) {
        with(target as AssetHistoryViewPagerFragment) {
            // Only the first checked id is compared, and any chip other than the request list chip
            // shows the state history for this asset.
            if (checkedIds[0] != binding!!.requestListChip.id) {
                val fragment = AssetStateHistoryFragment()
                val args = Bundle()
                args.putString("module_item_id", assetId)
                args.putString("product_type_api_plural_name", productTypeApiPluralName)
                fragment.arguments = args
                // replace swaps out whatever history fragment the container holds, so only one is
                // shown at a time.
                childFragmentManager.beginTransaction().replace(binding!!.fragmentContainer.id, fragment).commit()
            } else {
                val fragment = HistoryFragment.newInstance(requireArguments().getString("push_notification_module_name")!!, assetId, productTypeApiPluralName)
                childFragmentManager.beginTransaction().replace(binding!!.fragmentContainer.id, fragment).commit()
            }
        }
    }

    override fun accept(input: Any) {
        when (type) {
            // Other types ignore the value.
            1 -> (target as EditAssetCallbacks).invoke(input)
        }
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) = with(target as UpdateAssetStatusActivity) {
        // Position 0 gets the asset type title, and every other position is labelled status.
        tab.text = if (position == 0) getString(R.string.asset_type) else getString(R.string.status)
    }
}
