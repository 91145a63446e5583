package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.databinding.RowScannedItemBinding

/**
 * Shows the scanned values of a barcode scanner screen as a row each, with a button that asks the
 * listener to remove the value. The list is the screen's own; the screen changes it and notifies.
 */
class ScannedBarcodesAdapter(
    private val scannedBarcodes: List<String>,
    private val listener: OnBarcodeRemoveListener
) : RecyclerView.Adapter<ScannedBarcodesAdapter.ScannedBarcodeViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScannedBarcodeViewHolder {
        val binding = RowScannedItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ScannedBarcodeViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ScannedBarcodeViewHolder, position: Int) {
        holder.binding.tvScannedValue.text = scannedBarcodes[position]
        holder.binding.ivRemove.setOnClickListener {
            // The position is read at click time, as earlier removals shift the rows.
            val currentPosition = holder.bindingAdapterPosition
            if (currentPosition != RecyclerView.NO_POSITION) {
                listener.removeScannedBarcode(currentPosition)
            }
        }
    }

    override fun getItemCount(): Int = scannedBarcodes.size

    class ScannedBarcodeViewHolder(val binding: RowScannedItemBinding) : RecyclerView.ViewHolder(binding.root)

    interface OnBarcodeRemoveListener {
        fun removeScannedBarcode(position: Int)
    }
}
