/*
 * Keeps a paged list of conversation rows for one module item, loads each row's detail or note on
 * demand, and reports progress through LiveData and single-shot events. getConversations fetches
 * 30 rows per page; a first page (startIndex 1) cancels pending row fetches and empties the list,
 * then appends rows marked NOT_LOADED. getConversationDetails and getNotesDetails fill one row by
 * position, moving it through RUNNING to SUCCESS, failed or logout, and emit that position on
 * itemChangeEvent. deleteReply removes a conversation through DeleteConversationObserver. Page
 * loads and deletes live in disposables and row fetches in rowDisposables; onCleared cancels both.
 */
package com.calvodex.sdp.ondemand.conversation.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.calvodex.sdp.ondemand.R
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.ConversationNetworkState
import com.calvodex.sdp.ondemand.apiservice.ConversationStatus
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.conversation.model.ConversationDetailResponse
import com.calvodex.sdp.ondemand.conversation.model.ConversationResponse
import com.calvodex.sdp.ondemand.conversation.model.NoteDetailsResponse
import com.calvodex.sdp.ondemand.conversation.model.SDPConversationModel
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class ConversationViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Progress of deletes, written by deleteReply and DeleteConversationObserver;
     * networkStateLiveData is its read-only view.
     */
    val networkState = MutableLiveData<NetworkState>()
    val networkStateLiveData: LiveData<NetworkState> = networkState

    var isFirstLoad = true
    var isLoading = false
    /**
     * Set from listInfo.hasMoreRows on every successful page, including an empty one.
     */
    var hasMoreData = false
    var moduleName: String? = null
    /**
     * getConversations takes these values as arguments and does not read the fields.
     */
    var isRequesterView = false
    var moduleId: String? = null
    var showApprovalComments = false
    var conversationId: String? = null
    var isNoteView = false

    // Load state the conversation list reads: a first load or a refresh shows the full-screen
    // loader; both end when a first page lands.
    var isInitialLoad = true
    var isRefreshing = false

    // Screen state the conversation list keeps here from its launching intent (read back when it
    // opens the reply, recreate and attachment screens), under the names the screen uses.
    /** Display id of the request or change. */
    var moduleDisplayId: String? = null
    /** "can_requester_Reopen_as_new_request" of the request. */
    var hasError: Boolean = false
    /** "request_type": true for a service request. */
    var isNetworkError: Boolean = false
    /** Template id of the request. */
    var lastErrorMessage: String? = null
    /** Template name of the request. */
    var lastSearchText: String? = null
    /** "emergency_change" of the change. */
    var isSearchActive: Boolean = false
    /**
     * Rows indexed by the position that itemChangeEvent carries; cleared on a first page, appended
     * per page, and shrunk by one on a successful delete.
     */
    val conversationModels = ArrayList<SDPConversationModel>()

    /**
     * Built on first access with the portal name of that moment; lazy keeps that client for the
     * life of the view model.
     */
    val apiService: Lazy<ApiService> = lazy { com.calvodex.sdp.ondemand.apiservice.ApiClient.getClient(getPortalName()).create(ApiService::class.java) }

    // LiveData Event to notify the UI about an item change so that
    // the recycler view can update itself
    val itemChangeEvent = SingleLiveEvent<Int>()
    val itemChangeLiveData: LiveData<Int> = itemChangeEvent

    /**
     * Carries the message of a failed delete, posted by DeleteConversationObserver.
     */
    val errorEvent = SingleLiveEvent<String>()

    /**
     * RUNNING for a first page, LOADMORE for later pages, then SUCCESS, empty or the state set by
     * updateError.
     */
    val paginationState = MutableLiveData<PaginationNetworkState>()
    val paginationLiveData: LiveData<PaginationNetworkState> = paginationState
    var currentPortal: SDPObject? = null

    /**
     * Holds page loads and deletes; nothing but onCleared clears it.
     */
    val disposables = CompositeDisposable()

    // Per-row detail and note fetches, kept apart so a first-page load can cancel only these.
    private val rowDisposables = CompositeDisposable()

    /**
     * Disposing the composites cancels every pending request, so no callback writes into the list
     * after the view model is gone.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
        disposables.dispose()
        rowDisposables.dispose()

    }

    /**
     * The position is captured and reused in both callbacks, so it must index conversationModels;
     * a first-page load and deleteReply clear rowDisposables so these callbacks cannot land after
     * rows are rebuilt or shifted.
     */
    fun getConversationDetails(position: Int, conversationId: String, module: String, moduleId: String, isNoteView: Boolean) {
        // Offline, the row shows NO_NETWORK with a message and icon and no request is made.
        if (isNetworkAvailable().not()) {
            conversationModels[position].networkStatus =
                ConversationNetworkState(ConversationStatus.NO_NETWORK, getString(R.string.no_network_connection), R.drawable.ic_no_internet_connection)
            // setValue is used here, so this method must run on the main thread.
            itemChangeEvent.setValue(position)
            return
        }
        conversationModels[position].networkStatus = ConversationNetworkState.RUNNING
        itemChangeEvent.setValue(position)
        // The token lookup is passed as a function so the repository fetches the token itself; the
        // work runs on the io scheduler and results arrive on the main thread.
        val disposable =
            (ConversationsRepository.fetchConversations(
                apiService.value,
                getPortalName(),
                ::getOauthTokenFromIAM,
                conversationId,
                module,
                moduleId,
                isNoteView
            ) as io.reactivex.Single<ConversationDetailResponse.Notification>).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<ConversationDetailResponse.Notification>() {
                    override fun onError(throawable: Throwable) {
                        // getError yields the message and whether the failure was unauthorized;
                        // unauthorized becomes a logout state, anything else a failed state, both
                        // carrying the message.
                        val (errorMessage, isUnauthorized) = getError(throawable)

                        val networkState =
                            if (isUnauthorized)
                                ConversationNetworkState.logout(errorMessage)
                            else ConversationNetworkState.failed(errorMessage)
                        conversationModels[position].networkStatus = networkState

                        itemChangeEvent.postValue(position)
                    }

                    override fun onSuccess(conversation: ConversationDetailResponse.Notification) {
                        // Detail is stored before the status, so when the row redraws on SUCCESS
                        // its detail is already present.
                        conversationModels[position].conversationDetail = conversation
                        conversationModels[position].networkStatus = ConversationNetworkState.SUCCESS
                        itemChangeEvent.postValue(position)
                    }

                })
        // Kept with the row fetches so a first-page load or a delete cancels it.
        rowDisposables.add(disposable)
    }

    /**
     * Any startIndex above 1, such as 31 after a first page of 30, is a load-more: the list is
     * kept and LOADMORE is shown instead of RUNNING.
     */
    fun getConversations(module: String, startIndex: Int, moduleId: String, isRequesterView: Boolean, showApprovalComments: Boolean) {
        val isLoadMore = startIndex > 1

        // When the helper reports no network it has already handled the error, and nothing else
        // happens.
        if (isNetworkUnAvailableErrorThrown(paginationState, isLoadMore))
            return

        val listInfoString = buildListInfoJson(startIndex, 30, isRequesterView = isRequesterView, showApprovalComments = showApprovalComments)
        // The list and pending row fetches are dropped before the request, so old rows disappear
        // at once and no old callback writes into new rows.
        if (startIndex == 1) {
            rowDisposables.clear()
            conversationModels.clear()
            paginationState.setValue(PaginationNetworkState.RUNNING)
        } else
            paginationState.setValue(PaginationNetworkState.LOADMORE)

        // The token is fetched first and flatMap feeds it into the list call, so a token failure
        // reaches onError just as a list failure does.
        val disposable = getOauthTokenFromIAM()
            .flatMap { oauthToken ->
                apiService.value.getConversations(getPortalName(), module, moduleId, listInfoString, oauthToken)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<ConversationResponse>() {
                override fun onError(error: Throwable) {
                    // Only a first page or refresh ends the full-screen load flags; a failed
                    // load-more leaves them unchanged.
                    if (!isLoadMore) { isInitialLoad = false; isRefreshing = false }
                    val (errorMessage, isUnauthorized) = getError(error)
                    updateError(paginationState, isLoadMore, errorMessage, isUnauthorized)
                }

                override fun onSuccess(conversationResponseList: ConversationResponse) {
                    if (!isLoadMore) { isInitialLoad = false; isRefreshing = false }
                    hasMoreData =
                        conversationResponseList.listInfo.hasMoreRows
                    // An empty page sets the empty state even on load-more, while earlier rows
                    // stay in conversationModels.
                    if (conversationResponseList.conversations.isEmpty()) {
                        paginationState.setValue(PaginationNetworkState.empty(R.drawable.ic_no_data, getString(R.string.no_conversations_found)))
                        return
                    }

                    // Each row starts NOT_LOADED with no detail or note, to be filled later by a
                    // per-row fetch.
                    for (conversation in conversationResponseList.conversations) {
                        val state = ConversationNetworkState.NOT_LOADED
                        val sdpConversationModel = SDPConversationModel(module, conversation, state, null, null)
                        sdpConversationModel.moduleName = module
                        sdpConversationModel.conversation = conversation
                        sdpConversationModel.networkStatus = state
                        sdpConversationModel.conversationDetail = null
                        sdpConversationModel.notesDetail = null
                        conversationModels.add(sdpConversationModel)
                    }
                    // SUCCESS follows the appends, so observers see the complete page.
                    paginationState.setValue(PaginationNetworkState.SUCCESS)
                }

            })
        disposables.add(disposable)

    }

    /**
     * Deletes one conversation of the module; DeleteConversationObserver removes its row and
     * reports the outcome on networkState.
     */
    fun deleteReply(moduleId: String, conversationId: String, module: String) {
        // Row fetches still pending are cancelled, since removing a row shifts the indexes they
        // write to.
        rowDisposables.clear()
        // The row fetches are cleared before this check, so they are cancelled even when the
        // device is offline.
        if (isNetworkUnAvailableErrorThrown(networkState)) return
        networkState.setValue(NetworkState.RUNNING)
        val disposable = getOauthTokenFromIAM()
            .flatMap { oauthToken ->
                apiService.value.deleteNotification(getPortalName(), module, moduleId, conversationId, oauthToken)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(DeleteConversationObserver(this, conversationId))
        disposables.add(disposable)
    }

    /**
     * Same flow as getConversationDetails, but every update uses postValue, so it may be called
     * off the main thread.
     */
    fun getNotesDetails(position: Int, module: String, noteId: String, moduleItemId: String) {
        if (isNetworkAvailable().not()) {
            conversationModels[position].networkStatus =
                ConversationNetworkState(ConversationStatus.NO_NETWORK, getString(R.string.no_network_connection), R.drawable.ic_no_internet_connection)
            itemChangeEvent.postValue(position)
            return
        }
        conversationModels[position].networkStatus = ConversationNetworkState.RUNNING
        itemChangeEvent.postValue(position)
        // The repository gets the token function and the note, module and item ids, and returns
        // the note on success.
        val disposable =
            (ConversationsRepository.fetchNote(
                apiService.value,
                getPortalName(),
                ::getOauthTokenFromIAM,
                module,
                noteId,
                moduleItemId
            ) as io.reactivex.Single<NoteDetailsResponse.Note>)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<NoteDetailsResponse.Note>() {
                    override fun onError(error: Throwable) {
                        // Unauthorized failures become a logout state, other failures a failed
                        // state, both with the message.
                        val (errorMessage, isUnauthorized) = getError(error)
                        val networkState =
                            if (isUnauthorized)
                                ConversationNetworkState.logout(errorMessage)
                            else ConversationNetworkState.failed(errorMessage)
                        conversationModels[position].networkStatus = networkState
                        itemChangeEvent.postValue(position)
                    }

                    override fun onSuccess(notesDetail: NoteDetailsResponse.Note) {
                        // The note is stored before SUCCESS, so a redraw sees it.
                        conversationModels[position].notesDetail = notesDetail
                        conversationModels[position].networkStatus = ConversationNetworkState.SUCCESS
                        itemChangeEvent.postValue(position)
                    }

                })
        // Kept with the row fetches so a first-page load or delete cancels it.
        rowDisposables.add(disposable)

    }

    companion object {
        /**
         * Returns {"list_info": {...}}, sorted by created_time descending, with start_index,
         * row_count and a search_criteria picked by the two flags; the requester view with
         * approval comments gets only type neq ApprovalComments. For example, (1, 30, false,
         * false) gives start_index 1, row_count 30 and type neq NOTES with two "and" children:
         * created_by.user_type neq 1 and type neq ApprovalComments.
         */
        fun buildListInfoJson(
            startIndex: Int,
            row: Int,
            isRequesterView: Boolean,
            showApprovalComments: Boolean
        ): String {
            val json = mutableMapOf<String, Any>()

            // apply returns the receiver, so listInfoJson is the same map as json.
            val listInfoJson = json.apply {
                put("sort_field", "created_time")
                put("sort_order", "desc")
                put("start_index", startIndex)
                put("row_count", row)
                // Non-requester view with approval comments: type eq NOTES, with an "or" child on
                // created_by.user_type neq 1 and an "and" child type neq ApprovalComments.
                if(isRequesterView.not() && showApprovalComments) {
                    put("search_criteria", mapOf(
                        "field" to "type",
                        "condition" to "eq",
                        "values" to arrayOf("NOTES"),
                        "children" to arrayOf(
                            mapOf(
                                "field" to "created_by.user_type",
                                "condition" to "neq",
                                "values" to arrayOf(1),
                                "logical_operator" to "or"
                            ),
                            mapOf(
                                "field" to "type",
                                "condition" to "neq",
                                "values" to arrayOf("ApprovalComments"),
                                "logical_operator" to "and"
                            )
                        )
                    ))
                }else if (isRequesterView && showApprovalComments.not()){
                    // Requester view without approval comments: type neq NOTES, with one "and"
                    // child type neq ApprovalComments.
                    put("search_criteria", mapOf(
                        "field" to "type",
                        "condition" to "neq",
                        "values" to arrayOf("NOTES"),
                        "children" to arrayOf(
                            mapOf(
                                "field" to "type",
                                "condition" to "neq",
                                "values" to arrayOf("ApprovalComments"),
                                "logical_operator" to "and"
                            )
                        )
                    ))
                } else if (isRequesterView.not() && showApprovalComments.not()) {
                    // Non-requester view without approval comments: like the first case, but type
                    // neq NOTES and both children joined with "and".
                    put("search_criteria", mapOf(
                        "field" to "type",
                        "condition" to "neq",
                        "values" to arrayOf("NOTES"),
                        "children" to arrayOf(
                            mapOf(
                                "field" to "created_by.user_type",
                                "condition" to "neq",
                                "values" to arrayOf(1),
                                "logical_operator" to "and"
                            ),
                            mapOf(
                                "field" to "type",
                                "condition" to "neq",
                                "values" to arrayOf("ApprovalComments"),
                                "logical_operator" to "and"
                            )
                        )
                    ))
                }else
                    put("search_criteria", mapOf(
                        "field" to "type",
                        "condition" to "neq",
                        "values" to arrayOf("ApprovalComments"),
                        "logical_operator" to "and"
                    ))

            }
            val outerMap = mapOf("list_info" to listInfoJson)
            // Gson writes the nested maps as JSON objects and the arrays as JSON arrays;
            // mutableMapOf keeps insertion order, so the keys appear in the order put.
            return Gson().toJson(outerMap)
        }
    }

    // The request's status as last handed back by a conversation screen, so it outlives the
    // screen that changed it.
    var requestStatus: SDPObject? = null
}
