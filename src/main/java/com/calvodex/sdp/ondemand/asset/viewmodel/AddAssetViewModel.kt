package com.calvodex.sdp.ondemand.asset.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.SDPSiteObject
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.asset.buildMappingFieldsQueryJson
import com.calvodex.sdp.ondemand.asset.model.AssetMappingFieldsListResponse
import com.calvodex.sdp.ondemand.asset.model.ScannedBarcodeModel.ScannedBarcode
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import kotlinx.coroutines.launch

/**
 * Holds the add-asset screen's scanned barcodes across configuration changes and loads the
 * barcode mapping fields.
 */
class AddAssetViewModel(application: Application) : BaseViewModel(application) {

    val apiService: ApiService by lazy { ApiService() }

    /** True while the scanner is running; the screen toggles it on scan pause/resume. */
    var isScanning = false

    val scannedBarcodes = ArrayList<ScannedBarcode>()

    /** A copy of scannedBarcodes, published on every change so the list can be redrawn. */
    val scannedBarcodesChanged = MutableLiveData<List<ScannedBarcode>>()

    val products = MutableLiveData<List<SDPObject>>()
    val productTypes = MutableLiveData<List<SDPObject>>()
    val sites = MutableLiveData<List<SDPSiteObject>>()
    val addAssetState = MutableLiveData<NetworkState>()
    val mappingFields = MutableLiveData<List<AssetMappingFieldsListResponse.BarcodeMappingField>>()
    val mappingFieldsState = MutableLiveData<NetworkState>()

    /** Replaces the scanned barcodes with the given codes; names and formats are not known yet. */
    fun updateScannedBarcodes(barcodes: List<String>) {
        scannedBarcodes.clear()
        barcodes.mapTo(scannedBarcodes) { ScannedBarcode(barcode = it, assetFormat = null) }
        notifyScannedBarcodesChanged()
    }

    fun notifyScannedBarcodesChanged() {
        scannedBarcodesChanged.value = ArrayList(scannedBarcodes)
    }

    fun fetchMappingFields() {
        if (isNetworkUnAvailableErrorThrown(mappingFieldsState)) return
        mappingFieldsState.value = NetworkState.RUNNING
        viewModelScope.launch {
            try {
                mappingFields.value = apiService.getAssetMappingFields(
                    portalName, buildMappingFieldsQueryJson(), getOAuthTokenFromIAM()
                ).barcodeMappingFields
                mappingFieldsState.value = NetworkState.LOADED
            } catch (e: Exception) {
                mappingFieldsState.value = NetworkState.error(e.message)
            }
        }
    }
}
