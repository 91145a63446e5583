/*
 * Lists scanned assets as a ListAdapter of ScannedBarcodeModel items and uses the shared
 * diffCallback to work out updates. Each ScannedBarcode gets a row with bolded name and barcode
 * labels and two buttons, while ViewMoreOptionModel and ShowLessOptionModel items get a footer
 * button. getItemViewType sorts items into these two kinds, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it in and attaches click listeners built from the
 * holder and the item.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.model.ScannedBarcodeModel
import com.calvodex.sdp.ondemand.databinding.LayoutAssetViewMoreBinding
import com.calvodex.sdp.ondemand.databinding.ListItemScannedBarcodesBinding

/**
 * The activity passed in is stored in every view holder this adapter creates.
 */
class ScannedAssetsAdapter(private val interactor: EditAssetDetailsActivity) :
    ListAdapter<ScannedBarcodeModel, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * This marks footer rows. Other rows use the base view type, which is 0 unless overridden, so
     * the two values stay distinct.
     */
    private val footerViewType = 101

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is FooterViewHolder -> {
                // The item is read by bindingAdapterPosition, not by the position argument. A
                // ViewMoreOptionModel shows the view-more text, and any other footer item shows
                // the show-less text.
                val currentFooterItem = getItem(holder.bindingAdapterPosition)
                val buttonText = if (currentFooterItem is ScannedBarcodeModel.ViewMoreOptionModel) {
                    R.string.asset_list_view_more_text
                } else {
                    R.string.asset_list_show_less_text
                }
                holder.binding.viewMoreButton.text =
                    holder.binding.viewMoreButton.context.getString(buttonText)

                // Setup click listener
                holder.binding
                    .viewMoreButton
                    .setOnClickListener(ClickDispatcher(4, currentFooterItem, holder))
            }
            is ScannedAssetViewHolder -> {
                // A row whose item is not a ScannedBarcode is left unbound.
                val item = getItem(holder.bindingAdapterPosition) as? ScannedBarcodeModel.ScannedBarcode ?: return
                val itemView = holder.itemView
                val assetName = itemView.context.getString(R.string.asset_list_asset_name, item.assetName)
                val barcode = itemView.context.getString(R.string.asset_list_asset_barcode, item.barcode)

                val assetNameText = SpannableStringBuilder(assetName)
                val barcodeText = SpannableStringBuilder(barcode)
                // Bolds the label prefix up to where the asset name starts, e.g. "Name: Laptop"
                // bolds "Name: ". If the formatted string lacks item.assetName, nothing is bolded.
                assetNameText.setSpan(
                    StyleSpan(Typeface.BOLD),
                    0,
                    assetName.lastIndexOf(item.assetName).coerceAtLeast(0),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )

                // Same prefix bolding for the barcode label, ending where item.barcode last
                // appears.
                barcodeText.setSpan(
                    StyleSpan(Typeface.BOLD),
                    0,
                    barcode.lastIndexOf(item.barcode).coerceAtLeast(0),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )

                holder.binding.assetNameText.text = assetNameText
                holder.binding.barcodeText.text = barcodeText
                val viewDetailsContentDescription =
                    itemView.context.getString(R.string.asset_list_scan_again_content_description, item.assetName)

                holder.binding.secondButton.contentDescription = viewDetailsContentDescription

                val scanAgainContentDescription =
                    itemView.context.getString(R.string.asset_list_view_details_content_description, item.assetName)

                holder.binding.firstButton.contentDescription = scanAgainContentDescription

                // The first button renames the scanned asset, the second removes it.
                holder.binding.secondButton.setOnClickListener(DeleteScannedAssetClickListener(holder, item))
                holder.binding.firstButton.setOnClickListener(ScannedAssetClickListener(holder, item))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // Every type other than footerViewType is inflated as an asset row.
        return if (viewType != footerViewType) {
            ScannedAssetViewHolder(
                ListItemScannedBarcodesBinding.inflate(
                    layoutInflater, parent, false
                ), interactor
            )
        } else {
            FooterViewHolder(LayoutAssetViewMoreBinding.inflate(layoutInflater, parent, false), interactor)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Both footer models share one view type and one layout, and only the button text set
        // during binding tells them apart.
        return if (getItem(position) is ScannedBarcodeModel.ViewMoreOptionModel || getItem(position) is ScannedBarcodeModel.ShowLessOptionModel) {
            footerViewType
        } else {
            super.getItemViewType(position)
        }
    }

    class ScannedAssetViewHolder(val binding: ListItemScannedBarcodesBinding, val interactor: EditAssetDetailsActivity) :
        RecyclerView.ViewHolder(binding.root)

    class FooterViewHolder(val binding: LayoutAssetViewMoreBinding, val interactor: EditAssetDetailsActivity) :
        RecyclerView.ViewHolder(binding.root) {

        companion object {
            const val INDEX_ZERO = 0
        }
    }
}
