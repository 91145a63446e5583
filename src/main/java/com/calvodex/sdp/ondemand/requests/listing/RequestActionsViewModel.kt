/*
 * Runs the actions the request list applies to one or many requests: closing, deleting, picking
 * up, merging, assigning, changing the MSP customer, and adding or removing device calendar
 * events. It also runs a debounced technician search and hands an OAuth token to the assistant.
 * Network calls obtain an OAuth token from IAM first, then run the API call through an Rx flatMap
 * or a coroutine. Results are reported on the main thread through LiveData: bulkOperationState
 * goes from LOADING or RUNNING to LOADED or an error tagged with the action name, and the
 * SingleLiveEvent fields carry one-shot messages. Bulk actions started from ids first load the
 * cached requests into selectedRequests, so bulkOperationResponses can pair close results with
 * them. Calendar actions read the sync table, change device events, write the table back and then
 * fire refreshEvent.
 */
package com.calvodex.sdp.ondemand.requests.listing

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.baseactivity.BulkOperationNetworkState
import com.calvodex.sdp.ondemand.calendarsync.modal.CalendarEventData
import com.calvodex.sdp.ondemand.calendarsync.util.CalendarSyncRequestUtil
import com.calvodex.sdp.ondemand.calendarsync.util.CalendarSyncUtil
import com.calvodex.sdp.ondemand.database.DatabaseManager
import com.calvodex.sdp.ondemand.errorhandling.model.BulkActionStatus
import com.calvodex.sdp.ondemand.errorhandling.model.BulkOperationResponseStatus
import com.calvodex.sdp.ondemand.msp.MspUtils
import com.calvodex.sdp.ondemand.requests.addrequest.model.ClosureRuleResponseStatus
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse.Request
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.DialogMessage
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import com.calvodex.sdp.ondemand.utils.ToastMessage
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import java.time.ZoneId
import java.util.concurrent.TimeUnit

class RequestActionsViewModel(app: Application) : BaseViewModel(app) {

    /**
     * apiService below reads this lazily, so the ApiService is built on first use rather than when
     * the view model is created.
     */
    private val apiServiceLazy = lazy { ApiService() }
    private val lazyHelper = lazy { ApiService() }

    /**
     * Holds the Rx subscriptions started here. onCleared clears and then disposes it, and after
     * that any subscription added to it is disposed at once.
     */
    val disposables = CompositeDisposable()
    /**
     * Shared by every bulk action. Each value set here carries the action name ("close", "delete",
     * "pick_up", "merge", "assign_technician", "change_customer", "add_event", "remove_event"), so
     * an observer can tell which action it reports on.
     */
    val bulkOperationState = MutableLiveData<BulkOperationNetworkState>()
    /**
     * Single-request close state: LOADING, then LOADED or the HTTP or generic error set by
     * closeRequest.
     */
    val closeRequestState = MutableLiveData<NetworkState>()

    // Carries both ToastMessage and DialogMessage events
    val toastMessage = SingleLiveEvent<Any>()
    /**
     * Returned by mergeCompleted as well, so both names deliver the same events.
     */
    val dialogEvent = SingleLiveEvent<Boolean>()
    /**
     * Fired with true after calendar changes and by signalRefresh. It is also exposed as
     * groupedOperationStatus.
     */
    val refreshEvent = SingleLiveEvent<Boolean>()
    /**
     * Holds the per-request close results built by getRequestBulkCloseResponseStatus;
     * bulkOperationResponses pairs each value with selectedRequests.
     */
    val closeEvent = SingleLiveEvent<List<BulkOperationResponseStatus>>()
    /**
     * Set only when at least one calendar add or remove ends with a status code other than 2000,
     * so each request's reason can be listed.
     */
    val bulkActionStatuses = SingleLiveEvent<List<BulkActionStatus>>()
    val eventStatusEvent = SingleLiveEvent<BulkOperationNetworkState>()

    /**
     * Holds the technician page request that is still running, so the next debounced query can
     * dispose it first. It is null until the first query arrives.
     */
    private var techniciansListDisposable: DisposableSingleObserver<Any>? = null
    private var searchQuery: String? = null
    /**
     * Copied from listInfo.hasMoreRows of the last technician page that loaded.
     */
    internal var hasMoreRows = false

    /**
     * Set to LOADED once a technician page arrives. On a failure without the dialog, it carries
     * the error message instead.
     */
    val listState = MutableLiveData<NetworkState>()
    /** The technicians listed so far for the chooser. */
    val technicians = MutableLiveData<List<com.calvodex.sdp.ondemand.requests.model.RequestListResponse.Request.Technician>>()
    /**
     * Set to running when a debounced query starts a fetch, SUCCESS when the page loads, and
     * through updateError when the fetch fails.
     */
    val paginationState = MutableLiveData<PaginationNetworkState>()
    /**
     * State of the single-request customer change: LOADING, then LOADED or an error.
     */
    val mspCustomerState = MutableLiveData<NetworkState>()

