/*
 * Gson model of one option for an asset UDF field, carrying its value, optional id and display
 * text, and optional cm_attributes.
 */
package com.calvodex.sdp.ondemand.asset.model

import com.google.gson.annotations.SerializedName

/**
 * value is filled from the "value" key or, when the JSON uses it instead, "name".
 */
data class AssetUdfFieldOption(
    @SerializedName(value = "value", alternate = ["name"])
    val value: String,
    @SerializedName("display_value")
    val displayValue: String?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("cm_attributes")
    val cmAttributes: CMAttributes?,
) {
    /**
     * Only txt_name is mapped from the cm_attributes object; Gson drops its other keys.
     */
    data class CMAttributes(
        @SerializedName("txt_name")
        val textName: String,
    )
}
