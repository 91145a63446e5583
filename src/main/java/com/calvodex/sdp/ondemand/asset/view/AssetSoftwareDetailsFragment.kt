/*
 * Shows the installed software of one asset as a list. When the view is created, it binds the
 * shared layout and attaches one adapter. It also registers two observers on the activity-scoped
 * AssetDetailsViewModel: one for the software list and one for its load state. Each observer is an
 * AssetSoftwareDetailsHandler built with this fragment and a distinct index, 0 or 1. The adapter
 * keeps its rows in a plain list of Any and casts each row to WorkStationSoftwareResponse.Software
 * when binding.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.model.WorkStationSoftwareResponse
import com.calvodex.sdp.ondemand.asset.viewmodel.AssetDetailsViewModel
import com.calvodex.sdp.ondemand.databinding.LayoutAssetDetailsPagerItemViewBinding
import com.calvodex.sdp.ondemand.databinding.ListItemAssetSoftwareBinding
import com.calvodex.sdp.ondemand.utils.BaseFragment
import com.calvodex.sdp.ondemand.utils.orDefault

class AssetSoftwareDetailsFragment : BaseFragment(R.layout.layout_asset_details_pager_item_view) {

    var layoutBinding: LayoutAssetDetailsPagerItemViewBinding? = null

    private val viewModel: AssetDetailsViewModel by activityViewModels()

    lateinit var assetId: String

    /**
     * Created once per fragment instance, so the same adapter and its rows are reattached whenever
     * the view is recreated.
     */
    val softwareAdapter by lazy {
        SoftwareDetailsAdapter()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding once the view is gone stops the fragment from keeping the old view
        // tree; any layoutBinding!! after this point throws.
        layoutBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        layoutBinding = LayoutAssetDetailsPagerItemViewBinding.bind(view)
        // A missing asset_id argument fails fast with IllegalArgumentException instead of leaving
        // the lateinit property unset.
        assetId = arguments?.getString("asset_id")
            ?: throw IllegalArgumentException("Asset Id cannot be null.")
        layoutBinding!!.recyclerView.adapter = softwareAdapter
        // Both observers are tied to viewLifecycleOwner, so they stop with the view and are
        // registered again when the view is recreated.
        viewModel.softwaresLiveData.observe(
            viewLifecycleOwner,
            AssetSoftwareDetailsHandler(this, 0)
        )
        viewModel.softwaresLoadState.observe(
            viewLifecycleOwner,
            AssetSoftwareDetailsHandler(this, 1)
        )
    }

    inner class SoftwareDetailsAdapter :
        RecyclerView.Adapter<SoftwareDetailsAdapter.ViewHolder>() {
        val list by lazy(LazyThreadSafetyMode.NONE) {
            ArrayList<Any>()
        }

        inner class ViewHolder(val binding: ListItemAssetSoftwareBinding) :
            RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                ListItemAssetSoftwareBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
            )
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = list[position]
            holder.binding.apply {
                (item as WorkStationSoftwareResponse.Software).let {
                    softwareVersion.text = it.software.name
                    softwareName.text = String.format(
                        getString(R.string.asset_installed_software_version_num),
                        it.license.orDefault(getString(R.string.undefined_yet))
                    )
                    softwareStatus.text = String.format(
                        getString(R.string.asset_installed_software_version),
                        it.version.orDefault("-")
                    )
                }
            }
        }

    }
}
