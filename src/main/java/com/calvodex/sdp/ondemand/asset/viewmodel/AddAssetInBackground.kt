/*
 * Sends the selected key, the pending scanned barcodes and the edited asset fields to the barcode
 * scan endpoint. It then reports the result through addAssetState and hands the parsed response to
 * navigationEvent. An HTTP error still yields a response for navigationEvent, while any other
 * failure becomes an error state through getError and updateError.
 */
package com.calvodex.sdp.ondemand.asset.viewmodel

import com.google.gson.Gson
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.asset.buildBarcodeAssetsJson
import com.calvodex.sdp.ondemand.asset.model.AddAssetResponse
import com.calvodex.sdp.ondemand.asset.model.EditAssetDetail
import retrofit2.HttpException

internal suspend fun EditAssetViewModel.addAssetInBackground(assetFields: List<EditAssetDetail>) {
    try {
        // selectedKey is assigned in fetchAddAssetFormInBackground, so that call has to run before
        // this one.
        val parameters = buildBarcodeAssetsJson(selectedKey, pendingDetails, assetFields)
        val addAssetResponse = apiService.scanAssetBarcodes(portalName, parameters, getOAuthTokenFromIAM())
        addAssetState.postValue(NetworkState.SUCCESS)
        navigationEvent.postValue(addAssetResponse)
    } catch (exception: HttpException) {
        // The error body of a failed request is parsed as an AddAssetResponse as well
        val addAssetResponse = Gson().fromJson(exception.response()?.errorBody()?.charStream(), AddAssetResponse::class.java)
        addAssetState.postValue(NetworkState.failed(""))
        navigationEvent.postValue(addAssetResponse)
    } catch (exception: Exception) {
        val error = getError(exception)
        updateError(addAssetState, error.first, error.second)
        if (!error.second) messageEvent.postValue(error.first)
    }
}
