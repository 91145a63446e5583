/*
 * Fetches one widget's data for the SLA-violation fragment and publishes progress through
 * stateLiveData. getWidgetData first gets an OAuth token, then passes it to the repository call.
 * The results land on the main thread, where they fill dataSets and set a final state. The
 * fragment reads dataSets only after the state turns SUCCESS. Pending requests are cancelled when
 * the view model is cleared.
 */
package com.calvodex.sdp.ondemand.dashboard.slaviolated

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.utils.BaseViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class SlaViolatedRequestViewmodel(application: Application) : BaseViewModel(application) {

    private val disposables = CompositeDisposable()
    internal val repository by lazy { SlaViolatedRequestRepository() }
    val stateLiveData = MutableLiveData<NetworkState>()
    /**
     * Kept here rather than in the fragment, so the rows survive view recreation along with the
     * state.
     */
    val dataSets = arrayListOf<SlaViolatedWidgetDataResponse.Widget.DataSet>()


    fun getWidgetData(dashboardId: String, widgetId: String) {
        // When this check returns true, no request is made and the state is left as that call set
        // it.
        if(isNetworkUnAvailableErrorThrown(stateLiveData)){
            return
        }
        // Setting RUNNING before subscribing shows the loader. It also makes the state non-null,
        // so a recreated view will not start a second load.
        stateLiveData.value = NetworkState.RUNNING
        disposables.add(
            getOauthTokenFromIAM().flatMap {
                repository.fetchWidgetData(
                    dashboardId,
                    widgetId,
                    it
                )
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object :
                    DisposableSingleObserver<SlaViolatedWidgetDataResponse>() {
                    override fun onError(e: Throwable) {
                       val (message, errorFlag) = getError(e)
                       updateError(stateLiveData, message, errorFlag)
                    }

                    override fun onSuccess(response: SlaViolatedWidgetDataResponse) {
                        // A reload replaces the entries of the one before.
                        if (response.widget.dataSet != null && response.widget.dataSet?.isEmpty() == false) {
                            dataSets.clear()
                            dataSets.addAll(response.widget.dataSet!!)
                        } else {
                            dataSets.clear()
                            stateLiveData.value =
                                NetworkState.empty(getString(R.string.no_information_available))
                            return
                        }
                        // SUCCESS is set only after dataSets is filled, because the fragment reads
                        // the list as soon as it sees this status.
                        stateLiveData.value = NetworkState.SUCCESS
                    }


                }

                )
        )
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
        // Disposing cancels any request still in flight, so its callbacks no longer update state
        // after the view model is gone.
        disposables.dispose()
    }
}
