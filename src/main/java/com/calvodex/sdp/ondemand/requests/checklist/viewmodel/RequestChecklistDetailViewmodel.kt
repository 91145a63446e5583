/*
 * Backs the checklist view of one request: it loads the checklist items and a summary, then sends
 * per-item value, completion and exclude/include changes to the portal API. Each call first
 * fetches an OAuth token, runs the request on the IO scheduler and handles the reply on the main
 * thread. All subscriptions are kept in one CompositeDisposable, which is emptied in onCleared.
 * Items live in the shared checklistItems list; handlers change an item in place and then publish
 * its index on itemPositionEvent, so only that row is redrawn. requestId and checklistId must be
 * assigned before updateChecklistItem runs, since its request and the summary reload read those
 * fields.
 */
package com.calvodex.sdp.ondemand.requests.checklist.viewmodel

import android.app.Application

import app.dispatch.ResultDispatcher

import com.calvodex.sdp.ondemand.R
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.calvodex.sdp.ondemand.apiservice.ApiClient
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.ConversationNetworkState
import com.calvodex.sdp.ondemand.apiservice.ConversationStatus
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.model.ErrorResponse
import com.calvodex.sdp.ondemand.requests.checklist.ChecklistWrapper
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistDetailsResponse
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistDetailsResponse.Checklist.ChecklistItems
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistItemUpdateResponse
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistSummaryResponse
import com.calvodex.sdp.ondemand.utils.AppConstants
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import com.calvodex.sdp.ondemand.utils.ToastMessage

import androidx.lifecycle.MutableLiveData

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import retrofit2.HttpException

import java.util.concurrent.TimeUnit

class RequestChecklistDetailViewmodel(application: Application) : BaseViewModel(application) {

    /**
     * Read by updateChecklistItem; as lateinit fields, reading either before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var requestId: String
    lateinit var checklistId: String

    private val disposables = CompositeDisposable()

    private val currentChanges = HashMap<String, String>()

    /**
     * This list is filled and mutated in place and never replaced, so any index sent on
     * itemPositionEvent or completedItemEvent is a position in it.
     */
    val checklistItems = arrayListOf<ChecklistItems>()
    /**
     * Follows the items load, and also receives a summary error when getError asks for the UI to
     * be updated.
     */
    val checklistState = MutableLiveData<NetworkState>()
    val checklistWrapper = MutableLiveData<ChecklistWrapper>()

    /**
     * Carries the server's confirmation text after an exclude or include succeeds.
     */
    val messageEvent = SingleLiveEvent<String>()


    // The portal's client, as the checklist list's view model has it: the app starts no Koin
    // container, so a Retrofit looked up there was never there.
    val apiService: ApiService by lazy { ApiClient.getApiService() }

    var isLoading = false
    /**
     * Each value is the index in checklistItems of a row whose data or status changed.
     */
    val itemPositionEvent = SingleLiveEvent<Int>()
    val toastEvent = SingleLiveEvent<ToastMessage>()
    /**
     * Index of an item whose completed mark was undone because it had no value.
     */
    val completedItemEvent = SingleLiveEvent<Int>()
    /**
     * Follows exclude/include calls, kept apart from checklistState, which follows the items load.
     */
    val actionState = SingleLiveEvent<NetworkState>()

    /**
     * Becomes true after a successful item update or exclude/include and is not reset here.
     */
    var hasChanges = false

    /**
     * Fetches the summary for checklistId and puts it into the current wrapper; it is called again
     * after each successful change, so the summary is fetched fresh each time.
     */
    fun loadRequestChecklistSummary(checklistId: String, requestId: String) {
        val disposable: Disposable =
            getOauthTokenFromIAM().flatMap<RequestChecklistSummaryResponse> {
                apiService.getRequestChecklistSummary(
                    portalId = portalName,
                    requestId = requestId,
                    ids = checklistId,
                    oAuthToken = it
                )
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<RequestChecklistSummaryResponse>() {
                    override fun onSuccess(response: RequestChecklistSummaryResponse) {
                        // Only the first summary in the reply is used.
                        val summary = response.summary[0]
                        val wrapper = checklistWrapper.value
                        // When no wrapper has been set yet, the summary is dropped and the null
                        // value is set again.
                        if (wrapper != null){
                            wrapper.summary = summary
                        }
                        // Setting the same instance back still notifies the observers of
                        // checklistWrapper, which is how the changed summary reaches them.
                        checklistWrapper.value = wrapper
                    }

                    override fun onError(e: Throwable) {
                        // getError gives the message and whether the state should show it; the
                        // toast is shown in either case.
                        val (errorMessage, updateUi) = getError(e)
                        toastEvent.value = ToastMessage(errorMessage)
                        if (updateUi) updateError(checklistState, errorMessage, true)
                    }
                })
        disposables.add(disposable)
    }

