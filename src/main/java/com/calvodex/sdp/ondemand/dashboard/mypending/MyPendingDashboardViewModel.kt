package com.calvodex.sdp.ondemand.dashboard.mypending

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.utils.BaseViewModel

import io.reactivex.disposables.CompositeDisposable

/**
 * Holds widget state across configuration changes for MyPendingDashboardFragment.
 */
class MyPendingDashboardViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Set by the fragment from its "widget_name" argument before the view is created.
     */
    var widgetName: String? = null

    private val disposables = CompositeDisposable()

    val liveData = MutableLiveData<Status>()

    /**
     * Disposes pending subscriptions when the owning fragment is finished for good.
     */
    override fun onCleared() {
        super.onCleared()
        with(disposables) {
            clear()
            dispose()
        }
    }
}
