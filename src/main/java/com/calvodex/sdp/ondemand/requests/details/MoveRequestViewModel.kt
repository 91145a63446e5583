package com.calvodex.sdp.ondemand.requests.details

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.approval.viewmodel.ApprovalLazyValueProvider
import com.calvodex.sdp.ondemand.portals.model.PortalsListResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import com.calvodex.sdp.ondemand.utils.ToastMessage
import io.reactivex.disposables.CompositeDisposable

/**
 * Holds the state for moving a request to another portal: the portal list, the move result and
 * one-shot toasts.
 */
class MoveRequestViewModel(application: Application) : BaseViewModel(application) {

    private val approvalLazyProvider by lazy { ApprovalLazyValueProvider(0) }
    private val disposables = CompositeDisposable()

    val portals = MutableLiveData<List<PortalsListResponse.Portal>>()
    val portalsState = MutableLiveData<NetworkState>()
    val moveState = MutableLiveData<NetworkState>()
    /**
     * A single-shot event, so a toast is not shown again when an observer re-subscribes, for
     * example after rotation.
     */
    val toastEvent = SingleLiveEvent<ToastMessage>()

    var statusMessage: String = ""
    /**
     * Null until a move succeeds; then it holds the entity id reported after the move.
     */
    var movedEntityId: String? = null
}
