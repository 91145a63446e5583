/*
 * Shows scanned codes as a list of Material input chips and passes chip removals back to the
 * scanner activity. The adapter reads items straight from the scannedValues list it was given,
 * casts each one to ScannedBarcode while binding, and picks an icon and a spoken description from
 * its assetFormat string. A tap on the close icon only calls onScannedItemRemove with the bound
 * item, so changing the list and notifying the adapter is the activity's job.
 */
package com.calvodex.sdp.ondemand.asset.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.model.ScannedBarcodeModel
import com.calvodex.sdp.ondemand.asset.view.AssetsScannerActivity

/**
 * scannedValues is declared with an out projection, so the adapter can read the list but not add
 * to it; every element must be a ScannedBarcode or binding fails on the cast.
 */
class ScannedAssetsAdapter(val scannedValues: ArrayList<out Any?>, private val itemRemoveCallBack: AssetsScannerActivity) : RecyclerView.Adapter<ScannedAssetsAdapter.ScannedAssetViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScannedAssetViewHolder {
        // Inflated with attachToRoot false so that RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_input_chip, parent, false)
        return ScannedAssetViewHolder(view)
    }

    override fun getItemCount() = scannedValues.size

    override fun onBindViewHolder(holder: ScannedAssetViewHolder, position: Int) {
        // The item is looked up by the holder's binding position rather than by the position
        // argument.
        val selectedPosition = holder.bindingAdapterPosition
        val item = scannedValues[selectedPosition] as ScannedBarcodeModel.ScannedBarcode
        var assetIcon : Drawable? = null
        // An assetFormat outside the three known strings leaves the icon null, which clears any
        // icon left on a recycled chip.
        when (item.assetFormat) {
            "qr_code_format" -> assetIcon = holder.itemView.context.getDrawable(R.drawable.ic_qr_code_scanner)
            "barcode_format" -> assetIcon = holder.itemView.context.getDrawable(R.drawable.ic_barcode_scanner)
            "rfid_format" -> assetIcon = holder.itemView.context.getDrawable(R.drawable.ic_rfid_scanner)
        }
        val chip = holder.chip
        chip.chipIcon = assetIcon
        chip.text = item.barcode
        // Screen readers hear the barcode wrapped in a format-specific string, and an unknown
        // format falls back to the raw barcode.
        chip.contentDescription =
            when (item.assetFormat) {
                "qr_code_format" -> holder.itemView.context.getString(R.string.qr_code_barcode, item.barcode)
                "barcode_format" -> holder.itemView.context.getString(R.string.barcode, item.barcode)
                "rfid_format" -> holder.itemView.context.getString(R.string.rfid_barcode, item.barcode)
                else -> item.barcode
            }
        // The listener captures this item and is replaced on each bind, so a recycled chip reports
        // its current entry.
        chip.setOnCloseIconClickListener {
            itemRemoveCallBack.onScannedItemRemove(item)
        }
    }

    inner class ScannedAssetViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val chip: Chip = itemView.findViewById<Chip>(R.id.input_chip)!!
    }

    /**
     * Single callback fired when a chip's close icon is tapped, with the barcode to remove.
     */
    interface ItemRemoveCallBack {
        fun onScannedItemRemove(item: ScannedBarcodeModel.ScannedBarcode)
    }
}
