package com.calvodex.sdp.ondemand.asset.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.approval.viewmodel.ApprovalLazyValueProvider
import com.calvodex.sdp.ondemand.asset.model.AssetProductMetaInfoResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import io.reactivex.disposables.CompositeDisposable

/**
 * Holds the add-product request state, its one-shot result events and the fetched product meta
 * info; the two observers below write into it.
 */
class AddProductViewModel(application: Application) : BaseViewModel(application) {
    val apiLazy = lazy(ApprovalLazyValueProvider(2))
    val addProductState = MutableLiveData<NetworkState>()
    val metaInfoState = MutableLiveData<NetworkState>()

    val productAddedEvent = SingleLiveEvent<SDPObject>()
    val errorMessageEvent = SingleLiveEvent<String>()

    /**
     * Shared by the add and meta-info calls so they can be disposed together.
     */
    val disposables = CompositeDisposable()

    /**
     * Stays null until the meta-info request succeeds.
     */
    var productMetaInfo: AssetProductMetaInfoResponse? = null
    var selectedProduct: SDPObject? = null
}
