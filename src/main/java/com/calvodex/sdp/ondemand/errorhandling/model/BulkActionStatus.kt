/*
 * Holds the outcome of one item in a bulk action as a Parcelable, so the result can be passed
 * between Android components in a Bundle or Intent.
 */
package com.calvodex.sdp.ondemand.errorhandling.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize builds the Parcel code from the constructor properties, so any property added here
 * must itself be parcelable.
 */
@Parcelize
data class BulkActionStatus(
    val moduleItemId: String?,
    val moduleDisplayId: String? = null,
    val moduleItemSubject: String? = null,
    val isServiceRequest: Boolean? = null,
    val barcode: String? = null,
    val message: String?,
    val statusCode: Int,
    val status: String,
    val taskType: String? = null,
    val assetName: String? = null,
    val assetFormat: String? = null,
) : Parcelable {

}
