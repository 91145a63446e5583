/*
 * Lists the service requests and incidents tied to one asset, as a page of the asset details view.
 * The fragment binds its view and reads the required asset id, then hands a ListAdapter to the
 * RecyclerView. It observes the request list and its load state on a ViewModel shared at activity
 * scope. The adapter's diff callback decides which rows change when a new list arrives, and each
 * bound row gets a click listener carrying its request.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.viewmodel.AssetDetailsViewModel
import com.calvodex.sdp.ondemand.databinding.LayoutAssetDetailsPagerItemViewBinding
import com.calvodex.sdp.ondemand.databinding.ListItemAssetRequestsBinding
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.utils.BaseFragment

/**
 * Shared by every adapter instance. Rows count as the same item when their ids match, and they are
 * only re-bound when the whole objects differ by equals.
 */
private val requestDiffCallback = object : DiffUtil.ItemCallback<RequestListResponse.Request>() {
    override fun areContentsTheSame(
        oldItem: RequestListResponse.Request,
        newItem: RequestListResponse.Request
    ): Boolean {
        return oldItem == newItem
    }

    override fun areItemsTheSame(
        oldItem: RequestListResponse.Request,
        newItem: RequestListResponse.Request
    ): Boolean {
        return oldItem.id == newItem.id
    }
}

class AssetRequestFragment : BaseFragment(R.layout.layout_asset_details_pager_item_view) {

    /**
     * Scoped to the hosting activity, so every fragment in that activity that asks for this type
     * gets the same instance and its data.
     */
    val viewModel: AssetDetailsViewModel by activityViewModels()

    private var _binding: LayoutAssetDetailsPagerItemViewBinding? = null
    /**
     * Throws a NullPointerException if read before onViewCreated or after onDestroyView.
     */
    val binding get() = _binding!!

    lateinit var assetId: String

    /**
     * Created once per fragment instance and attached again to each new view, so its current list
     * is kept while only the view is recreated.
     */
    val adapter = AssetRequestDetailsAdapter()

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        _binding = LayoutAssetDetailsPagerItemViewBinding.bind(view)
        // A missing Bundle or a missing key both end here with an exception instead of leaving
        // assetId uninitialised.
        assetId = arguments?.getString("asset_id") ?: throw IllegalArgumentException("Asset Id cannot be null.")
        binding.recyclerView.adapter = adapter

        // Both observers are tied to viewLifecycleOwner, so they stop when the view is destroyed
        // and a recreated view does not add duplicates.
        viewModel.requestsLiveData.observe(viewLifecycleOwner, AssetRequestCallback(this, 0))
        viewModel.requestsLoadState.observe(viewLifecycleOwner, AssetRequestCallback(this, 1))

    }

    /**
     * An inner class, so each adapter keeps a reference to its fragment, which the click listeners
     * in onBindViewHolder pass on.
     */
    inner class AssetRequestDetailsAdapter :
        ListAdapter<RequestListResponse.Request, AssetRequestDetailsAdapter.ViewHolder>(
            AsyncDifferConfig.Builder(
                requestDiffCallback
            ).build()
        ) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val binding =
                ListItemAssetRequestsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ViewHolder(binding)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val request = getItem(position)
            // If either displayKey or its displayValue is null, the title is set to null and shows
            // as empty text.
            holder.binding.requestTitle.text = request.displayKey?.displayValue
            // Service requests get the service icon at the start edge; every other request gets
            // the incident icon. Both branches set the drawable, so a recycled row never keeps the
            // previous row's icon.
            if (request.isServiceRequest) {
                holder.binding.requestTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    holder.itemView.context.getDrawable(
                        R.drawable.ic_service_request_small
                    ), null, null, null
                )
            } else {
                holder.binding.requestTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    holder.itemView.context.getDrawable(
                        R.drawable.ic_incident_small
                    ), null, null, null
                )
            }
            // The requestCount view receives the subject, and requestStatus receives the
            // requester's name, or null when there is no requester.
            holder.binding.requestCount.text = request.subject
            holder.binding.requestStatus.text = request.requester?.name

            // A new listener is set on each bind, so a recycled row always carries the request at
            // its current position.
            holder.itemView.setOnClickListener(ClickDispatcher(3, this@AssetRequestFragment, request))
        }

        inner class ViewHolder(val binding: ListItemAssetRequestsBinding) :
            RecyclerView.ViewHolder(binding.root)
    }
}
