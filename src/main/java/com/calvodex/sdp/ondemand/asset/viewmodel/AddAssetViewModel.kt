package com.calvodex.sdp.ondemand.asset.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.SDPSiteObject
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.asset.buildBarcodeAssetsJson
import com.calvodex.sdp.ondemand.asset.buildMappingFieldsQueryJson
import com.calvodex.sdp.ondemand.asset.model.AssetFieldType
import com.calvodex.sdp.ondemand.asset.model.AssetMappingFieldsListResponse
import com.calvodex.sdp.ondemand.asset.model.EditAssetDetail
import com.calvodex.sdp.ondemand.asset.model.ScannedBarcodeModel.ScannedBarcode
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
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

    /** The product, product type (its tree node, which names the type's API plural) and site picked in the choosers. */
    val products = MutableLiveData<SDPObject?>()
    val productTypes = MutableLiveData<SDPObjectFaFr>()
    val sites = MutableLiveData<SDPSiteObject>()
    val addAssetState = MutableLiveData<NetworkState>()
    val mappingFields = MutableLiveData<List<AssetMappingFieldsListResponse.BarcodeMappingField>>()
    val mappingFieldsState = MutableLiveData<NetworkState>()

    /** Replaces the scanned barcodes with the given codes, each named by its code as the scanners do; formats are not known yet. */
    fun updateScannedBarcodes(barcodes: List<String>) {
        scannedBarcodes.clear()
        barcodes.mapTo(scannedBarcodes) { ScannedBarcode(barcode = it, assetName = it, assetFormat = null) }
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

    /** Adds one asset per scanned barcode with the picked product type and the given product, site, location and comments. */
    fun addAssets(product: SDPObject, site: SDPSiteObject?, location: String?, comments: String?) {
        if (isNetworkUnAvailableErrorThrown(addAssetState)) return
        addAssetState.value = NetworkState.RUNNING
        val fields = listOf(field("product_type", productTypes.value), field("product", product), field("site", site),
            field("location", location, AssetFieldType.TEXT_SINGLE_LINE), field("state_history_comments", comments, AssetFieldType.TEXT_MULTI_LINE))
        viewModelScope.launch {
            try {
                val inputData = buildBarcodeAssetsJson(appDelegate.getSelectedCustomer(), scannedBarcodes, fields)
                apiService.scanAssetBarcodes(portalName, inputData, getOAuthTokenFromIAM())
                addAssetState.value = NetworkState.SUCCESS
            } catch (e: Exception) {
                val error = getError(e)
                updateError(addAssetState, error.first, error.second)
            }
        }
    }

    private fun field(key: String, value: Any?, type: AssetFieldType = AssetFieldType.PICK_LIST) =
        EditAssetDetail(key, value as? String, value, type, key, false)
}
