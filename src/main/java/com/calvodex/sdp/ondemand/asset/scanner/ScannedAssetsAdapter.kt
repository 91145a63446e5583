/*
 * Rows, one per scanned barcode. ListAdapter compares each newly submitted list with the current
 * one using diffCallback and updates only the rows that changed. Each bind captures the row's item
 * into both click listeners, which pass it to the screen's ScanCallback.
 */
package com.calvodex.sdp.ondemand.asset.scanner

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.model.ScannedBarcodeModel.ScannedBarcode
import com.calvodex.sdp.ondemand.databinding.ListItemScannedBarcodesBinding

/**
 * Rows of the barcodes scanned for adding assets. The first button shows the barcode's details, the
 * second removes it; both are handed to the screen through its ScanCallback.
 */
class ScannedAssetsAdapter(private val scanCallback: ScanCallback) :
    ListAdapter<ScannedBarcode, ScannedAssetsAdapter.ScannedBarcodeViewHolder>(diffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScannedBarcodeViewHolder {
        return ScannedBarcodeViewHolder(
            ListItemScannedBarcodesBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: ScannedBarcodeViewHolder, position: Int) {
        // Right after binding this equals position, so the item matches the row being bound.
        val item = getItem(holder.bindingAdapterPosition)
        val context = holder.itemView.context
        holder.binding.assetNameText.text = context.getString(R.string.asset_list_asset_name, item.assetName)
        holder.binding.barcodeText.text = context.getString(R.string.asset_list_asset_barcode, item.barcode)
        // These rows never show the view-more button.
        holder.binding.viewMoreButton.isVisible = false
        holder.binding.firstButton.contentDescription =
            context.getString(R.string.asset_list_view_details_content_description, item.assetName)
        holder.binding.secondButton.contentDescription =
            context.getString(R.string.asset_list_scan_again_content_description, item.assetName)
        // The item is captured at bind time. A rebind replaces both listeners, so a recycled row
        // reports only its current barcode.
        holder.binding.firstButton.setOnClickListener { scanCallback.showBarcodeDialog(item) }
        holder.binding.secondButton.setOnClickListener { scanCallback.onBarcodeRemoved(item) }
    }

    class ScannedBarcodeViewHolder(val binding: ListItemScannedBarcodesBinding) :
        RecyclerView.ViewHolder(binding.root)

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<ScannedBarcode>() {
            // Rows are identified by barcode, so a new asset name on the same barcode rebinds that
            // row instead of replacing it.
            override fun areItemsTheSame(oldItem: ScannedBarcode, newItem: ScannedBarcode): Boolean =
                oldItem.barcode == newItem.barcode

            // Any difference by == in a row with the same barcode causes a rebind.
            override fun areContentsTheSame(oldItem: ScannedBarcode, newItem: ScannedBarcode): Boolean =
                oldItem == newItem
        }
    }
}
