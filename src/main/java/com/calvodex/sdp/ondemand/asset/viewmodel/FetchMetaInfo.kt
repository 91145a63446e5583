/*
 * Requests meta info for one asset of a module, keyed by the asset's id and the portal name.
 */
package com.calvodex.sdp.ondemand.asset.viewmodel

import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse

internal suspend fun EditAssetViewModel.fetchMetaInfo(
    authToken: String,
    asset: AssetDetailResponse.Asset,
    moduleName: String
) = apiService.getAssetMetaInfo(portalName, moduleName, asset.id, authToken)
