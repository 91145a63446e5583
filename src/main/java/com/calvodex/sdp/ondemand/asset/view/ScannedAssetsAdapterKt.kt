/*
 * Defines how the scanned-assets ListAdapter matches old and new items when diffing. @file:JvmName
 * sets the Java-visible class name that holds diffCallback.
 */
@file:JvmName("ScannedAssetsAdapterKt")

package com.calvodex.sdp.ondemand.asset.view

import androidx.recyclerview.widget.DiffUtil
import com.calvodex.sdp.ondemand.asset.model.ScannedBarcodeModel

val diffCallback =
    object : DiffUtil.ItemCallback<ScannedBarcodeModel>() {
        // Contents are compared with equals, so any difference that equals detects causes the row
        // to be rebound.
        override fun areContentsTheSame(oldItem: ScannedBarcodeModel, newItem: ScannedBarcodeModel): Boolean {
            return oldItem == newItem
        }

        override fun areItemsTheSame(oldItem: ScannedBarcodeModel, newItem: ScannedBarcodeModel): Boolean {
            // Scanned entries count as the same item when their barcodes match. Any two view-more
            // footers match each other, as do any two show-less footers. Swapping a view-more
            // footer for a show-less one counts as a removal plus an insertion.
            return if (oldItem is ScannedBarcodeModel.ScannedBarcode && newItem is ScannedBarcodeModel.ScannedBarcode) {
                oldItem.barcode == newItem.barcode
            } else if (oldItem is ScannedBarcodeModel.ViewMoreOptionModel && newItem is ScannedBarcodeModel.ViewMoreOptionModel) {
                true
            } else if (oldItem is ScannedBarcodeModel.ShowLessOptionModel && newItem is ScannedBarcodeModel.ShowLessOptionModel) {
                true
            } else {
                false
            }
        }
    }
