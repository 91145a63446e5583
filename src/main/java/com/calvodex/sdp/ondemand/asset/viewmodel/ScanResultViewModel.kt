/*
 * Holds the state of a scan result screen. scanStatus reports progress and errors, and the matched
 * assets and unmatched barcodes are filled in by ScannedAssetsStatusObserver. revertAssets is the
 * one network operation, and its subscription goes into disposables, which onCleared clears and
 * disposes. After that point, any new subscription added to disposables is disposed at once.
 */
package com.calvodex.sdp.ondemand.asset.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.asset.model.ScannedBarcodeModel
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import io.reactivex.disposables.CompositeDisposable

class ScanResultViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Shared by this view model and its callers, and disposed in onCleared.
     */
    val disposables = CompositeDisposable()
    internal val apiService by lazy { ApiService.create() }
    val scanStatus = MutableLiveData<NetworkState>()

    /**
     * Nothing here clears these lists, so a second scan appends to the results of the first.
     */
    val matchedAssets = mutableListOf<AssetDetailResponse.Asset>()
    val unmatchedBarcodes = mutableListOf<ScannedBarcodeModel.ScannedBarcode>()

    val resultLiveData = MutableLiveData<Any?>()

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
        disposables.dispose()
    }

    /**
     * Undo of a bulk update: each asset is written back with its earlier values, one request after
     * the other; [onReverted] runs once all are written, and a failure is shown as the scan status.
     */
    fun revertAssets(previousAssets: List<AssetDetailResponse.Asset>, onReverted: () -> Unit) {
        // Returns before any token or update request when the network check reports no connection.
        if (isNetworkUnAvailableErrorThrown(scanStatus)) return
        // concatMapSingle sends the updates one at a time in list order. The first failure ends
        // the chain, so later assets stay unchanged. toList makes success fire only after every
        // update has completed.
        val disposable = getOauthTokenFromIAM()
            .flatMap { token ->
                io.reactivex.Observable.fromIterable(previousAssets)
                    .concatMapSingle { asset ->
                        apiService.updateAsset(
                            portalName, asset.productType.apiPluralName,
                            buildAssetRevertInputData(asset), asset.id, token
                        )
                    }
                    .toList()
            }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ onReverted() }, { error ->
                val (message, _) = getError(error)
                // Set on the main thread because of observeOn, so assigning value directly is
                // allowed.
                scanStatus.value = NetworkState.error(message)
            })
        disposables.add(disposable)
    }
}
