/*
 * Shows one RFID list that mixes two kinds of rows: paired reader devices and supported brands.
 * getItemViewType maps each RFIDModel subtype to a view-type number, onCreateViewHolder turns that
 * number into the matching holder, and onBindViewHolder fills the holder and sends clicks to the
 * fragment. rfidDiffCallback compares items only within the same subtype.
 */
package com.calvodex.sdp.ondemand.asset.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.model.RFIDModel
import com.calvodex.sdp.ondemand.asset.view.RFIDScannerDashboardFragment
import com.calvodex.sdp.ondemand.databinding.ListItemPairedDeviceBinding
import com.calvodex.sdp.ondemand.databinding.ListItemSupportedDeviceBinding

/**
 * Clicks are sent straight to the fragment's onRFIDReaderDeviceClicked and onRFIDBrandClicked
 * methods.
 */
class RFIDAdapter(val onRFIDItemInteraction: RFIDScannerDashboardFragment) :
    ListAdapter<RFIDModel, RecyclerView.ViewHolder>(rfidDiffCallback) {

    companion object {
        const val RFID_PAIRED_DEVICE_VIEW_TYPE = 1
        const val RFID_SUPPORTED_DEVICE_VIEW_TYPE = 2
    }

    /**
     * The when has no else branch, so each RFIDModel subtype must map to exactly one view type
     * here.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is RFIDModel.RFIDReaderDevice -> RFID_PAIRED_DEVICE_VIEW_TYPE
            is RFIDModel.RFIDBrandModel -> RFID_SUPPORTED_DEVICE_VIEW_TYPE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflate = LayoutInflater.from(parent.context)
        return when (viewType) {
            RFID_PAIRED_DEVICE_VIEW_TYPE -> {
                RFIDPairedDeviceViewHolder(
                    ListItemPairedDeviceBinding.bind(
                        layoutInflate.inflate(
                            R.layout.list_item_paired_device,
                            parent,
                            false
                        )
                    )
                )
            }

            RFID_SUPPORTED_DEVICE_VIEW_TYPE -> {
                RFIDSupportedDeviceHolder(
                    ListItemSupportedDeviceBinding.bind(
                        layoutInflate.inflate(
                            R.layout.list_item_supported_device,
                            parent,
                            false
                        )
                    )
                )
            }

            else -> {
                // Only the two view types from getItemViewType reach this method; any other number
                // is rejected.
                throw IllegalArgumentException("This viewType is not supported")
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Binding stops early if getItem yields null.
        val item = getItem(position) ?: return
        when (holder) {
            is RFIDPairedDeviceViewHolder -> {
                // The cast holds because the holder class was chosen from this item's subtype. If
                // the two ever disagreed, the cast would throw ClassCastException.
                item as RFIDModel.RFIDReaderDevice
                holder.binding.apply {
                    nameText.text = item.modelId
                    root.setOnClickListener {
                        onRFIDItemInteraction.onRFIDReaderDeviceClicked(item)
                    }
                }
            }

            is RFIDSupportedDeviceHolder -> {
                item as RFIDModel.RFIDBrandModel
                holder.binding.apply {
                    nameText.text = item.brandName
                    // iconRes is used as a drawable resource id.
                    iconImage.setImageResource(item.iconRes)
                    root.setOnClickListener {
                        onRFIDItemInteraction.onRFIDBrandClicked(item)
                    }
                }
            }
        }
    }

    class RFIDSupportedDeviceHolder(val binding: ListItemSupportedDeviceBinding) :
        RecyclerView.ViewHolder(binding.root) {

        companion object {
            const val defaultIndex = 0
        }
    }

    class RFIDPairedDeviceViewHolder(val binding: ListItemPairedDeviceBinding) :
        RecyclerView.ViewHolder(binding.root) {
        companion object {
            const val defaultIndex = 0
        }
    }

}

// File-private, and named apart from the package's public diffCallback (EditAssetFormAdapterKt).
private val rfidDiffCallback = object : DiffUtil.ItemCallback<RFIDModel>() {

    // Items of different subtypes are never equal. Items of the same subtype are compared with
    // equals.
    override fun areContentsTheSame(oldItem: RFIDModel, newItem: RFIDModel): Boolean {
        return if (oldItem is RFIDModel.RFIDReaderDevice && newItem is RFIDModel.RFIDReaderDevice) {
            oldItem == newItem
        } else if (oldItem is RFIDModel.RFIDBrandModel && newItem is RFIDModel.RFIDBrandModel) {
            oldItem == newItem
        } else false
    }

    override fun areItemsTheSame(
        oldItem: RFIDModel,
        newItem: RFIDModel
    ): Boolean {
        // Identity is modelId for reader devices and brandId for brands. A device and a brand
        // never match, even if their ids coincide.
        return if (oldItem is RFIDModel.RFIDReaderDevice && newItem is RFIDModel.RFIDReaderDevice) {
            oldItem.modelId == newItem.modelId
        } else if (oldItem is RFIDModel.RFIDBrandModel && newItem is RFIDModel.RFIDBrandModel) {
            oldItem.brandId == newItem.brandId
        } else false
    }
}
