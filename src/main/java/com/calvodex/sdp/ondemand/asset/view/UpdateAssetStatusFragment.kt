/*
 * Displays one page of bulk update results: a list of assets, or an empty-state message when the
 * list is empty. onCreate copies the page index, the asset list and the update response out of the
 * arguments, and onViewCreated hands them to UpdateAssetStatusAdapter. The view binding exists
 * only between onViewCreated and onDestroyView.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.os.Bundle
import android.view.View
import com.google.android.material.transition.MaterialFadeThrough
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.adapter.UpdateAssetStatusAdapter
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.asset.model.UpdateAssetResponse
import com.calvodex.sdp.ondemand.databinding.FragmentBulkOperationStatusBinding
import com.calvodex.sdp.ondemand.utils.BaseFragment

class UpdateAssetStatusFragment :
    BaseFragment(R.layout.fragment_bulk_operation_status) {

    private var binding: FragmentBulkOperationStatusBinding? = null
    /**
     * The value stays -1 until onCreate reads the arguments.
     */
    var listPosition = -1
    private lateinit var adapter: UpdateAssetStatusAdapter
    val assets = arrayListOf<AssetDetailResponse.Asset>()
    private var apiResponse: UpdateAssetResponse? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        exitTransition = MaterialFadeThrough()
        enterTransition = MaterialFadeThrough()

        // Arguments are required, so a fragment created without them throws here.
        requireArguments().apply {
            listPosition = getInt("list_position")
            apiResponse = getSerializable("api_response") as UpdateAssetResponse
            val assetsList = getSerializable("asset_list") as ArrayList<AssetDetailResponse.Asset>
            // The list is cleared first, so it always holds exactly the argument list.
            assets.clear()
            assets.addAll(assetsList)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is released so the fragment does not keep the destroyed view alive.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = FragmentBulkOperationStatusBinding.bind(view)

        adapter = UpdateAssetStatusAdapter(listPosition, assets, apiResponse)
        binding!!.apply {
            recyclerView.adapter = adapter
            // An empty list hides the recycler and fills the empty-state view with its text and
            // icon.
            if (assets.isEmpty()) {
                recyclerView.visibility = View.GONE
                emptyMessage.root.visibility = View.VISIBLE
                emptyMessage.message.text = getString(R.string.no_assets_listed)
                emptyMessage.icon.setImageResource(R.drawable.ic_empty_computer)
            }
            else {
                recyclerView.visibility = View.VISIBLE
                emptyMessage.root.visibility = View.GONE
            }

        }

    }
}
