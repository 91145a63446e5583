/*
 * Backs the request detail screen by loading a request, its summary, edit links, template, latest
 * conversation and worklog timer, and publishing each through LiveData. Every server call starts
 * from getOauthTokenFromIAM and is chained with RxJava flatMap, runs on the io scheduler and is
 * delivered on the main thread, where observers write LiveData with setValue. Progress and
 * failures of the main load, the timer delete and the conversation delete go to separate
 * NetworkState LiveData, while one-off errors go to messageEvent. Subscriptions share one
 * CompositeDisposable that onCleared disposes, and calendar sync runs in a viewModelScope
 * coroutine.
 */
package com.calvodex.sdp.ondemand.requests.details

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.model.BaseResponse
import com.calvodex.sdp.ondemand.calendarsync.util.CalendarSyncRequestUtil
import com.calvodex.sdp.ondemand.calendarsync.util.CalendarSyncUtil
import com.calvodex.sdp.ondemand.conversation.model.BaseConversationResponse
import com.calvodex.sdp.ondemand.conversation.model.NoteDetailsResponse
import com.calvodex.sdp.ondemand.database.DatabaseManager
import com.calvodex.sdp.ondemand.requests.addrequest.model.EditRequestLinksResponse
import com.calvodex.sdp.ondemand.requests.model.RequestDetailResponse
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.requests.model.TemplateDetailResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.Constants
import com.calvodex.sdp.ondemand.utils.DialogMessage
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import com.calvodex.sdp.ondemand.utils.ToastMessage
import com.google.gson.Gson
import com.google.gson.JsonElement
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RequestDetailViewmodel(application: Application) : BaseViewModel(application) {

    /**
     * RUNNING while either detail loader is in flight, then SUCCESS or the error set through
     * updateError.
     */
    val requestDetailsState = MutableLiveData<NetworkState>()

    /**
     * Receives the isTimerEnabled flag passed to deleteWorklogTimer, once the delete succeeds.
     */
    val timerToggleEvent = SingleLiveEvent<Boolean>()

    /**
     * Outcome of deleteWorklogTimer: SUCCESS, or the error set through updateError.
     */
    val timerState = SingleLiveEvent<NetworkState>()

    val requestLiveData = MutableLiveData<RequestListResponse.Request>()

    val requestSummaryLiveData = MutableLiveData<RequestSummaryResponse.RequestSummary>()

    /**
     * Carries either a ToastMessage or a DialogMessage, hence the Any type.
     */
    val messageEvent = SingleLiveEvent<Any>()

    val deleteConversationState = MutableLiveData<NetworkState>()

    /**
     * Null means no conversation is shown. It is set to null when the request has none, after a
     * delete, or when the full load could not fetch one.
     */
    val latestConversation = MutableLiveData<BaseConversationResponse>()
    /**
     * First timer from the timers call. It is null when the summary disables the timer, when the
     * list is empty, or after the timer is deleted.
     */
    val worklogTimer = MutableLiveData<RequestTimersResponse.WorklogTimer>()
    /**
     * ApiClient.getApiService is called on the first read of apiService, not at construction.
     */
    private val apiServiceLazy = lazy { com.calvodex.sdp.ondemand.apiservice.ApiClient.getApiService() }

    val apiService: ApiService
        get() = apiServiceLazy.value

    /**
     * Edit links from the latest successful detail load; null until one finishes.
     */
    var links: EditRequestLinksResponse.Links? = null

    /**
     * Set only by getRequestDetailsAndSummary, never by getRequestDetailsAndLinksFromServer.
     */
    var requestTemplate: TemplateDetailResponse.RequestTemplate? = null

    /**
     * Holds every Rx subscription made here, so onCleared can cancel those still running.
     */
    private val disposables = CompositeDisposable()

    /**
     * Loads detail, summary and edit links one after another with the same token. The first
     * failing call skips the rest and lands in onError, and no partial data is published.
     */
    fun getRequestDetailsAndLinksFromServer(requestId: String) {
        // When the base check reports no network for this state, nothing is requested and RUNNING
        // is not set.
        if (isNetworkUnAvailableErrorThrown(requestDetailsState)) {
            return
        }
        // Uses setValue, so this method must be called on the main thread.
        requestDetailsState.value = NetworkState.RUNNING
        getOauthTokenFromIAM()
            .flatMap { oauthToken ->
                getRequestDetailApi(oauthToken, requestId).flatMap { requestDetail ->
                    getRequestSummaryApi(oauthToken, requestId)
                        .flatMap { requestSummary ->
                            getRequestEditLinksAPi(oauthToken, requestId)
                                .map { links ->
                                    RequestDetailsAndLinks(
                                        requestDetail = requestDetail,
                                        requestSummary = requestSummary.requestSummary,
                                        links = getEditLinks(links)
                                    )
                                }
                        }
                }
            }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object :
                DisposableSingleObserver<RequestDetailsAndLinks>() {
                override fun onError(e: Throwable) {
                    val (message, isNetworkUnAvailable) = getError(e)
                    updateError(requestDetailsState, message, isNetworkUnAvailable)
                }

                override fun onSuccess(t: RequestDetailsAndLinks) {
                    // links is assigned before the state turns SUCCESS, so observers reacting to
                    // SUCCESS already see it.
                    links = t.links
                    requestDetailsState.value = NetworkState.SUCCESS
                    val request = t.requestDetail.request
                    requestLiveData.value = request
                    requestSummaryLiveData.value = t.requestSummary
                    val filterId = AppDelegate.getInstance().getRequestFilterId()
                    // Starts a separate call that locates this request within the saved filter;
                    // its outcome never touches requestDetailsState.
                    searchForRequestWithId(filterId, requestId, request)
                }
            }).addTo(disposables)
    }

    /**
     * Fetches detail and summary in parallel, then links, then the template, then the latest
     * conversation, and afterwards the timer. Passing false for isSearchEnabled skips the position
     * search.
     */
    fun getRequestDetailsAndSummary(requestId: String, isSearchEnabled: Boolean = true) {
        if (isNetworkUnAvailableErrorThrown(requestDetailsState)) {
            return
        }
        requestDetailsState.value = NetworkState.RUNNING
        // The request must carry a template with an id. The !! on template and id throw inside the
        // flatMap, so a missing one ends the whole load in onError.
        getOauthTokenFromIAM()
            .flatMap { oauthToken ->
                getRequestDetailAndSummaryApi(oauthToken, requestId)
                    .flatMap { dataHolder ->
                        getRequestEditLinksAPi(oauthToken, requestId).flatMap { links ->
                            getTemplateDetailApi(
                                oauthToken,
                                dataHolder.requestDetail.template!!.id!!
                            ).map { requestTemplate ->
                                RequestDetailsAndSummaryResponse(
                                    requestDetail = dataHolder.requestDetail,
                                    requestSummary = dataHolder.requestSummary,
                                    templateDetails = getRequestTemplate(requestTemplate),
                                    links = getEditLinks(links)
                                )
                            }
                        }
                    }
            }
            .flatMap { dataHolder ->
                getRequestLatestConversationApi(requestId)
                    .map { latestConversation ->
                        dataHolder.latestConversation = latestConversation
                        // The holder is mutated and passed on, so the conversation travels with
                        // the other results.
                        dataHolder
                    }
                    // A failed latest-conversation call (none yet: last() of an empty list) leaves it out.
                    .onErrorReturn { dataHolder }
            }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object :
                DisposableSingleObserver<RequestDetailsAndSummaryResponse>() {
                override fun onError(e: Throwable) {
                    val (message, isNetworkUnAvailable) = getError(e)
                    updateError(requestDetailsState, message, isNetworkUnAvailable)
                }

                override fun onSuccess(dataHolder: RequestDetailsAndSummaryResponse) {
                    links = dataHolder.links
                    requestTemplate = dataHolder.templateDetails
                    requestDetailsState.value = NetworkState.SUCCESS
                    val request = dataHolder.requestDetail
                    requestLiveData.value = request
                    val requestSummary = dataHolder.requestSummary
                    requestSummaryLiveData.value = requestSummary
                    // May be null when the conversation fetch failed, which also clears any
                    // earlier value.
                    latestConversation.value = dataHolder.latestConversation

                    if (isSearchEnabled)
                        searchForRequestWithId(
                            AppDelegate.getInstance().getRequestFilterId(),
                            requestId,
                            request
                        )

                    // Timers are fetched only when the summary enables them; otherwise the earlier
                    // timer value is cleared.
                    if (requestSummary.myTimerEnabled) {
                        getRequestTimers(requestId)
                    } else {
                        worklogTimer.value = null
                    }
                }
            }).addTo(disposables)
    }

   /**
    * Refreshes latestConversation alone. Without network it shows a toast and keeps the current
    * value.
    */
   fun getRequestLatestConversation(requestId: String) {
        if (!isNetworkAvailable()) {
            messageEvent.value = ToastMessage(getString(R.string.res_0x7f13058a_no_network_connection))
            return
        }

        getRequestLatestConversationApi(requestId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<BaseConversationResponse>() {
                override fun onError(e: Throwable) {
                    // NoSuchElementException comes from last() on an empty conversation list,
                    // meaning the request has no conversations, so the value is cleared instead of
                    // an error being shown.
                    if(e is NoSuchElementException) {
                        latestConversation.value = null
                    } else {
                        val errorMessage = getError(e).first
                        messageEvent.value = DialogMessage(errorMessage)
                    }
                }

                override fun onSuccess(t: BaseConversationResponse) {
                    latestConversation.value = t
                }
            }).addTo(disposables)
    }

    /**
     * Lists the request's conversations with "{}" as input, takes the last one as the latest and
     * fetches its full detail, asking for a token again for that second call. An empty list makes
     * last() throw NoSuchElementException, which both callers treat as no conversation.
     */
    fun getRequestLatestConversationApi(requestId: String) = getOauthTokenFromIAM().flatMap { oAuthToken ->
            apiService.getModuleConversations(portalName, "requests", requestId, "{}", oAuthToken)
    }.flatMap { listResponse ->
            val oAuthTokenGetter = ::getOauthTokenFromIAM
            oAuthTokenGetter().flatMap { oauthToken ->
                val latestConversation = listResponse.conversations.last()
                val latestConversationId = latestConversation.id
                // A note is fetched from the notes route, every other kind from notifications.
                if (latestConversation.type.equals("notes", ignoreCase = true)) {
                    // The explicit map type widens both branches to BaseConversationResponse, so
                    // the if expression yields one Single type.
                    apiService.getModuleNoteDetails(portalName, "requests", requestId, latestConversationId, oauthToken)
                        .map<BaseConversationResponse> { BaseConversationResponse.NotesDetail(it.note) }
                } else {
                    apiService.getConversationDetail(portalName, "requests", requestId, latestConversationId, oauthToken)
                        .map<BaseConversationResponse> { BaseConversationResponse.ConversationDetail(it.notification) }
                }
            }
    }

    /**
     * Loads the worklog timers. Missing network and errors become toasts and leave worklogTimer
     * unchanged.
     */
    fun getRequestTimers(requestId: String) {
        if (!isNetworkAvailable()) {
            messageEvent.value = ToastMessage(getString(R.string.res_0x7f13058a_no_network_connection))
            return
        }
        getOauthTokenFromIAM().flatMap { oAuthToken -> getRequestTimersApi(oAuthToken, requestId) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<RequestTimersResponse>() {
                override fun onError(e: Throwable) {
                    val errormessage = getError(e).first
                    messageEvent.value = ToastMessage(errormessage)
                }

                override fun onSuccess(t: RequestTimersResponse) {
                    // Only the first timer is kept; a null or empty list yields null.
                    worklogTimer.value = t.worklogTimers?.getOrNull(0)
                }

            }).addTo(disposables)
    }

    /**
     * Finds where the open request sits in the first page of the saved filter. It stores that
     * index, and the next page's input, in AppDelegate.
     */
    private fun searchForRequestWithId(
        filterId: String,
        requestId: String,
        request: RequestListResponse.Request
    ) {
        if (!isNetworkAvailable()) {
            messageEvent.value = ToastMessage(getString(R.string.res_0x7f13058a_no_network_connection))
            return
        }
        getOauthTokenFromIAM().flatMap { oAuthToken ->
            getRequestFilterApi(oAuthToken, filterId, requestId)
        }.doOnSuccess { requestResponse ->
            var position = -1
            for ((index, requestItem) in requestResponse.requests.withIndex()) {
                if (requestItem.id == request.id) {
                    position = index
                    break
                }
            }
            // doOnSuccess sits before observeOn, so these AppDelegate calls run on the io thread.
            AppDelegate.getInstance().setRequestPosition(position)
            // The next link is null when listInfo is missing or reports no more rows.
            AppDelegate.getInstance().setRequestNextLinkForSearch(getNextLink(filterId, requestResponse))
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<RequestListResponse>() {
                override fun onError(e: Throwable) {
                    val errormessage = getError(e).first
                    messageEvent.value = ToastMessage(errormessage)
                }

                // Nothing to do here, because the results were stored in doOnSuccess.
                override fun onSuccess(t: RequestListResponse) {
                }

            }).addTo(disposables)
    }

    /**
     * isTimerEnabled is not sent to the server; it is only forwarded to timerToggleEvent after a
     * successful delete.
     */
    fun deleteWorklogTimer(timerId: String, requestId: String, isTimerEnabled: Boolean) {
        if(isNetworkUnAvailableErrorThrown(timerState)){
            return
        }
        getOauthTokenFromIAM().flatMap { oAuthToken ->
            deleteTimer(timerId, oAuthToken, requestId)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<BaseResponse>() {
                override fun onSuccess(t: BaseResponse) {
                    // The timer is cleared before SUCCESS and the toggle event fire, so their
                    // observers already see no timer.
                    worklogTimer.value = null
                    timerState.value = NetworkState.SUCCESS
                    timerToggleEvent.value = isTimerEnabled
                }

                override fun onError(e: Throwable) {
                    val (errorString, isNetworkError) = getError(e)
                    updateError(timerState, errorString, isNetworkError)
                }
            }).addTo(disposables)
    }

    fun performEventOperationIfRequestUpdated(
        request: RequestListResponse.Request,
        isDueDateChanged: Boolean,
        isCalendarSyncEnabled: Boolean
    ) {
        // Runs on the IO dispatcher in viewModelScope, so the work is cancelled with the ViewModel
        // and LiveData must be posted.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // A null database makes !! throw, and the catch below turns that into a toast.
                val databaseManager = DatabaseManager.getDatabase(appDelegate)!!
                val eventData =
                    databaseManager.getSyncCalendarRequestEventDao().getEvent(request.id) ?: return@launch
                // Only a changed due date with sync enabled updates the event; every other
                // combination removes it from the calendar and from the table.
                if (isDueDateChanged && isCalendarSyncEnabled) {
                    // dueByTime.value is used as the event's end in milliseconds; a missing value
                    // ends the work with no changes.
                    val dueDate = request.dueByTime?.value?.toLong() ?: return@launch
                    val event = CalendarSyncRequestUtil.buildEventData(
                        context = appDelegate,
                        endMillis = dueDate,
                        request = request,
                        eventData = eventData
                    ) ?: return@launch
                    val calendarId = CalendarSyncUtil.getCalendarId(appDelegate)
                    // A calendar id of -1L skips the update and leaves the stored row as it is.
                    if(calendarId == -1L) return@launch
                    CalendarSyncUtil.updateCalendarEvent(
                        application = appDelegate,
                        calendarId = calendarId,
                        eventId = eventData.eventId,
                        event = event
                    )
                    // Stores the rebuilt event, so the table matches the updated calendar entry.
                    databaseManager.getSyncCalendarRequestEventDao().insertEvent(event)
                } else {
                    CalendarSyncUtil.deleteCalendarEvent(appDelegate, eventData.eventId)
                    databaseManager.getSyncCalendarRequestEventDao().deleteEvent(eventData.requestId)
                }
            } catch (e: Exception) {
                // postValue is used because this runs off the main thread, where setValue would
                // throw.
                messageEvent.postValue(ToastMessage(message = e.message))
            }
        }
    }

    /** Reloads the request's summary (and its running timer when the summary enables one). */
    fun getRequestSummary(requestId: String) {
        if (!isNetworkAvailable()) {
            messageEvent.value = ToastMessage(getString(R.string.res_0x7f13058a_no_network_connection))
            return
        }
        getOauthTokenFromIAM().flatMap { oAuthToken -> getRequestSummaryApi(oAuthToken, requestId) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<RequestSummaryResponse>() {
                override fun onError(e: Throwable) {
                    messageEvent.value = ToastMessage(getError(e).first)
                }

                override fun onSuccess(t: RequestSummaryResponse) {
                    requestSummaryLiveData.value = t.requestSummary
                    // Same timer handling as the full detail load, applied after a summary
                    // refresh.
                    if (t.requestSummary.myTimerEnabled) {
                        getRequestTimers(requestId)
                    } else {
                        worklogTimer.value = null
                    }
                }
            }).addTo(disposables)
    }

    /**
     * A note just added or edited becomes the latest conversation; without one the latest
     * conversation is fetched again.
     */
    fun updateLatestNoteConversation(note: NoteDetailsResponse?, requestId: String) {
        // A given note is shown directly, without a network call.
        if (note != null) {
            latestConversation.value = BaseConversationResponse.NotesDetail(note.note)
        } else {
            getRequestLatestConversation(requestId)
        }
    }

    /** Deletes a mail conversation of the request; the latest conversation is then reloaded. */
    fun deleteConversation(requestId: String, conversationId: String) =
        deleteConversationItem(requestId) { oAuthToken ->
            apiService.deleteNotification(portalName, "requests", requestId, conversationId, oAuthToken)
        }

    /** Deletes a note of the request; the latest conversation is then reloaded. */
    fun deleteNote(requestId: String, noteId: String) =
        deleteConversationItem(requestId) { oAuthToken ->
            apiService.deleteRequestNote(portalName, requestId, noteId, oAuthToken)
        }

    /**
     * Shared by deleteConversation and deleteNote: deleteCall receives the token and returns the
     * delete Single. DeleteConversationObserver then sets the state and reloads the latest
     * conversation for requestId.
     */
    private fun deleteConversationItem(requestId: String, deleteCall: (String) -> Single<JsonElement>) {
        if (isNetworkUnAvailableErrorThrown(deleteConversationState)) {
            return
        }
        deleteConversationState.value = NetworkState.RUNNING
        getOauthTokenFromIAM()
            .flatMap { deleteCall(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(DeleteConversationObserver(this, requestId))
            .addTo(disposables)
    }

    private fun getRequestDetailApi(oAuthToken: String, requestId: String) =
        apiService.getRequestDetail(portalName, requestId, oAuthToken)

    private fun getRequestSummaryApi(oAuthToken: String, requestId: String) =
        apiService.getRequestSummary(portalName, requestId, oAuthToken)

    private fun getRequestEditLinksAPi(oAuthToken: String, requestId: String) =
        apiService.getRequestLinks(portalName, requestId, oAuthToken)

    private fun getEditLinks(linksResponse: EditRequestLinksResponse) = linksResponse.links

    private fun getTemplateDetailApi(oAuthToken: String, templateId: String) =
        apiService.getRequestTemplate(portalName, templateId, oAuthToken)

    private fun getRequestTemplate(templateDetail: TemplateDetailResponse) = templateDetail.requestTemplate

    /** The request and its summary, fetched side by side. */
    private fun getRequestDetailAndSummaryApi(oAuthToken: String, requestId: String) =
        Single.zip(
            getRequestDetailApi(oAuthToken, requestId).subscribeOn(Schedulers.io()),
            getRequestSummaryApi(oAuthToken, requestId).subscribeOn(Schedulers.io()),
            BiFunction<RequestDetailResponse, RequestSummaryResponse, RequestDetailAndSummary> { detail, summary ->
                RequestDetailAndSummary(detail.request, summary.requestSummary)
            }
        )

    /**
     * Passes "{}" as the input data, as the conversation listing does.
     */
    private fun getRequestTimersApi(oAuthToken: String, requestId: String) =
        apiService.getWorklogTimers(portalName, requestId, "{}", oAuthToken)

    private fun deleteTimer(timerId: String, oAuthToken: String, requestId: String) =
        apiService.deleteWorkLogTimer(portalName, requestId, timerId, oAuthToken)

    /**
     * The requests of the filter, page by page; the position search looks for the open request in
     * the first page.
     */
    private fun getRequestFilterApi(oAuthToken: String, filterId: String, requestId: String) =
        apiService.getRequests(portalName, getFilterInputData(filterId, 1), oAuthToken).firstOrError()

    /**
     * Builds the list_info JSON for one page; filter 7 and start 1 give
     * {"list_info":{"row_count":100,"start_index":1,"filter_by":{"id":"7"}}}. A new Gson instance
     * is made on each call.
     */
    private fun getFilterInputData(filterId: String, startIndex: Int) = Gson().toJson(
        mapOf(
            "list_info" to mapOf(
                "row_count" to FILTER_PAGE_SIZE,
                "start_index" to startIndex,
                "filter_by" to mapOf("id" to filterId)
            )
        )
    )

    /** The input data of the filter's next page, or null when the page was the last. */
    private fun getNextLink(filterId: String, response: RequestListResponse): String? =
        response.listInfo?.takeIf { it.hasMoreRows }?.let {
            // The next page starts right after this one's rows: startIndex 1 and rowCount 100 give
            // 101.
            getFilterInputData(filterId, it.startIndex + it.rowCount)
        }

    /**
     * clear cancels running calls; dispose then also makes any later addTo dispose its
     * subscription at once.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
        disposables.dispose()
    }

    /**
     * Result of the sequential detail, summary and links load.
     */
    data class RequestDetailsAndLinks(
        val requestDetail: RequestDetailResponse,
        val requestSummary: RequestSummaryResponse.RequestSummary,
        val links: EditRequestLinksResponse.Links
    )

    /**
     * Pairs the zipped detail and summary inside getRequestDetailsAndSummary.
     */
    private data class RequestDetailAndSummary(
        val requestDetail: RequestListResponse.Request,
        val requestSummary: RequestSummaryResponse.RequestSummary
    )

    companion object {
        /**
         * Rows requested per filter page, sent as row_count.
         */
        private const val FILTER_PAGE_SIZE = 100
    }

    /**
     * Everything getRequestDetailsAndSummary publishes on success.
     */
    data class RequestDetailsAndSummaryResponse(
        val requestDetail: RequestListResponse.Request,
        val requestSummary: RequestSummaryResponse.RequestSummary,
        val templateDetails: TemplateDetailResponse.RequestTemplate,
        val links: EditRequestLinksResponse.Links
    ){
        /**
         * Declared in the body, so it is outside equals, hashCode and toString. It is filled after
         * construction and stays null if the conversation fetch failed.
         */
        var latestConversation: BaseConversationResponse?=null
    }
}
