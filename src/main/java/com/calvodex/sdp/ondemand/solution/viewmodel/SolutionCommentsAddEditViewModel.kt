/*
 * View model behind adding and editing a solution comment. Each call checks connectivity and posts
 * RUNNING to networkState, then fetches an OAuth token. It then sends a JSON body to the API on
 * the io scheduler and handles the result on the main thread. Subscriptions go into disposables,
 * which onCleared clears so no callback outlives the view model. An edit also keeps the server's
 * version of the comment in solutionComment, and callers watch networkState for RUNNING, SUCCESS
 * or the error that updateError sets.
 */
package com.calvodex.sdp.ondemand.solution.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.solution.model.SolutionCommentsListResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import io.reactivex.disposables.CompositeDisposable

class SolutionCommentsAddEditViewModel(application: Application): BaseViewModel(application) {
    /**
     * Assigned by editSolutionComment from the server response; it stays null until then unless a
     * caller sets it.
     */
    var solutionComment: SolutionCommentsListResponse.Comment? = null
    val serviceLazy by lazy { NetworkService.createSolutionCommentsListService(this) }
    val disposables = CompositeDisposable()
    val networkState=MutableLiveData<NetworkState>()

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    companion object{
        /**
         * Nests the text and the visibility flag under one key. For example, ("Thanks", true)
         * gives {"solution_comment":{"comment":"Thanks","is_public":true}}. Gson escapes the
         * comment text, so quotes in it cannot break the JSON.
         */
        fun buildRequestBody(comment: String, isPublic: Boolean): String {
            return Gson().toJson(
                mapOf(
                    "solution_comment" to mapOf(
                        "comment" to comment,
                        "is_public" to isPublic
                    )
                )
            )
        }
    }

    /**
     * Posts a new comment on the solution; networkState reports RUNNING, then SUCCESS or the error.
     */
    fun addSolutionComment(solutionId: String, comment: String, isPublic: Boolean) {
        // The connectivity check receives networkState. When it returns true, nothing is sent and
        // RUNNING is never posted.
        if (isNetworkUnAvailableErrorThrown(networkState)) return
        networkState.postValue(NetworkState.RUNNING)
        // The token request runs first and feeds the API call through flatMap. A token failure
        // therefore skips the call and goes straight to the error handler.
        disposables.add(
            getOauthTokenFromIAM().flatMap { oAuthToken ->
                com.calvodex.sdp.ondemand.apiservice.ApiClient.getApiService().addSolutionComment(
                    getPortalName(), solutionId, buildRequestBody(comment, isPublic), oAuthToken
                )
            }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({
                    networkState.postValue(NetworkState.SUCCESS)
                }, { error ->
                    val (message, isSessionExpired) = getError(error)
                    updateError(networkState, message, isSessionExpired)
                })
        )
    }

    /**
     * Saves the edited comment; the comment returned by the server is kept in [solutionComment]
     * before SUCCESS is posted.
     */
    fun editSolutionComment(solutionId: String, commentId: String, comment: String, isPublic: Boolean) {
        if (isNetworkUnAvailableErrorThrown(networkState)) return
        networkState.postValue(NetworkState.RUNNING)
        disposables.add(
            getOauthTokenFromIAM().flatMap { oAuthToken ->
                com.calvodex.sdp.ondemand.apiservice.ApiClient.getApiService().editSolutionComment(
                    getPortalName(), solutionId, commentId, buildRequestBody(comment, isPublic), oAuthToken
                )
            }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    solutionComment = response.solutionComment
                    networkState.postValue(NetworkState.SUCCESS)
                }, { error ->
                    val (message, isSessionExpired) = getError(error)
                    updateError(networkState, message, isSessionExpired)
                })
        )
    }
}
