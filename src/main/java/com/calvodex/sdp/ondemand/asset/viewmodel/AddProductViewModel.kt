/*
 * Backs the add-product form by loading product meta info and sending new products. It reports
 * progress through two NetworkState LiveData fields, plus one-shot events for the created product
 * and for error messages. Each request first obtains an OAuth token, then calls ApiService on an
 * IO thread and delivers the result to its own observer on the main thread. Those observers write
 * back into this view model's fields. productType must be set before addProduct runs, or the
 * lateinit read throws.
 */
package com.calvodex.sdp.ondemand.asset.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.approval.viewmodel.ApprovalLazyValueProvider
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.asset.model.AssetProductMetaInfoResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class AddProductViewModel(application: Application) : BaseViewModel(application) {
    val apiLazy = lazy(ApprovalLazyValueProvider(2))
    val addProductState = MutableLiveData<NetworkState>()
    val metaInfoState = MutableLiveData<NetworkState>()

    val productAddedEvent = SingleLiveEvent<SDPObject>()
    val errorMessageEvent = SingleLiveEvent<String>()

    /**
     * Holds both request subscriptions. Clearing it in onCleared disposes any request still
     * running, so its observer no longer writes into this view model.
     */
    val disposables = CompositeDisposable()

    /**
     * Stays null until the meta info request succeeds.
     */
    var productMetaInfo: AssetProductMetaInfoResponse? = null
    var selectedProduct: SDPObject? = null

    /**
     * The product type the new product belongs to; set from the fragment's arguments.
     */
    lateinit var productType: SDPObject

    /**
     * Each read forces the lazy value and casts it to ApiService.
     */
    internal val apiService: ApiService
        get() = apiLazy.value as ApiService

    /**
     * Fetches the product meta info, which tells the form which fields (such as cost) exist.
     */
    fun getProductMetaInfo() {
        // When the network check reports unavailable, the request is skipped and LOADING is never
        // set.
        if (isNetworkUnAvailableErrorThrown(metaInfoState)) return
        metaInfoState.value = NetworkState.LOADING
        disposables.add(
            getOauthTokenFromIAM()
                .flatMap { apiService.getAssetProductMetaInfo(getPortalName(), it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(AddProductMetaInfoObserver(this))
        )
    }

    /**
     * Creates a product of [productType]; empty optional values are not sent.
     */
    fun addProduct(name: String, partNo: String, manufacturer: String, cost: String) {
        if (isNetworkUnAvailableErrorThrown(addProductState)) return
        // Example: name "Pump", an empty part number and manufacturer, and cost "12" build
        // {"product":{"name":"Pump","cost":"12","product_type":{"id":<productType id>}}}.
        val product = JsonObject().apply {
            addProperty("name", name)
            if (partNo.isNotEmpty()) addProperty("part_no", partNo)
            if (manufacturer.isNotEmpty()) addProperty("manufacturer", manufacturer)
            if (cost.isNotEmpty()) addProperty("cost", cost)
            add("product_type", JsonObject().apply { addProperty("id", productType.id) })
        }
        val inputData = JsonObject().apply { add("product", product) }.toString()
        addProductState.value = NetworkState.LOADING
        disposables.add(
            getOauthTokenFromIAM()
                .flatMap { apiService.addProduct(getPortalName(), inputData, it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(AddProductObserver(this))
        )
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
}
