/*
 * Loads the edit form for an existing asset given as JSON. It parses the asset into the view model
 * and sets selectedKey to the asset's customer id. It then builds the form fields for the asset's
 * product type. Progress is reported through addAssetForm: RUNNING, then SUCCESS, an empty state
 * with a configuration message, or an error.
 */
package com.calvodex.sdp.ondemand.asset.viewmodel

import com.google.gson.Gson
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.asset.model.EditAssetDetail
import kotlinx.coroutines.coroutineScope

internal suspend fun loadEditAssetForm(viewModel: EditAssetViewModel, assetJson: String) {
    viewModel.addAssetForm.value = NetworkState.RUNNING

    try {
        viewModel.asset = Gson().fromJson(assetJson, AssetDetailResponse.Asset::class.java)
        viewModel.selectedKey = viewModel.asset?.customer?.id
        // If the JSON parses to no asset, this throws, and the catch below reports it through
        // updateError.
        val backendEntityName = viewModel.asset!!.productType.apiPluralName
        val editAssetDetailsFields = coroutineScope {
            getEditAssetFormFields(viewModel, viewModel.asset!!, backendEntityName)
        }

        // An empty field list still gets assigned below, alongside the configuration-error
        // message.
        if (editAssetDetailsFields.isEmpty()) viewModel.addAssetForm.value =
            NetworkState.empty(viewModel.getString(R.string.edit_asset_config_error))
        else viewModel.addAssetForm.value = NetworkState.SUCCESS

        viewModel.editAssetDetails.value = editAssetDetailsFields
    } catch (exception: Exception) {
        val error = viewModel.getError(exception)
        viewModel.updateError(viewModel.addAssetForm, error.first, error.second)
    }
}

/** The edit form's fields for the asset, built from the product type's templates. */
internal suspend fun getEditAssetFormFields(
    viewModel: EditAssetViewModel,
    asset: AssetDetailResponse.Asset,
    pluralName: String
): List<EditAssetDetail> = coroutineScope { viewModel.buildEditAssetForm(this, pluralName, asset) }
