/*
 * Holds the comment list of one task and runs the calls that list, fetch details, add, edit and
 * delete. Each call checks the network, sets its LiveData to running, obtains an OAuth token from
 * getOauthTokenFromIAM and runs the request on the io scheduler. The result is handed on the main
 * thread to a dedicated observer that updates comments and the state LiveData. Three separate
 * states keep list paging, saving and deleting apart, and itemChangedEvent carries the index of a
 * single row that changed in place. Every subscription goes into disposables, which onCleared
 * disposes.
 */
package com.calvodex.sdp.ondemand.task.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.ConversationNetworkState
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.attachments.model.DeleteDataResponse
import com.calvodex.sdp.ondemand.task.adapter.SDPTaskCommentModel
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import com.calvodex.sdp.ondemand.R
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class TaskCommentsViewModel(application: Application):BaseViewModel(application){
    /**
     * Built on first access and cast to ApiService.
     */
    val apiService: ApiService by lazy { RepositoryFactory(this, 2).invoke() as ApiService }
    val disposables = CompositeDisposable()
    /**
     * Paging state of the list: RUNNING, LOADMORE, SUCCESS, empty placeholder or error.
     */
    val paginationState = MutableLiveData<PaginationNetworkState>()
    /**
     * Shared by add and edit, so one save indicator covers both.
     */
    val saveNetworkState = MutableLiveData<NetworkState>()
    val deleteNetworkState = MutableLiveData<NetworkState>()
    /**
     * Replaced whole on page load and delete; individual rows are mutated in place on edit and
     * detail fetch.
     */
    val comments = MutableLiveData<ArrayList<SDPTaskCommentModel>>()
    /**
     * Index of a row that was mutated in place.
     */
    val itemChangedEvent = SingleLiveEvent<Int>()
    /**
     * Copied from the last page's list info by GetTaskCommentsObserver.
     */
    var hasMoreRows = false
    /**
     * Set true when a first page replaced the list; nothing here resets it.
     */
    var isRefreshed = false
    /**
     * Ids whose details were requested; each id is added at most once and is removed when its
     * comment is deleted.
     */
    val removedIds = arrayListOf<String>()

    companion object{
        @JvmStatic
        fun toCommentRequestBody(comment: String):String{
            val requestBody = mapOf("task_comment" to mapOf("comment" to comment))
            return Gson().toJson(requestBody)
        }
    }

    /**
     * Linear scan by id that returns the first match or -1; comments must already hold a value,
     * since a null list throws here.
     */
    fun indexOfComment(id:String):Int{
        comments.value!!.let {
            for((index, comment) in it.withIndex()){
                if(comment.taskComment.id == id){
                    return index
                }
            }
        }
        return -1
    }

    /**
     * Unknown ids are ignored; otherwise the row's state is replaced and its index is emitted.
     */
    fun updateCommentState(id:String, state: ConversationNetworkState){
        val index = indexOfComment(id)
        if(index != -1){
            val comments  = this.comments.value!!
            val comment = comments[index]
            comment.networkState = state
            itemChangedEvent.setValue(index)
        }
    }

    /**
     * Loads one page of the task's comments from startIndex; under a request or a change the
     * module's task comments are read, otherwise the standalone task's. A load-more appends the
     * page to the comments already listed.
     */
    fun getTaskComments(startIndex: Int, requestId: String?, changeId: String?, taskId: String, isLoadMore: Boolean) {
        // When offline, nothing is requested.
        if (isNetworkUnAvailableErrorThrown(paginationState, isLoadMore)) return
        paginationState.value = if (isLoadMore) PaginationNetworkState.LOADMORE else PaginationNetworkState.RUNNING
        val inputData = Gson().toJson(
            mapOf("list_info" to mapOf("start_index" to startIndex, "row_count" to 50, "sort_order" to "desc"))
        )
        val observer = getOauthTokenFromIAM().flatMap { oauthToken ->
            when {
                requestId != null -> apiService.getModuleTaskComments(portalName, "requests", requestId, taskId, inputData, oauthToken)
                changeId != null -> apiService.getModuleTaskComments(portalName, "changes", changeId, taskId, inputData, oauthToken)
                else -> apiService.getTaskComments(portalName, taskId, inputData, oauthToken)
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(GetTaskCommentsObserver(this, isLoadMore))
        disposables.add(observer)
    }

    /**
     * Fetches the full body of one listed comment; its row shows the loading state meanwhile.
     */
    fun getTaskCommentDetails(taskId: String, commentId: String) {
        // When offline, the row is marked failed at once instead of entering RUNNING.
        if (!isNetworkAvailable()) {
            updateCommentState(commentId, ConversationNetworkState.failed(getString(R.string.no_internet)))
            return
        }
        // Recorded only once, however often the same comment's details are fetched.
        if (!removedIds.contains(commentId)) removedIds.add(commentId)
        updateCommentState(commentId, ConversationNetworkState.RUNNING)
        val observer = getOauthTokenFromIAM()
            .flatMap { oauthToken -> apiService.getTaskComment(portalName, taskId, commentId, oauthToken) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(GetTaskCommentDetailsObserver(this, commentId))
        disposables.add(observer)
    }

    /** Adds a comment to the task, under its request or change when it has one. */
    fun addTaskComments(requestId: String?, changeId: String?, taskId: String?, comment: String) {
        // The add request body is built by TaskCommentRequest from the raw text.
        if (isNetworkUnAvailableErrorThrown(saveNetworkState)) return
        saveNetworkState.value = NetworkState.RUNNING
        val observer = getOauthTokenFromIAM()
            .flatMap { oauthToken ->
                TaskCommentRequest(this, comment, requestId, taskId, changeId).invoke(oauthToken) as Single<AddTaskComments>
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(AddTaskCommentsObserver(this))
        disposables.add(observer)
    }

    /** Replaces the text of one of the task's comments. */
    fun editTaskComments(requestId: String?, changeId: String?, taskId: String?, commentId: String, comment: String) {
        if (isNetworkUnAvailableErrorThrown(saveNetworkState)) return
        saveNetworkState.value = NetworkState.RUNNING
        // Edit builds its JSON body here, once, before the token is obtained.
        val body = toCommentRequestBody(comment)
        val observer = getOauthTokenFromIAM()
            .flatMap { oauthToken ->
                when {
                    // Every branch dereferences taskId, so it must not be null when editing.
                    requestId != null -> apiService.updateTaskComment(portalName, "requests", requestId, taskId!!, commentId, body, oauthToken)
                    changeId != null -> apiService.updateTaskComment(portalName, "changes", changeId, taskId!!, commentId, body, oauthToken)
                    else -> apiService.updateStandaloneTaskComment(portalName, taskId!!, commentId, body, oauthToken)
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(EditTaskCommentsObserver(this))
        disposables.add(observer)
    }

    /** Deletes one of the task's comments, under its request or change when it has one. */
    fun deleteTaskComments(requestId: String?, changeId: String?, taskId: String?, commentId: String) {
        // Uses its own deleteNetworkState, so a delete can run while a save is shown.
        if (isNetworkUnAvailableErrorThrown(deleteNetworkState)) return
        deleteNetworkState.value = NetworkState.RUNNING
        val observer = getOauthTokenFromIAM()
            .flatMap { oauthToken ->
                TaskCommentRequest(requestId, this, commentId, taskId, changeId).invoke(oauthToken) as Single<DeleteDataResponse>
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(DeleteTaskCommentsObserver(this, commentId))
        disposables.add(observer)
    }

    override fun onCleared() {
        super.onCleared()
        // clear() disposes the pending calls; dispose() also disposes anything added afterwards.
        disposables.clear()
        disposables.dispose()
    }

    /**
     * Read after a list is submitted: when set, the list scrolls back to its first row once.
     */
    var shouldScrollToTop = false
}
