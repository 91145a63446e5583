/*
 * Holds a CompositeDisposable, a lazily built ApprovalListSupplier and a LiveData slot for the
 * approval summary. onCleared clears and then disposes the subscriptions.
 */
package com.calvodex.sdp.ondemand.dashboard.approvalsummary

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calvodex.sdp.ondemand.requests.resolution.ApprovalListSupplier
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import io.reactivex.disposables.CompositeDisposable

class ApprovalSummaryViewModel(application: Application) : BaseViewModel(application) {
    private val disposables	: CompositeDisposable = CompositeDisposable()

    /**
     * The supplier is built on first access and bound to viewModelScope, which is cancelled when
     * the ViewModel is cleared.
     */
    private val approvalListSupplier by lazy {
        ApprovalListSupplier(viewModelScope)
    }

    private val _approvalSummaryLiveData : MutableLiveData<Any> = MutableLiveData()


    override fun onCleared() {
        super.onCleared()
        disposables.clear()
        // Once disposed, the container disposes anything added to it later.
        disposables.dispose()
    }
}
