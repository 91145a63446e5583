/*
 * Shows an asset's detail properties in a list, fed by an AssetDetailsViewModel scoped to the host
 * activity. When the view is created it requires an asset id argument and sets the layout straight
 * to its content state. It then replaces the adapter's items each time the view model publishes a
 * new property list.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.adapter.AssetDetailsAdapter
import com.calvodex.sdp.ondemand.asset.viewmodel.AssetDetailsViewModel
import com.calvodex.sdp.ondemand.databinding.LayoutAssetDetailsPagerItemDetailsBinding
import com.calvodex.sdp.ondemand.utils.BaseFragment

class WorkstationHardwareDetailsFragment: BaseFragment(R.layout.layout_asset_details_pager_item_details) {
    private val viewModel: AssetDetailsViewModel by activityViewModels()
    private var binding: LayoutAssetDetailsPagerItemDetailsBinding? = null
    val detailsAdapter = AssetDetailsAdapter(null)
    var assetId: String? = null

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = LayoutAssetDetailsPagerItemDetailsBinding.bind(view)

        // A missing asset_id argument throws IllegalArgumentException before any view setup.
        arguments?.getString("asset_id")?.let {
            assetId = it
        } ?: throw IllegalArgumentException("Asset Id cannot be null.")

        with(binding!!) {
            // Pull-to-refresh is off and the loading and empty views are hidden, so the card shows
            // even before data arrives.
            swipeRefresh.isEnabled = false
            loading.cardView.visibility = View.GONE
            emptyMessage.root.visibility = View.GONE
            cardView.visibility = View.VISIBLE
            recyclerView.adapter = detailsAdapter
        }

        viewModel.assetPropertiesLiveData.observe(viewLifecycleOwner) { components ->
            detailsAdapter.items.apply { clear(); addAll(components) }
            // The whole item list is replaced, so the full list is redrawn instead of single
            // changed rows.
            detailsAdapter.notifyDataSetChanged()
        }
    }
}
