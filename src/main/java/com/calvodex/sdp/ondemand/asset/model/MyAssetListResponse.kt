/*
 * Gson-mapped asset list response that reuses AssetDetailResponse.Asset entries, with paging info
 * and a response status kept as raw JSON of any shape.
 */
package com.calvodex.sdp.ondemand.asset.model

import androidx.annotation.Keep
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.ListInfo

@Keep
data class MyAssetListResponse(
    @SerializedName(value = "assets", alternate = ["workstations", "mobiles"])
    val assetsList: List<AssetDetailResponse.Asset>,
    @SerializedName("list_info")
    val listInfo: ListInfo,
    @SerializedName("response_status")
    var responseStatus: JsonElement
)
