/*
 * Holds the state for moving a request to another portal: it loads the list of portals and sends
 * the move call, each after fetching an OAuth token from getOauthTokenFromIAM. Results come back
 * through PortalListObserver and MoveRequestObserver, which write into the LiveData fields and
 * statusMessage here. Every subscription goes into one CompositeDisposable, which is cleared when
 * the view model is cleared.
 */
package com.calvodex.sdp.ondemand.requests.details

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.approval.viewmodel.ApprovalLazyValueProvider
import com.calvodex.sdp.ondemand.portals.model.PortalsListResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import com.calvodex.sdp.ondemand.utils.ToastMessage
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.portals.buildListInfoJson
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class MoveRequestViewModel(application: Application) : BaseViewModel(application) {

    private val approvalLazyProvider by lazy { ApprovalLazyValueProvider(0) }
    private val disposables = CompositeDisposable()

    val portals = MutableLiveData<List<PortalsListResponse.Portal>>()
    val portalsState = MutableLiveData<NetworkState>()
    val moveState = MutableLiveData<NetworkState>()
    val toastEvent = SingleLiveEvent<ToastMessage>()

    /**
     * Shared both ways: the id-based moveRequest sends its current value as the move comment, and
     * MoveRequestObserver overwrites it with the server's message on success.
     */
    var statusMessage: String = ""
    /**
     * Written by MoveRequestObserver from the response; stays null until a move succeeds.
     */
    var movedEntityId: String? = null

    private val apiService by lazy { ApiService() }

    /** Loads the user's portals, the destinations a request can be moved to. */
    fun getPortalList() {
        // Stops before any request when isNetworkUnAvailableErrorThrown returns true for
        // portalsState.
        if (isNetworkUnAvailableErrorThrown(portalsState)) return
        portalsState.value = NetworkState.RUNNING
        // Network work runs on the io scheduler, and results are delivered on the main thread,
        // where the observer sets LiveData values directly.
        disposables.add(
            getOauthTokenFromIAM()
                .flatMap { apiService.getPortalsList(buildListInfoJson(), it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(PortalListObserver(this))
        )
    }

    /** Moves the request to the portal with this id, with statusMessage as the reason. */
    fun moveRequest(requestId: String, destinationPortalId: String) =
        moveRequest(requestId, mapOf("id" to destinationPortalId), statusMessage)

    /** Moves the request to the named portal with the given reason. */
    fun moveRequest(destinationPortalName: String, requestId: String, comments: String) {
        // Stored before the call so the reason stays in statusMessage until the observer replaces
        // it.
        statusMessage = comments
        moveRequest(requestId, mapOf("name" to destinationPortalName), comments)
    }

    private fun moveRequest(requestId: String, destinationPortal: Map<String, String>, comments: String) {
        if (isNetworkUnAvailableErrorThrown(moveState)) return
        moveState.value = NetworkState.RUNNING
        // Example body for request 42 moved to portal id 7:
        // {"move":{"module":{"name":"request"},"moved_entity_id":"42","portal":{"id":"7"},"comments":"..."}}.
        // The name-based overload puts {"name": ...} in place of the id.
        val inputData = Gson().toJson(
            mapOf(
                "move" to mapOf(
                    "module" to mapOf("name" to "request"),
                    "moved_entity_id" to requestId,
                    "portal" to destinationPortal,
                    "comments" to comments
                )
            )
        )
        // portalName is passed as the call's portal and is separate from the destination, which
        // travels only in the body.
        disposables.add(
            getOauthTokenFromIAM()
                .flatMap { apiService.moveRequest(portalName, inputData, it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(MoveRequestObserver(this))
        )
    }

    override fun onCleared() {
        super.onCleared()
        // clear disposes pending calls, so no observer writes into this view model after it has
        // been cleared.
        disposables.clear()
    }
}
