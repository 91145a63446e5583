/*
 * Loads the add-asset form by recording the selected customer, fetching the barcode mapping
 * fields, shortening the pending scanned barcode list and building default edit fields from the
 * mappings. Both lists are posted before addAssetForm is marked successful, and any exception is
 * mapped into addAssetForm instead.
 */
package com.calvodex.sdp.ondemand.asset.viewmodel

import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.asset.buildMappingFieldsQueryJson
import com.calvodex.sdp.ondemand.asset.model.EditAssetDetail
import com.calvodex.sdp.ondemand.asset.model.ScannedBarcodeModel

internal suspend fun EditAssetViewModel.fetchAddAssetFormInBackground() {

    try {
        selectedKey = appDelegate.getSelectedCustomer()
        val parameters = buildMappingFieldsQueryJson()
        val oAuthToken = getOAuthTokenFromIAM()
        val barcodeMappingFields = apiService.getAssetMappingFields(portalName, parameters, oAuthToken)
        val editAssetDetails = arrayListOf<EditAssetDetail>()
        val formDetailsList = mutableListOf<ScannedBarcodeModel>()

        // More than five entries: show the first four followed by a "view more" option
        if (pendingDetails.size > 5) {
            // With 7 pending entries this gives entries 0 to 3 plus the view-more row, five rows
            // in all, while exactly 5 entries take the else branch and are all shown.
            formDetailsList.addAll(pendingDetails.subList(0, 4))
            formDetailsList.add(ScannedBarcodeModel.ViewMoreOptionModel)
        } else {
            formDetailsList.addAll(pendingDetails)
        }

        populateDefaultDetails(editAssetDetails, barcodeMappingFields.barcodeMappingFields)

        formDetails.postValue(formDetailsList)
        // The qualified this is needed because the local editAssetDetails list shadows the view
        // model's property.
        this@fetchAddAssetFormInBackground.editAssetDetails.postValue(editAssetDetails)
        addAssetForm.postValue(NetworkState.SUCCESS)
    } catch (exception: Exception) {
        val error = getError(exception)
        updateError(addAssetForm, error.first, error.second)
    }
}
