/*
 * Sealed type for scanned-barcode list entries: two data-free singleton markers and one barcode
 * entry that Gson can map and that can be passed through a Bundle as a Parcelable.
 */
package com.calvodex.sdp.ondemand.asset.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

sealed class ScannedBarcodeModel {
    object ViewMoreOptionModel : ScannedBarcodeModel()

    object ShowLessOptionModel : ScannedBarcodeModel()

    @Parcelize
    data class ScannedBarcode(
        @SerializedName("barcode")
        val barcode: String,

        @SerializedName("assetName")
        val assetName: String = "",

        @SerializedName("assetFormat")
        val assetFormat: String?
    ) : ScannedBarcodeModel(), Parcelable
}
