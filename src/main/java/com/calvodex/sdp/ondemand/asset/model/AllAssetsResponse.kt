/*
 * Models a paged asset listing whose array may arrive under assets, workstations or mobiles and
 * lands in assetsList beside list_info.
 */
package com.calvodex.sdp.ondemand.asset.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.ListInfo

data class AllAssetsResponse(
    @SerializedName(value = "assets",alternate = ["workstations","mobiles"])
    val assetsList: List<AssetDetailResponse.Asset>,
    @SerializedName("list_info")
    val listInfo: ListInfo,
    @SerializedName("response_status")
    val responseStatus: JsonElement
)