    /** The OAuth token and the feature to open once the assistant starts (DashboardActivity observes it). */
    val updateEvent = SingleLiveEvent<Pair<String, String?>>()
    /**
     * Technician search text enters through this subject, and the init pipeline below turns it
     * into page-1 fetches.
     */
    private val querySubject = PublishSubject.create<String>()

    init {
        // distinctUntilChanged drops a query equal to the one before it. debounce then waits for
        // 500 ms of quiet and emits only the last text, so typing "a", "an", "ann" within half a
        // second starts one fetch, for "ann". debounce emits on RxJava's computation scheduler, so
        // onNext does not run on the main thread.
        val queryObserver: DisposableObserver<String> = querySubject
            .distinctUntilChanged()
            .debounce(500, TimeUnit.MILLISECONDS)
            .subscribeWith(object : DisposableObserver<String>() {
                override fun onNext(query: String) {
                    // A new query replaces any technician request still running
                    techniciansListDisposable?.dispose()
                    // This uses postValue because it runs on the debounce thread. The result
                    // callbacks use setValue because they arrive on the main thread.
                    paginationState.postValue(PaginationNetworkState.running())
                    // This observer is kept only in techniciansListDisposable and not in
                    // disposables, so onCleared disposes it on its own.
                    techniciansListDisposable =
                        getTechniciansListDisposable(1, query, clearExisting = false, showErrorDialog = true)
                }

                // An error from the subject ends this subscription, so later queries are no longer
                // handled.
                override fun onError(e: Throwable) {
                    toastMessage.postValue(DialogMessage(getError(e).first))
                }

                override fun onComplete() {
                }
            })
        disposables.add(queryObserver)
    }

    val apiService: ApiService
        get() = apiServiceLazy.value

    /**
     * Fetches one page of up to 50 technicians whose name matches query, publishes them to
     * technicians and returns the subscription so the caller can dispose it. With page 1 and query
     * "ann", the input is
     * {"list_info":{"start_index":1,"row_count":50,"search_fields":{"name":"ann"}}}; page is
     * passed unchanged as start_index. clearExisting chooses between appending and replacing, and
     * it also goes to updateError on failure. showErrorDialog chooses between a dialog and an
     * error listState on failure.
     */
    fun getTechniciansListDisposable(
        page: Int,
        query: String,
        clearExisting: Boolean,
        showErrorDialog: Boolean
    ): DisposableSingleObserver<Any> {
        val tokenObservable = getOauthTokenFromIAM()
        // The token Single is chained into the API call, so the request is sent only after a token
        // is obtained. A token failure reaches onError the same way an HTTP failure does. Both
        // calls run on the io scheduler, and the callbacks run on the main thread.
        val requestsApi = tokenObservable.flatMap { oauthToken ->
            apiService.getRequestTechnicians(portalName, Gson().toJson(mapOf("list_info" to mapOf("start_index" to page, "row_count" to 50, "search_fields" to mapOf("name" to query)))), oauthToken)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<Any>() {
                override fun onSuccess(response: Any) {
                    val technicianList = response as com.calvodex.sdp.ondemand.requests.model.TechnicianListResponse
                    hasMoreRows = technicianList.listInfo.hasMoreRows
                    // The chooser passes true for a further page, which is appended; a first page
                    // or a new query replaces the list.
                    technicians.setValue(
                        if (clearExisting) technicians.value.orEmpty() + technicianList.technician
                        else technicianList.technician
                    )
                    paginationState.setValue(PaginationNetworkState.SUCCESS)
                    listState.setValue(NetworkState.LOADED)
                }

                override fun onError(e: Throwable) {
                    // getError returns a pair; its first element is the message used for both the
                    // pagination state and the user-facing error.
                    val message = getError(e).first
                    updateError(paginationState, clearExisting, message, false)
                    if (showErrorDialog) {
                        toastMessage.setValue(DialogMessage(message))
                    } else {
                        listState.setValue(NetworkState.error(message))
                    }
                }
            })
        return requestsApi
    }

