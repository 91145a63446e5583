/*
 * Declares one callback that is given the clicked asset.
 */
package com.calvodex.sdp.ondemand.asset.view

import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse

interface OnAssetClickListener {
    fun onAssetClicked(asset: AssetDetailResponse.Asset): Unit
}
