package com.calvodex.sdp.ondemand.requests.details

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.requests.templates.model.RequestTemplateListResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

/**
 * Backs RequestRecreateDialog: checks that the user can use a default request template (of the
 * given customer, for MSP portals) before a closed request is recreated as a new one.
 */
class RequestRecreateViewmodel(application: Application) : BaseViewModel(application) {

    val networkState = MutableLiveData<NetworkState>()

    // The default template found by the check; the dialog keeps its id and name.
    val templateEvent = SingleLiveEvent<RequestTemplateListResponse.RequestTemplate>()

    val disposables = CompositeDisposable()

    val lazyProvider = lazy { ApiService.create() }

    /**
     * SUCCESS after templateEvent carries the default template; EMPTY when no default template is
     * available to the user, so the dialog falls back to choosing a template.
     */
    fun checkAccessToDefaultTemplate(customerId: String) {
        if (isNetworkUnAvailableErrorThrown(networkState)) {
            return
        }
        networkState.value = NetworkState.LOADING
        val templatesCall = RequesterDetailsUpdater(2, this, customerId)
        val observer = getOauthTokenFromIAM()
            .flatMap {
                @Suppress("UNCHECKED_CAST")
                templatesCall.invoke(it) as Single<RequestTemplateListResponse>
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<RequestTemplateListResponse>() {
                override fun onSuccess(response: RequestTemplateListResponse) {
                    val template = response.requestTemplates.firstOrNull()
                    if (template == null) {
                        networkState.value = NetworkState.EMPTY
                    } else {
                        templateEvent.value = template
                        networkState.value = NetworkState.SUCCESS
                    }
                }

                override fun onError(e: Throwable) {
                    val (message, isNetworkError) = getError(e)
                    updateError(networkState, message, isNetworkError)
                }
            })
        disposables.add(observer)
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }
}
