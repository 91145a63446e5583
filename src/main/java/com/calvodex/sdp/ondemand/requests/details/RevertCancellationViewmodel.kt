package com.calvodex.sdp.ondemand.requests.details

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.approval.viewmodel.ApprovalLazyValueProvider
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import io.reactivex.disposables.CompositeDisposable

class RevertCancellationViewmodel(application: Application) : BaseViewModel(application) {

    lateinit var requestId: String
    lateinit var requestDisplayId: String

    val networkStateLiveData: MutableLiveData<NetworkState> = MutableLiveData()

    /**
     * Holds subscriptions so they can be disposed together.
     */
    val disposables = CompositeDisposable()

    val lazyRepository = lazy(ApprovalLazyValueProvider(25))

    // Whether a reason is mandatory when changing the request status
    val mandateReason = lazy(RequestActionListener(this, 4))

}