    /**
     * A token failure shows a toast and fires no update event. The subscription goes into
     * disposables, so it is dropped if the view model is cleared first.
     */
    fun initZia(query: String?) {
        val tokenObservable = getOauthTokenFromIAM()
        // The token and the query go out with the update event; the dashboard starts the assistant
        // with them.
        tokenObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<String>() {
                override fun onSuccess(oauthToken: String) {
                    updateEvent.setValue(Pair(oauthToken, query))
                }

                override fun onError(e: Throwable) {
                    toastMessage.setValue(ToastMessage(getError(e).first))
                }
            }).also {
                disposables.add(it)
            }
    }

    /**
     * Returns true and posts a noNetwork state tagged with bulkActionType when isNetworkAvailable
     * reports no connection. Because postValue is used, the value is delivered later on the main
     * thread rather than during this call.
     */
    private fun isNetworkUnAvailableForBulkAction(
        v: MutableLiveData<BulkOperationNetworkState>,
        bulkActionType: String
    ): Boolean {
        if (!isNetworkAvailable()) {
            v.postValue(
                BulkOperationNetworkState(
                    NetworkState.noNetwork(getString(R.string.network_not_available_alert)),
                    bulkActionType
                )
            )
            return true
        }
        return false
    }

    /**
     * Closes one request, sending map as JSON input when it is not null. The state goes to
     * LOADING, then LOADED, or to mapHttpErrorState for HTTP errors (401 becomes logout), or to
     * the getError message for anything else. When isNetworkUnAvailableErrorThrown reports true,
     * nothing is sent and a toast is shown here.
     */
    fun closeRequest(map: Map<String, Any>?, requestId: String) {
        if (!isNetworkUnAvailableErrorThrown(closeRequestState)) {
            closeRequestState.setValue(NetworkState.LOADING)
            val tokenObservable = getOauthTokenFromIAM()
            tokenObservable.flatMap { oauthToken ->
                apiService.closeRequest(portalName, requestId, map?.let { Gson().toJson(it) }, oauthToken)
            }.subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()
            )
                .subscribeWith(object : DisposableSingleObserver<Any>() {
                    override fun onSuccess(response: Any) {
                        closeRequestState.setValue(NetworkState.LOADED)
                    }

                    override fun onError(e: Throwable) {
                        if (e is HttpException) {
                            closeRequestState.setValue(mapHttpErrorState(e))
                        } else {
                            closeRequestState.setValue(NetworkState.error(getError(e).first))
                        }
                    }
                }).also {
                    disposables.add(it)
                }
            return
        }
        toastMessage.setValue(
            ToastMessage(
                getString(R.string.network_not_available_alert)
            )
        )
    }

    /**
     * Used by the calendar paths after their work. It fires refreshEvent, and so
     * groupedOperationStatus too.
     */
    fun signalRefresh() {
        refreshEvent.setValue(true)
    }

    /**
     * clear disposes the current subscriptions. dispose then makes the container dispose anything
     * added to it later.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
        disposables.dispose()
        techniciansListDisposable?.dispose()
    }

    /**
     * Runs inside viewModelScope, so the work is cancelled when the view model is cleared, and the
     * LiveData setValue calls run on the main dispatcher.
     */
    fun performAddEventsOperation(requestList: List<Request>) {
        viewModelScope.launch {
            val databaseManager = DatabaseManager.getInstance(appDelegate)!!
            val dao = databaseManager.syncCalendarRequestEventDao()
            // mapNotNull keeps only requests that already have a stored sync row. Of three
            // requests where one was synced before, only that one row is passed on.
            val currentCalendarSyncData = requestList.mapNotNull { dao.getEvent(it.id) }
            addAndUpdateCalendarEvents(databaseManager, requestList, currentCalendarSyncData)
        }
    }

    /**
     * Reports the remove results for the requests and starts deleting the synced events. Sync rows
     * are read the same way as when adding.
     */
    fun performRemoveEventsOperation(requestList: List<Request>) {
        viewModelScope.launch {
            val dao = DatabaseManager.getInstance(appDelegate)!!.syncCalendarRequestEventDao()
            val currentCalendarSyncData = requestList.mapNotNull { dao.getEvent(it.id) }
            handleRemoveEventsResult(requestList, currentCalendarSyncData)
            // The refresh is signalled right after the result state, while event deletion may
            // still be running; removeBulkEvents signals again once deletion has run.
            signalRefresh()
        }
    }

    /**
     * Closes several requests in one call, with the ids joined by commas (["12","15"] is sent as
     * "12,15") and map sent as JSON input. On success, closeEvent gets one status per returned
     * entry and the state becomes LOADED. An HTTP error maps through mapHttpErrorState, and any
     * other error is posted by postBulkOperationError. Without a network, the noNetwork state is
     * posted and a toast is shown as well.
     */
    fun performRequestBulkClose(requestIds: List<String>, map: Map<String, Any>?) {
        val bulkActionType = "close"
        if (!isNetworkUnAvailableForBulkAction(bulkOperationState, bulkActionType)) {
            bulkOperationState.setValue(BulkOperationNetworkState(NetworkState.LOADING, bulkActionType))
            val tokenObservable = getOauthTokenFromIAM()
            tokenObservable.flatMap { oauthToken ->
                apiService.closeRequests(portalName, requestIds.joinToString(","), map?.let { Gson().toJson(it) }, oauthToken).map { it.responseStatus }
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<List<ClosureRuleResponseStatus>>() {
                    override fun onSuccess(response: List<ClosureRuleResponseStatus>) {
                        // closeEvent, and through it bulkOperationResponses, is set before the
                        // LOADED state is.
                        closeEvent.setValue(getRequestBulkCloseResponseStatus(requestIds, response))
                        bulkOperationState.setValue(BulkOperationNetworkState(NetworkState.LOADED, bulkActionType))
                    }

                    override fun onError(e: Throwable) {
                        if (e is HttpException) {
                            bulkOperationState.setValue(BulkOperationNetworkState(mapHttpErrorState(e), bulkActionType))
                        } else {
                            postBulkOperationError(bulkOperationState, getError(e).first, false, bulkActionType)
                        }
                    }
                }).also {
                    disposables.add(it)
                }
        } else {
            toastMessage.setValue(
                ToastMessage(
                    getString(R.string.network_not_available_alert)
                )
            )
        }
    }

    /**
     * Deletes the device event and its sync row for each id in turn inside one coroutine, then
     * fires the refresh. Without calendar permission, nothing is deleted and no refresh fires from
     * here.
     */
    fun removeBulkEvents(requestIds: List<String>) {
        if (CalendarSyncUtil.hasCalendarPermission(appDelegate)) {
            viewModelScope.launch {
                requestIds.forEach { requestId ->
                    CalendarSyncUtil.deleteEventAndDeleteDBEntry(appDelegate, requestId)
                }
                signalRefresh()
            }
        }
    }

    /**
     * Changes the MSP customer of one request with a call made directly inside the coroutine. The
     * JSON comes from buildChangeCustomerJson and the token from getOAuthTokenFromIAM.
     * HttpException is caught before the general Exception, so 401 maps to logout through
     * mapHttpErrorState.
     */
    fun updateMspCustomer(requestId: String, customerId: String, department: String?) {
        if (!isNetworkUnAvailableErrorThrown(mspCustomerState)) {
            mspCustomerState.setValue(NetworkState.LOADING)
            viewModelScope.launch {
                try {
                    apiService.changeCustomer(portalName, requestId, buildChangeCustomerJson(customerId, department), getOAuthTokenFromIAM())
                    mspCustomerState.setValue(NetworkState.LOADED)
                } catch (e: HttpException) {
                    mspCustomerState.setValue(mapHttpErrorState(e))
                } catch (e: Exception) {
                    mspCustomerState.setValue(NetworkState.error(getError(e).first))
                }
            }
            return
        }
        toastMessage.setValue(
            ToastMessage(getString(R.string.network_not_available_alert))
        )
    }


    /**
     * In this bulk variant, all ids go comma-joined in one call, and the result goes to
     * bulkOperationState tagged "change_customer". An HTTP 401 is posted as logout carrying the
     * HTTP message, other HTTP codes as an error with that message, and any other exception with
     * the getError message.
     */
    fun updateMspCustomer(customerId: String, department: String?, requestIds: ArrayList<String>) {
        val operation = "change_customer"
        if (!isNetworkUnAvailableForBulkAction(bulkOperationState, operation)) {
            bulkOperationState.setValue(
                BulkOperationNetworkState(
                    NetworkState.LOADING, operation
                )
            )
            viewModelScope.launch {
                try {
                    apiService.changeRequestsCustomer(portalName, requestIds.joinToString(","), buildChangeCustomerJson(customerId, department), getOAuthTokenFromIAM())
                    bulkOperationState.setValue(BulkOperationNetworkState(NetworkState.LOADED, operation))
                } catch (e: HttpException) {
                    postBulkOperationError(bulkOperationState, e.message(), e.code() == 401, operation)
                } catch (e: Exception) {
                    postBulkOperationError(bulkOperationState, getError(e).first, false, operation)
                }
            }
        } else {
            toastMessage.setValue(
                ToastMessage(
                    getString(R.string.network_not_available_alert)
                )
            )
        }
    }

    /**
     * Adds each request as a device event or refreshes an existing one, records a status per
     * request, writes the resulting rows back and reports. Without a calendar (id -1), it shows a
     * toast, sets the add_event error and refreshes without touching anything. A request already
     * in currentCalendarSyncData that has a due time is updated in place but still counted as a
     * 4000 failure with the already-added message; one without a due time adds no status. A new
     * request either syncs, getting 2000 with its due display value, or gets a 4000 status saying
     * why not.
     */
    suspend fun addAndUpdateCalendarEvents(
        databaseManager: DatabaseManager,
        requests: List<Request>,
        currentCalendarSyncData: List<CalendarEventData>
    ) {
        val calendarId = CalendarSyncUtil.getCalendarId(appDelegate)
        if (calendarId == -1L) {
            toastMessage.setValue(ToastMessage(getString(R.string.calendar_not_found)))
            bulkOperationState.setValue(
                BulkOperationNetworkState(
                    NetworkState.error(getString(R.string.calendar_not_found)),
                    "add_event"
                )
            )
            refreshEvent.setValue(true)
            return
        }

        val calendarEventDataToAdd = ArrayList<CalendarEventData>()
        val eventStatusList = ArrayList<BulkActionStatus>()
        for (request in requests) {
            val eventData = currentCalendarSyncData.find { it.requestId == request.id }
            if (eventData != null) {
                // Already synced: update the existing calendar event with the current due time
                val dueTime = request.dueByTime?.value?.toLong()
                if (dueTime != null) {
                    val calendarEventData = CalendarSyncRequestUtil.getUpdatedEventData(
                        appDelegate,
                        dueTime,
                        request,
                        eventData
                    )
                    // When getUpdatedEventData returns null, the event is left as it is, but the
                    // already-added status below is still recorded.
                    if (calendarEventData != null) {
                        CalendarSyncUtil.updateEvent(
                            appDelegate,
                            calendarId,
                            calendarEventData.eventId,
                            calendarEventData
                        )
                        calendarEventDataToAdd.add(calendarEventData)
                    }
                    eventStatusList.add(
                        buildBulkActionStatus(request, getString(R.string.calendar_event_already_added), "failed_status", 4000)
                    )
                }
            } else {
                // canSyncRequest decides using the signed-in user's id. The chain below only
                // chooses the message for a request it turned down.
                val currentUserId = AppDelegate.getInstance().userDetails?.id
                if (CalendarSyncRequestUtil.canSyncRequest(currentUserId, request)) {
                    val calendarEventData = createCalendarEvent(request)
                    // If createCalendarEvent returns null, the request gets no status at all, so
                    // it counts as neither a success nor a failure.
                    if (calendarEventData != null) {
                        calendarEventDataToAdd.add(calendarEventData)
                        eventStatusList.add(
                            buildBulkActionStatus(
                                request,
                                request.dueByTime?.displayValue,
                                "success_status",
                                2000
                            )
                        )
                    }
                } else {
                    // The checks run in order and the first one that holds wins. A deleted
                    // customer comes first, then a technician other than the current user, then an
                    // in-progress request whose timer is running, and anything else counts as not
                    // in progress. For the in-progress case, a missing due time or a due time with
                    // no stored event gives the due-date-not-set message, and a stored event gives
                    // the already-added message.
                    val statusMessage = if (MspUtils.isDeleted(request.customer)) {
                        getString(R.string.customer_access_restricted)
                    } else if (request.technician?.id != AppDelegate.getInstance().userDetails?.id) {
                        getString(R.string.calendar_request_not_assigned_to_you)
                    } else if (request.status?.inProgress == true && request.status?.stopTimer == false) {
                        if (request.dueByTime == null) {
                            getString(R.string.calendar_due_date_not_set)
                        } else {
                            val isSynced = DatabaseManager.getInstance(appDelegate)!!
                                .syncCalendarRequestEventDao()
                                .getEvent(request.id) != null
                            if (isSynced) getString(R.string.calendar_event_already_added) else getString(R.string.calendar_due_date_not_set)
                        }
                    } else {
                        getString(R.string.calendar_request_not_in_progress)
                    }
                    eventStatusList.add(
                        buildBulkActionStatus(request, statusMessage, "failed_status", 4000)
                    )
                }
            }
        }

        // Insert new calendar sync data
        databaseManager.syncCalendarRequestEventDao().insertEvents(calendarEventDataToAdd)

        // Any status other than 2000 makes the whole add an error. For example, three requests
        // with codes 2000, 2000 and 4000 set bulkActionStatuses with all three and an add_event
        // error state, whose message is always the already-added text. With no failures, the toast
        // is singular for exactly one status and plural otherwise, including an empty list.
        val hasFailure = eventStatusList.any { it.statusCode != 2000 }
        if (hasFailure) {
            bulkActionStatuses.setValue(eventStatusList)
            bulkOperationState.setValue(
                BulkOperationNetworkState(
                    NetworkState.error(getString(R.string.calendar_event_already_added)),
                    "add_event"
                )
            )
        } else {
            bulkOperationState.setValue(BulkOperationNetworkState(NetworkState.LOADED, "add_event"))
            if (eventStatusList.size == 1) {
                toastMessage.setValue(ToastMessage(getString(R.string.calendar_request_added)))
            } else {
                toastMessage.setValue(ToastMessage(getString(R.string.calendar_event_added)))
            }
        }

        // Fires on both outcomes, after the rows have been written.
        refreshEvent.setValue(true)
    }

    /**
     * Returns only the reminders the calendar accepted. A minutes value whose addReminder returns
     * null is left out, so the list may hold zero, one or two entries. The second value is the
     * default reminder setting converted by getReminderMinutes.
     */
    private suspend fun addRemindersForEvent(eventId: Long): ArrayList<CalendarEventData.ReminderTime> {
        // One day before, plus the user's configured reminder
        val reminderMinutesList = listOf(
            1440L,
            CalendarSyncUtil.getReminderMinutes(AppDelegate.getInstance().getDefaultReminder())
        )
        val reminders = ArrayList<CalendarEventData.ReminderTime>()
        for (minutes in reminderMinutesList) {
            val reminderId = CalendarSyncUtil.addReminder(appDelegate, eventId, minutes)
            if (reminderId != null) {
                reminders.add(CalendarEventData.ReminderTime(reminderId, minutes))
            }
        }
        return reminders
    }

    /**
     * Creates a device event for the request and returns the row to store. It returns null when
     * there is no calendar, no due time, or insertEvent gives no id. The event ends at the due
     * time and starts at the time getEventStartTime derives from it, using the device's default
     * time zone id. The description link for portal "p1" and request "42" is the server URL
     * followed by /app/p1/ui/requests/42/details.
     */
    private suspend fun createCalendarEvent(request: Request): CalendarEventData? {
        val calendarId = CalendarSyncUtil.getCalendarId(appDelegate)
        if (calendarId == -1L) {
            return null
        }
        val dueTime = request.dueByTime?.value?.toLong() ?: return null
        val instanceName = AppDelegate.getInstance().getInstanceName()
        val subject = request.subject ?: getString(R.string.no_subject)
        val title = CalendarSyncUtil.getEventTitle(
            appDelegate,
            instanceName,
            request.displayKey?.displayValue.orEmpty(),
            subject
        )
        val description = String.format(
            getString(R.string.calendar_event_description),
            AppDelegate.getInstance().getServerUrl() + "/app/" + portalName + "/ui/requests/" + request.id + "/details"
        )
        val eventColor = CalendarSyncRequestUtil.getEventColor(appDelegate, request.isServiceRequest)
        val startTime = CalendarSyncUtil.getEventStartTime(dueTime)
        val timeZone = ZoneId.systemDefault().id
        val eventId = CalendarSyncUtil.insertEvent(
            appDelegate,
            calendarId,
            title,
            description,
            startTime,
            dueTime,
            timeZone,
            eventColor
        ) ?: return null
        val reminders = addRemindersForEvent(eventId)
        return CalendarEventData(
            eventId,
            request.id,
            AppDelegate.getInstance().getPortalId(),
            instanceName,
            request.displayKey?.displayValue.orEmpty(),
            title,
            subject,
            description,
            request.isServiceRequest,
            eventColor,
            startTime,
            dueTime,
            timeZone,
            reminders
        )
    }

    /**
     * Builds one status per request based on whether it has a stored sync row: no row gives a 4000
     * remove-failed status, and a row gives 2000 with no message. Only requests with a row are
     * passed to removeBulkEvents. That method starts deletion in its own coroutine and returns at
     * once, so the state set below does not wait for the deletion. Deletion also depends on
     * calendar permission, which these statuses do not check.
     */
    fun handleRemoveEventsResult(
        requests: List<Request>,
        currentCalendarSyncData: List<CalendarEventData>
    ) {
        val eventStatusList = ArrayList<BulkActionStatus>()
        requests.forEach { request ->
            val eventData = currentCalendarSyncData.find { it.requestId == request.id }
            if (eventData == null) {
                eventStatusList.add(
                    buildBulkActionStatus(request, getString(R.string.calendar_event_remove_failed), "failed_status", 4000)
                )
            } else {
                eventStatusList.add(
                    buildBulkActionStatus(request, null, "success_status", 2000)
                )
            }
        }
        val requestIds = currentCalendarSyncData.map { it.requestId }

        // Remove calendar sync data
        removeBulkEvents(requestIds)

        // For two requests where only one has a stored row, the statuses are 2000 and 4000, so the
        // list goes to bulkActionStatuses with a remove_event error. When every row is present,
        // the state becomes LOADED, and the toast is singular for one request and plural for more
        // or none.
        if (eventStatusList.isNotEmpty() && eventStatusList.any { it.statusCode != 2000 }) {
            bulkActionStatuses.setValue(eventStatusList)
            bulkOperationState.setValue(
                BulkOperationNetworkState(
                    NetworkState.error(getString(R.string.calendar_event_remove_failed)),
                    "remove_event"
                )
            )
        } else {
            bulkOperationState.setValue(
                BulkOperationNetworkState(
                    NetworkState.LOADED,
                    "remove_event"
                )
            )
            if (eventStatusList.size == 1) {
                toastMessage.setValue(
                    ToastMessage(getString(R.string.calendar_event_removed))
                )
            } else {
                toastMessage.setValue(
                    ToastMessage(getString(R.string.calendar_events_removed))
                )
            }
        }
    }

    /**
     * Chooses logout when isUnauthorized is true and a plain error otherwise, then posts it tagged
     * with the action. Posting lets both the coroutine and the Rx error paths call it, with the
     * value applied later on the main thread.
     */
    fun postBulkOperationError(
        data: MutableLiveData<BulkOperationNetworkState>,
        message: String?,
        isUnauthorized: Boolean,
        bulkActionType: String
    ) {
        val state = if (isUnauthorized) {
            NetworkState.logout(message)
        } else {
            NetworkState.error(message)
        }
        data.postValue(BulkOperationNetworkState(state, bulkActionType))
    }

    /**
     * Builds the change_customer input. customerId "5" with a null or empty department gives
     * {"change_customer":{"customer":{"id":"5"}}}, and department "8" adds "department":{"id":"8"}
     * beside the customer.
     */
    fun buildChangeCustomerJson(
        customerId: String,
        department: String?
    ): String {
        val dataMap = buildMap<String, Any> {
            put("customer", mapOf("id" to customerId))
            if (!department.isNullOrEmpty()) {
                put("department", mapOf("id" to department))
            }
        }
        val map = mapOf("change_customer" to dataMap)

        return Gson().toJson(map)
    }

    /**
     * A 401 becomes a logout state with the generic API message. Every other code becomes an error
     * carrying the HTTP status message.
     */
    fun mapHttpErrorState(e: HttpException): NetworkState {
        return when (e.code()) {
            401 -> {
                NetworkState.logout(getString(R.string.generic_error_message_api))
            }

            else -> {
                NetworkState.error(e.message())
            }
        }
    }

    /**
     * Turns the close response into one BulkOperationResponseStatus per entry, keeping the
     * response order and copying the status, code and messages. The ids are sorted as strings, so
     * ["30","4","100"] becomes ["100","30","4"], and an entry at index 1 with no id is given "30".
     */
    private fun getRequestBulkCloseResponseStatus(
        requestIds: List<String>,
        list: List<ClosureRuleResponseStatus>
    ): ArrayList<BulkOperationResponseStatus> {
        val sortedRequestIds = requestIds.sortedBy { it }
        val statuses = ArrayList<BulkOperationResponseStatus>()
        // Statuses without an id are matched to the sorted request ids by position
        list.forEachIndexed { index, status ->
            statuses.add(
                BulkOperationResponseStatus(
                    status.id ?: sortedRequestIds[index], status.status,
                    status.statusCode,
                    status.messages?.map { message ->
                        BulkOperationResponseStatus.Message(
                            message.message,
                            message.statusCode,
                            message.type,
                            message.fields
                        )
                    }
                )
            )
        }
        return statuses
    }

    companion object {

        /**
         * Copies the request's id, display key value, subject and service-request flag into a
         * status. The calendar paths pair 2000 with success_status and 4000 with failed_status.
         */
        fun buildBulkActionStatus(
            request: Request, statusDisplayValue: String?, status: String, statusCode: Int
        ): BulkActionStatus {
            return BulkActionStatus(
                request.id,
                request.displayKey?.displayValue,
                request.subject,
                request.isServiceRequest,
                message = statusDisplayValue,
                status = status,
                statusCode = statusCode
            )
        }
    }

    /** The bulk action the dashboard started on the selected requests ("close", "delete" ...). */
    var currentAction: String? = null

    /**
     * The requests of the last bulk action, looked up from the local request cache by id in the
     * order they were sent, so the status screen can name each one.
     */
    private var selectedRequests: List<Request> = emptyList()

    /**
     * Reads each id's request from the requests table on the IO dispatcher, using only the first
     * row per key. Ids with no cached row are dropped, so the result may be shorter than
     * requestIds and no longer line up with it by index.
     */
    private suspend fun findCachedRequests(requestIds: List<String>): List<Request> =
        withContext(Dispatchers.IO) {
            val dao = DatabaseManager.getDatabase(appDelegate)!!.requestsDao()
            requestIds.mapNotNull { dao.getRequestsByKey(it).firstOrNull() }
        }

    /** Status updates made without a comment report on their own state. */
    val statusUpdateState = MutableLiveData<BulkOperationNetworkState>()

    /** Fires when a bulk action has ended, so the list leaves selection mode. */
    val mergeCompleted: SingleLiveEvent<Boolean>
        get() = dialogEvent

    /** Fires when calendar events are asked for without the calendar permission. */
    val confirmationEvent = SingleLiveEvent<Boolean>()

    /** Fires after every bulk action, so the dashboard rebuilds its action menu. */
    val groupedOperationStatus: SingleLiveEvent<Boolean>
        get() = refreshEvent

    /** Posted with the landing-page choice: true opens the request list, false the dashboard. */
    val requestsModuleEnabled = MutableLiveData<Boolean>()

    /**
     * The per-request statuses of the last bulk action, paired with the requests they belong to.
     */
    val bulkOperationResponses =
        androidx.lifecycle.MediatorLiveData<Pair<List<BulkOperationResponseStatus>, List<Request>>>().apply {
            // Each closeEvent value is paired with selectedRequests as it stands at that moment.
            // As a MediatorLiveData, it follows closeEvent only while it has an active observer.
            addSource(closeEvent) { value = Pair(it, selectedRequests) }
        }

    /**
     * Delegates to initZia, so it fires updateEvent with the token and the query.
     */
    fun registerPortalDetails(query: String?) = initZia(query)

    /** Closes the requests; a comment, when given, goes in as their closure comments. */
    fun performRequestsStatusUpdateWithoutComment(requestIds: ArrayList<String>, comment: String?) {
        // The cache lookup finishes before the close starts, so selectedRequests already holds
        // these requests when closeEvent is paired with them. A comment "done" becomes
        // {"closure_info":{"closure_comments":"done"}}, and a null comment sends no input.
        viewModelScope.launch {
            selectedRequests = findCachedRequests(requestIds)
            performRequestBulkClose(requestIds, comment?.let { mapOf("closure_info" to mapOf("closure_comments" to it)) })
        }
    }

    /**
     * Without a network, the noNetwork state is posted and the method returns without a toast.
     * Otherwise the cached requests are loaded, RUNNING is set, and the result goes to
     * BulkDeleteObserver, which is told whether exactly one id was sent.
     */
    fun performRequestsBulkDelete(requestIds: ArrayList<String>) {
        val bulkActionType = "delete"
        if (isNetworkUnAvailableForBulkAction(bulkOperationState, bulkActionType)) return
        viewModelScope.launch {
            selectedRequests = findCachedRequests(requestIds)
            bulkOperationState.value = BulkOperationNetworkState(NetworkState.RUNNING, bulkActionType)
            getOauthTokenFromIAM().flatMap { oauthToken ->
                apiService.moveRequestsToTrash(portalName, requestIds.joinToString(","), oauthToken)
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(BulkDeleteObserver(requestIds.size == 1, this@RequestActionsViewModel)).also {
                    disposables.add(it)
                }
        }
    }

    /**
     * Follows the same steps as the bulk delete, using the pick_up tag and reporting through
     * BulkPickUpObserver.
     */
    fun performRequestsBulkPickUp(requestIds: ArrayList<String>) {
        val bulkActionType = "pick_up"
        if (isNetworkUnAvailableForBulkAction(bulkOperationState, bulkActionType)) return
        viewModelScope.launch {
            selectedRequests = findCachedRequests(requestIds)
            bulkOperationState.value = BulkOperationNetworkState(NetworkState.RUNNING, bulkActionType)
            getOauthTokenFromIAM().flatMap { oauthToken ->
                apiService.pickUpRequests(portalName, requestIds.joinToString(","), oauthToken)
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(BulkPickUpObserver(this@RequestActionsViewModel)).also {
                    disposables.add(it)
                }
        }
    }

    /**
     * Merges the other selected requests into parentRequestId; the parent itself is left out of
     * the merged list.
     */
    fun performRequestsBulkMerge(parentRequestId: String, requestIds: ArrayList<String>) {
        // Unlike the other bulk actions, this runs without a coroutine and does not update
        // selectedRequests, which keeps the previous action's requests. For parent "7" and ids
        // ["7","9","11"], the input is {"merge_requests":[{"id":"9"},{"id":"11"}]} and
        // MergeRequestsObserver receives ["9","11"].
        val bulkActionType = "merge"
        if (isNetworkUnAvailableForBulkAction(bulkOperationState, bulkActionType)) return
        val sourceRequestIds = ArrayList(requestIds.filter { it != parentRequestId })
        val inputData = Gson().toJson(
            mapOf("merge_requests" to sourceRequestIds.map { mapOf("id" to it) })
        )
        bulkOperationState.value = BulkOperationNetworkState(NetworkState.RUNNING, bulkActionType)
        getOauthTokenFromIAM().flatMap { oauthToken ->
            apiService.mergeRequests(portalName, parentRequestId, inputData, oauthToken)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(MergeRequestsObserver(this, parentRequestId, sourceRequestIds)).also {
                disposables.add(it)
            }
    }

    /**
     * Without calendar permission, it fires confirmationEvent and stops. Otherwise the cached
     * requests go to the add-events operation; ids with no cached request are dropped and get no
     * status.
     */
    fun addRequestsToCalendar(requestIds: ArrayList<String>) {
        if (!CalendarSyncUtil.hasCalendarPermission(appDelegate)) {
            confirmationEvent.value = true
            return
        }
        viewModelScope.launch {
            val requests = findCachedRequests(requestIds)
            performAddEventsOperation(this@RequestActionsViewModel, requests)
        }
    }

    /**
     * Mirrors addRequestsToCalendar for removal, with the same permission check and cache lookup.
     */
    fun removeRequestsFromCalendar(requestIds: ArrayList<String>) {
        if (!CalendarSyncUtil.hasCalendarPermission(appDelegate)) {
            confirmationEvent.value = true
            return
        }
        viewModelScope.launch {
            val requests = findCachedRequests(requestIds)
            performRemoveEventsOperation(this@RequestActionsViewModel, requests)
        }
    }

    /** Assigns the requests to one technician in a single call; the result goes to BulkAssignObserver. */
    fun performRequestBulkAssign(requestIds: ArrayList<String>, technician: com.calvodex.sdp.ondemand.SDPObject) {
        // The technician object is serialized as given under request.technician in the input, and
        // the ids go comma-joined. BulkAssignObserver receives the ids, this view model and the
        // technician.
        val bulkActionType = "assign_technician"
        if (isNetworkUnAvailableForBulkAction(bulkOperationState, bulkActionType)) return
        viewModelScope.launch {
            selectedRequests = findCachedRequests(requestIds)
            val inputData = Gson().toJson(mapOf("request" to mapOf("technician" to technician)))
            bulkOperationState.value = BulkOperationNetworkState(NetworkState.RUNNING, bulkActionType)
            getOauthTokenFromIAM().flatMap { oauthToken ->
                apiService.assignRequests(portalName, requestIds.joinToString(","), inputData, oauthToken)
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(BulkAssignObserver(requestIds, this@RequestActionsViewModel, technician)).also {
                    disposables.add(it)
                }
        }
    }
}
