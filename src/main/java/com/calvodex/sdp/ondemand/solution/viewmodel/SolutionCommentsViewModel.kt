/*
 * View model for the paged list of solution comments. getSortedSolutionComments fetches a page
 * with an OAuth token and hands it to SortedSolutionCommentsObserver, which fills comments,
 * paginationState and hasMoreRows. deleteSolutionComment deletes a comment on the server, reports
 * progress on networkState, and then drops the comment locally through removeComment. Both methods
 * run network work on the io scheduler and deliver results on the main thread. Their subscriptions
 * are kept in disposables, which are cleared in onCleared.
 */
package com.calvodex.sdp.ondemand.solution.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.solution.model.SolutionCommentsListResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.internal.operators.single.SingleObserveOn
import io.reactivex.schedulers.Schedulers

class SolutionCommentsViewModel(application: Application) : BaseViewModel(application) {

    internal val serviceLazy by lazy { NetworkService.createSolutionCommentsListService(this) }
    private val disposables = CompositeDisposable()
    val paginationState=MutableLiveData<PaginationNetworkState>()
    val networkState=MutableLiveData<NetworkState>()
    val comments=MutableLiveData<List<SolutionCommentsListResponse.Comment>>()
    var sortOrder=""
    /**
     * Set to true by the observer only after a successful load with refresh set and append unset,
     * even when that page is empty.
     */
    var initialLoadDone=false
    /**
     * Overwritten from listInfo on every successful page.
     */
    var hasMoreRows=false
    var appendMode=false
    var listRefreshable = true
    /**
     * appendMode and listRefreshable are stored here and passed to the service. append and refresh
     * only choose the pagination state and how the observer merges the page.
     */
    fun getSortedSolutionComments(
        requestId: String,
        startIndex: Int,
        appendMode: Boolean,
        listRefreshable: Boolean,
        append: Boolean=false,
        refresh: Boolean=false,

    ) {
        this.appendMode = appendMode
        this.listRefreshable = listRefreshable
        // Both refresh and plain loads show RUNNING, and append alone shows LOADMORE. When both
        // flags are set, refresh wins.
        paginationState.postValue(
            when {
                refresh -> PaginationNetworkState.RUNNING
                append -> PaginationNetworkState.LOADMORE
                else -> PaginationNetworkState.RUNNING
            }
        )
        val oauthTokenFromIAM = getOauthTokenFromIAM()
        // The observer is added to disposables before it subscribes, so clearing in onCleared also
        // cancels this load.
        SingleObserveOn(
            SingleFlatMap(oauthTokenFromIAM) { authKey ->
                serviceLazy.getSortedSolutionComments(
                    authKey = authKey,
                    requestId = requestId,
                    startIndex = startIndex,
                    appendMode = appendMode,
                    listRefreshable = listRefreshable
                )
            }.subscribeOn(Schedulers.io()),
            AndroidSchedulers.mainThread()
        ).subscribe(SortedSolutionCommentsObserver(this, append, refresh).apply { disposables.add(this) })

    }
    fun removeComment(solutionCommentId: String) {
        this.comments.apply {
            // Works on a copy of the current list and removes only the first comment with a
            // matching id. A missing id still posts an unchanged copy, and an unset list posts
            // null.
            val updatedList = value?.toMutableList()
                ?.apply {
                    val removeIndex = indexOfFirst { it.id == solutionCommentId }
                    if (removeIndex != -1) {
                        removeAt(removeIndex)
                    }
                }?.toList()
            postValue(updatedList)

            // If list ends up empty, show empty state
            if (updatedList != null && updatedList.isEmpty()) {
                // setValue takes effect at once, while the list change above is only posted. The
                // empty state can therefore reach observers before the emptied list does.
                paginationState.setValue(
                    PaginationNetworkState.empty(
                        R.drawable.img_empty_general,
                        getString(R.string.res_0x7f131b1d_empty_message_comments)
                    )
                )
            }
        }
    }

    /**
     * Deletes the comment on the server; networkState reports the progress, and on success the
     * comment leaves the list.
     */
    fun deleteSolutionComment(solutionId: String, commentId: String) {
        if (isNetworkUnAvailableErrorThrown(networkState)) return
        networkState.value = NetworkState.RUNNING
        getOauthTokenFromIAM()
            .flatMap { ApiService.create().deleteSolutionComment(portalName, solutionId, commentId, it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                networkState.value = NetworkState.SUCCESS
                removeComment(commentId)
            }, {
                val (message, isLogout) = getError(it)
                updateError(networkState, message, isLogout)
            })
            .also { disposables.add(it) }
    }

    /**
     * Read after a list is submitted: when set, the list scrolls back to its first row once.
     */
    var shouldScrollToTop = false

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
