/*
 * Hosts an asset's history views under a chip group, reading the asset id and module name as
 * required arguments and a product-type plural name as an optional one. Checking a chip swaps the
 * shown child through AssetViewListenerAdapter.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.os.Bundle
import android.view.View
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.FragmentAssetHistoryViewPagerBinding
import com.calvodex.sdp.ondemand.utils.BaseFragment

class AssetHistoryViewPagerFragment : BaseFragment(R.layout.fragment_asset_history_view_pager) {

    var binding: FragmentAssetHistoryViewPagerBinding? = null

    lateinit var assetId: String
    private lateinit var moduleName: String
    var productTypeApiPluralName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read in onCreate, not onViewCreated, so the values are set before any view or child uses
        // them. A missing asset id or module name throws at once.
        assetId = arguments?.getString("asset_id")
            ?: throw IllegalArgumentException("Asset Id cannot be null.")
        moduleName = arguments?.getString("push_notification_module_name")
            ?: throw IllegalArgumentException("Module cannot be null.")
        productTypeApiPluralName = arguments?.getString("product_type_api_plural_name")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        binding = FragmentAssetHistoryViewPagerBinding.bind(view)

        // The first chip shows the asset's history, the other its state history
        // (AssetViewListenerAdapter); an empty selection leaves the current child in place.
        binding!!.chipGroup.setOnCheckedStateChangeListener { group, checkedIds ->
            if (checkedIds.isNotEmpty()) AssetViewListenerAdapter(this, 0).onCheckedChanged(group, checkedIds)
        }

        // Only on first creation: the check fires the listener and loads the default child. After
        // recreation, the restored state is not overridden.
        if (savedInstanceState == null) {
            binding!!.chipGroup.check(binding!!.requestListChip.id)
        }
    }
}
