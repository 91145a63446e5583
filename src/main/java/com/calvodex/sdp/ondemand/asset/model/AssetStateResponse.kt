/*
 * Holds the asset states read from the JSON "state" array, together with its list_info block.
 */
package com.calvodex.sdp.ondemand.asset.model

import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.ListInfo

data class AssetStateResponse(
    @SerializedName("state")
    val states: List<AssetDetailResponse.Asset.State>,
    @SerializedName("list_info")
    val listInfo: ListInfo
)
