/*
 * Returns the allowed transitions for an existing asset by its id, filtered by the given key and
 * value, straight from the API service.
 */
package com.calvodex.sdp.ondemand.asset.viewmodel

import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse

internal suspend fun getEditAssetFormTransitions(
    viewModel: EditAssetViewModel,
    pluralName: String,
    asset: AssetDetailResponse.Asset,
    filterKey: String,
    filterValue: String
) = viewModel.apiService.getAssetAllowedTransitions(
    viewModel.getPortalName(),
    pluralName,
    asset.id,
    filterKey,
    filterValue
)
