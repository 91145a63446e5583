package com.calvodex.sdp.ondemand.dashboard.task

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import io.reactivex.disposables.CompositeDisposable

class TaskSummaryViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Stays alive across configuration changes because the ViewModel is scoped to this fragment.
     */
    val taskSummary = MutableLiveData<Any?>()
    private val disposables = CompositeDisposable()

    /**
     * Subscriptions added to disposables are ended here, so none outlive the ViewModel.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
        disposables.dispose()
    }
}
