/*
 * Drives the request detail pager and holds the ids it pages through. Each action on a request
 * (reopen, delete or trash, pickup, follow, unfollow, start the worklog timer) fetches an OAuth
 * token, calls the API on the IO scheduler and hands the result, on the main thread, to a matching
 * observer. That observer writes the action's state LiveData. Every such subscription goes into
 * disposables, which onCleared disposes. Calendar sync runs in coroutines on viewModelScope
 * instead, inserting or removing a device calendar event and the database row that links it to the
 * request, and posts progress to calendarAddState or calendarRemoveState.
 */
package com.calvodex.sdp.ondemand.requests.details

import android.app.Application
import app.api.dispatch.ApiCallFunction
import app.api.dispatch.RxFunctionAdapter
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.calendarsync.modal.CalendarEventData
import com.calvodex.sdp.ondemand.calendarsync.util.CalendarSyncRequestUtil
import com.calvodex.sdp.ondemand.calendarsync.util.CalendarSyncUtil
import com.calvodex.sdp.ondemand.database.DatabaseManager
import com.calvodex.sdp.ondemand.requests.addrequest.model.EditRequestLinksResponse
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.requests.model.TemplateDetailResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.NullableSingleLiveEvent
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import com.calvodex.sdp.ondemand.apiservice.model.BaseResponse
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.time.ZoneId
import kotlinx.coroutines.launch

class RequestDetailsPagerViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Non-null asserted at construction, so a null database throws when the view model is created.
     */
    val databaseManager = DatabaseManager.getDatabase(application)!!
    /**
     * Ids in pager order, filled by loadRequestIds either with a single id or by
     * GetRequestFromDatabaseObserver appending the stored list.
     */
    val requestIds = arrayListOf<String>()
    val requestListState = MutableLiveData<NetworkState>()
    /**
     * Each action state is set to RUNNING by its method and to SUCCESS or a failure by its
     * observer; the UI observes them.
     */
    val deleteState = SingleLiveEvent<NetworkState>()
    val pickupState = SingleLiveEvent<NetworkState>()
    val reopenState = SingleLiveEvent<NetworkState>()
    val followState = MutableLiveData<NetworkState>()
    val unFollowState = MutableLiveData<NetworkState>()

    /**
     * Written from coroutines with postValue, unlike the Rx action states, which are set with
     * value on the main thread.
     */
    val calendarAddState = SingleLiveEvent<NetworkState>()
    val calendarRemoveState = SingleLiveEvent<NetworkState>()

    val timerState = SingleLiveEvent<NetworkState>()
    /**
     * Toast text posted by the delete and pickup observers; messageEvent carries ToastMessage or
     * SnackBarMessage objects from the follow and unfollow observers.
     */
    val toastEvent = SingleLiveEvent<String>()
    val messageEvent = SingleLiveEvent<Any>()
    /**
     * The request of the page on screen, posted by that page once its details load; null while no
     * page has loaded. The detail screen's menu actions read the request from here.
     */
    val pendingState = MutableLiveData<RequestListResponse.Request?>()
    /**
     * Id and tag of the action waiting on the page's request; cleared with pendingState whenever
     * the page starts loading again or fails.
     */
    var pendingId: String? = null
    var pendingTag: String? = null
    val pageIndex = MutableLiveData<Int>()
    var isFirstLoad = false
    val refreshState = MutableLiveData<NetworkState>()
    /**
     * Set to the request id after a successful follow or unfollow.
     */
    val openRequestEvent = SingleLiveEvent<String>()
    var isTemplateLoaded = false
    var requestTemplate: TemplateDetailResponse.RequestTemplate? = null
    var links: EditRequestLinksResponse.Links?=null
    /**
     * Set once a request was changed from this screen (closed, assigned, edited), so the screen
     * that opened it can refresh its list.
     */
    var isRequestModified = false
    // Set to have the next bind of the page's request update its calendar event even when nothing
    // else asks for it; the bind clears it.
    var forceCalendarSync = false
    // Posted by the page on screen once its summary loads: whether the worklog timer can be
    // started for the request.
    val workLogToggleEvent = SingleLiveEvent<Boolean>()
    // Events the pages of the pager observe: reload the request, reload the open tab, reload the
    // conversations.
    val requestRefreshEvent = NullableSingleLiveEvent<Any>()
    val tabRefreshEvent = NullableSingleLiveEvent<Any>()
    val conversationUpdateEvent = NullableSingleLiveEvent<Any>()

    val firstNullableEvent = NullableSingleLiveEvent<Any>()
    val secondNullableEvent = NullableSingleLiveEvent<Any>()
    val thirdNullableEvent = NullableSingleLiveEvent<Any>()

    init {
        // The pager starts on the first page.
        pageIndex.value = 0
    }

    /**
     * Holds every Rx subscription started by the action methods and loadRequestIds.
     */
    val disposables = CompositeDisposable()
    /**
     * The service is created on the first read of apiService, not at construction.
     */
    private val apiServiceLazy by lazy { ApiService.create() }
    val apiService: ApiService
        get() = apiServiceLazy

    override fun onCleared() {
        super.onCleared()
        // clear disposes the held subscriptions so no observer writes state after the model is
        // cleared. dispose then makes any later add dispose the added subscription at once.
        disposables.clear()
        disposables.dispose()
    }

    fun reopenRequest(requestId: String) {

        // When the network check reports true, the call returns here without setting RUNNING or
        // calling the API. The same guard opens each of the other action methods.
        if (isNetworkUnAvailableErrorThrown(reopenState))
            return

        reopenState.value = NetworkState.RUNNING

        // The token comes first, then the API call that uses it. subscribeOn moves the work to the
        // IO scheduler and observeOn delivers to the observer on the main thread, where setting a
        // LiveData value is allowed.
        val reopenSubscriber = getOauthTokenFromIAM()
            .flatMap { apiService.reopenRequest(
                portalName,
                requestId,
                it)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(ReopenRequestObserver(this))
        disposables.add(reopenSubscriber)
    }

    /**
     * Starts the user's worklog timer on the request (ApiCallFunction 10 posts the comment);
     * StartTimerObserver reports on timerState.
     */
    fun startWorklogTimer(requestId: String, comment: String) {
        if (isNetworkUnAvailableErrorThrown(timerState))
            return
        timerState.value = NetworkState.RUNNING
        val subscriber = getOauthTokenFromIAM()
            .flatMap(RxFunctionAdapter(ApiCallFunction(comment, this, requestId, 10), 10) as Function<String, SingleSource<BaseResponse>>)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(StartTimerObserver(this))
        disposables.add(subscriber)
    }

    private suspend fun addRemindersToEvent(eventId: Long): ArrayList<CalendarEventData.ReminderTime> {

        val reminders = ArrayList<CalendarEventData.ReminderTime>()
        // Two reminders are used: one day before (24 * 60 = 1440 minutes) and the user's second
        // reminder setting, as converted by getReminderTimeMillis.
        val reminderMinutesList = listOf(
                24 * 60L,
                CalendarSyncUtil.getReminderTimeMillis(AppDelegate.getInstance().eventReminderTime2)
        )

        for (minutes in reminderMinutesList) {
            // A reminder whose insert returns null is skipped, so the list holds 0 to 2 entries.
            // For example, if only the first insert succeeds, the result is one ReminderTime with
            // 1440.
            val id = CalendarSyncUtil.addReminder(appDelegate, eventId, minutes)
            if (id != null) {
                reminders.add(CalendarEventData.ReminderTime(id, minutes))
            }
        }

        return reminders
    }

    fun addEventInCalendar(request: RequestListResponse.Request) {
        viewModelScope.launch {

            val state = calendarAddState
            try {
                // postValue is used because the value is set from the coroutine.
                state.postValue(NetworkState.RUNNING)

                val calendarId = CalendarSyncUtil.getCalendarId(appDelegate)

                // A calendar id of -1 is treated as no primary calendar and fails the add with
                // that message.
                if (calendarId == -1L) {
                    throw Exception(getString(R.string.message_unable_to_find_primary_calendar_to_sync_due_by_time))
                } else {

                    // A request without a due-by time creates no event and is reported as a
                    // failure.
                    val dueByTime = request.dueByTime?.value?.toLong() ?: throw Exception(getString(R.string.message_calendar_event_insertion_failed))
                    // A missing subject is replaced by a placeholder string, so the title and
                    // stored row always have text.
                    val subject = request.subject ?: appDelegate.getString(R.string.message_calendar_sync_no_subject_provided)
                    // This local portalName is the display name, used in the title and the stored
                    // entity. The event link below uses the view model's portalName through
                    // this@RequestDetailsPagerViewModel.
                    val portalName = AppDelegate.getInstance().currentPortalDisplayName
                    val title = CalendarSyncUtil.buildCalendarTitle(appDelegate, portalName, request.displayKey?.displayValue.orEmpty(), subject)
                    // The event starts at getDueTimeMillis(dueByTime) and ends at dueByTime
                    // itself, in the device's time zone.
                    val startTime = CalendarSyncUtil.getDueTimeMillis(dueByTime)
                    // The color depends on whether the request is a service request.
                    val color = CalendarSyncRequestUtil.getEventColor(appDelegate, request.isServiceRequest)
                    val description = getString(R.string.message_event_description).format("${AppDelegate.getInstance().domainUrl}/app/${this@RequestDetailsPagerViewModel.portalName}/ui/requests/${request.id}/details")
                    val eventId = CalendarSyncUtil.insertCalendarEvent(appDelegate, calendarId, title, description, startTime, dueByTime, ZoneId.systemDefault().id, color)

                    if (eventId == null) {
                        throw Exception(getString(R.string.message_calendar_event_insertion_failed))
                    }

                    val reminderTimes = addRemindersToEvent(eventId)

                    // With no reminders stored, the event is removed from the calendar again and
                    // the attempt is reported as a failure.
                    if (reminderTimes.isEmpty()) {
                        CalendarSyncUtil.deleteCalendarEvent(appDelegate, eventId)
                        throw Exception(getString(R.string.message_calendar_event_insertion_failed))
                    }

                    // The stored row ties the device event id to the request id and keeps the
                    // reminder ids. This lets removeEventFromCalendar and DeleteRequestObserver
                    // find and delete the event by request id.
                    val syncEntity = CalendarEventData(
                            eventId,
                            request.id,
                            AppDelegate.getInstance().currentPortalId,
                            portalName,
                            request.displayKey?.displayValue.orEmpty(),
                            title,
                            subject,
                            description,
                            request.isServiceRequest,
                            color,
                            startTime,
                            dueByTime,
                            ZoneId.systemDefault().id,
                            reminderTimes
                    )


                    val database = DatabaseManager.getDatabase(appDelegate)!!

                    database.syncCalendarRequestEventDao.insertEvents(listOf(syncEntity))
                }
                // SUCCESS is posted only after the row is stored. Any exception on the way,
                // including the ones thrown above, is posted as failed with its message, which can
                // be null.
                state.postValue(NetworkState.SUCCESS)
            } catch (exception: Exception) {
                state.postValue(NetworkState.failed(exception.message))
            }
        }
    }

    fun removeEventFromCalendar(requestId: String) {
        viewModelScope.launch {

            val state = calendarRemoveState

            try {
                val database = DatabaseManager.getDatabase(appDelegate)!!
                state.postValue(NetworkState.RUNNING)

                // When no row is stored for the request, the remove fails with an event-not-found
                // message.
                val wrapper = database.syncCalendarRequestEventDao.getEvent(requestId) ?: throw Exception(getString(R.string.message_event_not_found))

                // The calendar event is deleted before the row, so if that delete throws, the row
                // stays and the state reports failure.
                CalendarSyncUtil.deleteCalendarEvent(appDelegate, wrapper.eventId)
                database.syncCalendarRequestEventDao.deleteEvent(requestId)
                state.postValue(NetworkState.SUCCESS)
            } catch (exception: Exception) {
                state.postValue(NetworkState.failed(exception.message))
            }
        }
    }

    /**
     * Fills requestIds for the pager. Online data (a request opened from a notification, search or
     * another module) pages only that request; otherwise the pager walks the requests of the list
     * stored in the database, and GetRequestFromDatabaseObserver reports the result on
     * requestListState.
     */
    fun loadRequestIds(requestId: String, isOnlineData: Boolean) {
        requestListState.value = NetworkState.RUNNING
        // Online data skips the database: the list becomes just this id and SUCCESS is set at
        // once.
        if (isOnlineData) {
            requestIds.clear()
            requestIds.add(requestId)
            requestListState.value = NetworkState.SUCCESS
            return
        }
        // The stored-list path does not clear requestIds; the observer appends the stored ids.
        val subscriber = databaseManager.requestsDao.getAllRequests()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(GetRequestFromDatabaseObserver(this))
        disposables.add(subscriber)
    }

    /**
     * A request in the trash is deleted for good; any other request is moved to the trash.
     */
    fun deleteRequest(requestId: String, isTrashedRequest: Boolean) {
        if (isNetworkUnAvailableErrorThrown(deleteState))
            return
        deleteState.value = NetworkState.RUNNING
        val subscriber = getOauthTokenFromIAM()
            .flatMap {
                if (isTrashedRequest) apiService.deleteRequest(portalName, requestId, it)
                else apiService.moveRequestToTrash(portalName, requestId, it)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(DeleteRequestObserver(this, requestId, !isTrashedRequest))
        disposables.add(subscriber)
    }

    fun pickupRequest(requestId: String) {
        if (isNetworkUnAvailableErrorThrown(pickupState))
            return
        pickupState.value = NetworkState.RUNNING
        val subscriber = getOauthTokenFromIAM()
            .flatMap { apiService.pickupRequest(portalName, requestId, it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(PickupRequestObserver(this))
        disposables.add(subscriber)
    }

    fun followRequest(requestId: String) {
        if (isNetworkUnAvailableErrorThrown(followState))
            return
        followState.value = NetworkState.RUNNING
        val subscriber = getOauthTokenFromIAM()
            .flatMap { apiService.followRequest(portalName, requestId, it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(FollowRequestObserver(this, requestId))
        disposables.add(subscriber)
    }

    fun unFollowRequest(requestId: String) {
        if (isNetworkUnAvailableErrorThrown(unFollowState))
            return
        unFollowState.value = NetworkState.RUNNING
        val subscriber = getOauthTokenFromIAM()
            .flatMap { apiService.unfollowRequest(portalName, requestId, it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(UnFollowRequestObserver(this, requestId))
        disposables.add(subscriber)
    }
}