    /**
     * Sends one item's new value and/or completed flag. A missing network, or a checked
     * non-decision item without a value, is handled locally and nothing is sent; otherwise the row
     * shows running until the reply sets its fields from the server copy.
     */
    fun updateChecklistItem(
        value: String?,
        isChecked: Boolean?,
        checklistItemId: String,
        fieldType: String
    ) {
        // Without a network the typed value is discarded and the row is redrawn, so it shows the
        // last saved value together with the no-network state.
        if (!isNetworkAvailable()) {
            updateNetworkStatus(
                checklistItemId, ConversationNetworkState(
                    ConversationStatus.NO_NETWORK,
                    getString(R.string.no_network_connection),
                    R.drawable.ic_no_internet_connection
                )
            )
            checklistItems.forEachIndexed { index, item ->
                if (item.id == checklistItemId) {
                    item.localValue = null
                    itemPositionEvent.value = index
                }
            }
            return
        }

        // The row goes to running before the local check below, which may replace that state with
        // failed at once.
        updateNetworkStatus(checklistItemId, ConversationNetworkState.RUNNING)
        // A checked item other than a decision box needs a value
        if (fieldType != "Decision Box") {
            // For example, fieldType "Text" with isChecked true and value "" is refused: the local
            // value is cleared, isCompleted is set false, the index is posted on
            // completedItemEvent and the row is marked failed. With fieldType "Decision Box" the
            // same call goes on to the request.
            if (isChecked == true && (value==null||value.isEmpty())) {
                checklistItems.forEachIndexed { index, item ->
                    if (item.id == checklistItemId) {
                        item.localValue = null
                        item.isCompleted = false
                        completedItemEvent.postValue(index)
                    }
                }
                updateNetworkStatus(
                    checklistItemId,
                    ConversationNetworkState.failed(getString(R.string.checklist_item_update_failed))
                )
                return
            }

        }
        val disposable: Disposable =
            getOauthTokenFromIAM().flatMap<RequestChecklistItemUpdateResponse> {
                apiService.updateChecklistItem(
                    portalName, requestId, checklistId, checklistItemId,
                    prepareUpdateRequest(checklistItemId, value, isChecked, fieldType), it
                )
            }
                .subscribeOn(Schedulers.io())
                .delay(AppConstants.CONVERSATION_POST_DELAY, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<RequestChecklistItemUpdateResponse>() {
                    override fun onSuccess(response: RequestChecklistItemUpdateResponse) {
                        // The server's copy replaces the item's fields and the pending local value
                        // is cleared, so the row now shows what was saved.
                        checklistItems.forEachIndexed { index, item ->
                            if (item.id == checklistItemId) {
                                item.localValue = null
                                item.clValue = response.checklist.clValue
                                item.updatedOn = response.checklist.updatedOn
                                item.updatedBy = response.checklist.updatedBy
                                item.isCompleted = response.checklist.isCompleted
                            }
                        }
                        updateNetworkStatus(
                            checklistItemId,
                            ConversationNetworkState.SUCCESS
                        )
                        // The summary is refetched with the view model's own ids, which must be
                        // set by now.
                        loadRequestChecklistSummary(this@RequestChecklistDetailViewmodel.checklistId,
                            requestId)
                        hasChanges = true
                    }

                    override fun onError(e: Throwable) {
                        if (e is HttpException) {
                            // A 401 gives the row a logout state and stops; no body is parsed.
                            if (e.code() == 401) {
                                updateNetworkStatus(checklistItemId, ConversationNetworkState.logout(
                                    getString(R.string.session_expired)))
                                return
                            }

                            // The error body is read as an ErrorResponse; a body that is absent or
                            // not valid JSON falls back to the generic message.
                            val stringReader = e.response()?.errorBody()?.charStream()
                            val error = try {
                                stringReader?.let { Gson().fromJson(it, ErrorResponse::class.java) }
                            } catch (ex: JsonParseException) {
                                null
                            }
                            if (error == null) {
                                updateNetworkStatus(
                                    checklistItemId,
                                    ConversationNetworkState.failed(getString(R.string.something_went_wrong))
                                )
                            } else {
                                // Each status sets the row's state in turn, so with several
                                // statuses the last one's message is what stays; a status without
                                // messages uses the generic text.
                                error.responseStatus.forEach { status ->
                                    val message = ConversationNetworkState.failed(
                                        status.messages?.get(0)?.message
                                            ?: getString(R.string.something_went_wrong)
                                    )
                                    updateNetworkStatus(checklistItemId, message)
                                }
                            }
                        } else {
                            // Network and other non-HTTP failures get the generic message.
                            updateNetworkStatus(
                                checklistItemId,
                                ConversationNetworkState.failed(getString(R.string.something_went_wrong))
                            )
                        }
                    }
                })

        disposables?.add(disposable)
    }


    /**
     * Loads the checklist's items into checklistItems; checklistState follows the call.
     */
    fun getChecklistItemsDetails() {
        // Returns before any request when the base network check reports no connection against
        // checklistState.
        if (isNetworkUnAvailableErrorThrown(checklistState)) return
        // State goes to running before the token call; RequestChecklistItemsDetailsObserver later
        // sets it to success or error.
        checklistState.value = NetworkState.RUNNING
        getOauthTokenFromIAM()
            // With the allowed values and the _links, whose "edit" makes the items editable (ResponseHandler 0).
            .flatMap { ResultDispatcher(this, 2)(it) as Single<RequestChecklistDetailsResponse.Checklist> }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(RequestChecklistItemsDetailsObserver(this))
            .let { disposables.add(it) }
    }

    /**
     * Excludes (disables) an item when exclude is true, otherwise includes it again; the item
     * shows as running until the reply comes.
     */
    fun excludeOrInclude(requestId: String, checklistId: String, checklistItemId: String, exclude: Boolean) {
        // Does nothing when the base network check reports no connection against actionState.
        if (isNetworkUnAvailableErrorThrown(actionState)) return
        actionState.value = NetworkState.RUNNING
        // Both actionState and the row show running; RequestChecklistExcludeOrIncludeObserver ends
        // both.
        updateNetworkStatus(checklistItemId, ConversationNetworkState.RUNNING)
        getOauthTokenFromIAM()
            .flatMap {
                // The action is sent as the literal "exclude" or "include", chosen by the flag.
                apiService.updateChecklistItem2(
                    portalName, requestId, checklistId, checklistItemId,
                    if (exclude) "exclude" else "include", it
                )
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(
                RequestChecklistExcludeOrIncludeObserver(this, checklistItemId, checklistId, requestId, exclude)
            )
            .let { disposables.add(it) }
    }

    /**
     * Puts a changed attribute or title into the local item and redraws its row before it is
     * sent.
     */
    fun updateItemAttributeOrTitle(checklistItemId: String, newValue: String?) {
        // Every item with this id takes the value and emits its index; nothing is sent to the
        // server here.
        checklistItems.forEachIndexed { index, item ->
            if (item.id == checklistItemId) {
                item.localValue = newValue
                itemPositionEvent.value = index
            }
        }
    }

    /**
     * The update body: the typed value (not for a decision box) and the completed flag, when
     * given, under "checklist_item".
     */
    private fun prepareUpdateRequest(
        checklistItemId: String,
        value: String?,
        isChecked: Boolean?,
        fieldType: String
    ): String {
        // For id "7", fieldType "Text", value "Yes" and isChecked true, the result holds
        // checklist_item with id "7", cl_value "Yes" and is_completed true. For a decision box
        // with isChecked false, only id and is_completed false are written. A null isChecked
        // leaves the flag out.
        val item = HashMap<String, Any>()
        item["id"] = checklistItemId
        if (fieldType != "Decision Box" && value != null) item["cl_value"] = value
        if (isChecked != null) item["is_completed"] = isChecked
        return Gson().toJson(mapOf("checklist_item" to item))
    }

    /**
     * Only items whose state differs by equality are changed, so setting the same state again
     * emits no index.
     */
    fun updateNetworkStatus(checklistItemId: String, networkState: ConversationNetworkState) {
        checklistItems.forEachIndexed { index, item ->
            if (item.id == checklistItemId) {
                if (item.networkStatus != networkState) {
                    item.networkStatus = networkState
                    itemPositionEvent.value = index
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing disposes every pending request, and dispose then makes the container dispose at
        // once any disposable added afterwards.
        disposables.apply {
            clear()
            dispose()
        }
    }
}
