/*
 * Backs a bottom sheet that changes one field of a single request and loads the choices for that
 * field. Each of the three list loaders gets an OAuth token, calls the API on the io scheduler and
 * hands the result to a nested observer, which posts to listState and listValues. An update runs
 * in two steps: send the quick-modify body, then fetch the request again under the current filter
 * id, and either delete or rewrite the locally stored copy depending on whether the request still
 * matches. Every Rx subscription goes into one CompositeDisposable, which is released in
 * onCleared, and toasts and dialogs reach the UI through messageEvent.
 */
package com.calvodex.sdp.ondemand.requests.fieldsupdate

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.calendarsync.util.CalendarSyncUtil
import com.calvodex.sdp.ondemand.database.DatabaseManager
import com.calvodex.sdp.ondemand.requests.model.PriorityListResponse
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.requests.model.RequestQuickUpdateResponse
import com.calvodex.sdp.ondemand.requests.model.StatusListResponse
import com.calvodex.sdp.ondemand.requests.model.TechnicianListResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.DialogMessage
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import com.calvodex.sdp.ondemand.utils.ToastMessage
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableCompletableObserver
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch
import io.reactivex.Single
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.apiservice.ApiClient
import com.calvodex.sdp.ondemand.apiservice.ApiService

class RequestListQuickModifyBottomsheetViewModel(application: Application): BaseViewModel(application) {
    /**
     * Shared by all three list loaders. It is set to RUNNING on the main thread before a fetch,
     * and the observer then posts SUCCESS or an error, so overlapping loads report into the same
     * state.
     */
    val listState: MutableLiveData<NetworkState> = MutableLiveData<NetworkState>()
    /**
     * Tracks only the update flow in updateRequestItem, including its second fetch and the local
     * database write.
     */
    val updateState: MutableLiveData<NetworkState> = MutableLiveData<NetworkState>()
    /**
     * One-shot event typed Any. It carries either a ToastMessage or a DialogMessage, so the
     * observer has to check which type it received.
     */
    val messageEvent: SingleLiveEvent<Any> = SingleLiveEvent()
    val lazyOptions = lazy { ViewModelProvider.NewInstanceFactory() }
    /**
     * Read once from the local database on first access, blocking that thread until the query
     * returns, and reused afterwards. The non-null assertion throws if no database is returned. It
     * is used only to turn a response status into an error message.
     */
    private val requestMetaInfo by lazy {
        DatabaseManager.getDatabase(application)!!
            .requestMetaInfoDao()
            .getAllRequestMetaInfo().blockingGet()
    }

    /**
     * Holds whichever list loaded last: the status, priority or technician entries. Its observer
     * has to know which loader it called to interpret the value.
     */
    val listValues: MutableLiveData<Any> = MutableLiveData<Any>()


    /**
     * Collects every subscription made here, including the nested ones started inside update
     * callbacks, so that onCleared can dispose of them together.
     */
    private val disposables= CompositeDisposable()

    val apiService: ApiService by lazy {
        ApiClient.getApiService()
    }

    /** Loads the technicians the request can be assigned to into listValues. */
    fun getTechnicianList(requestId: String) {
        // A true result stops the load before listState becomes RUNNING, so no request is sent.
        if (isNetworkUnAvailableErrorThrown(listState)) return
        listState.value = NetworkState.RUNNING
        // The token Single runs first, and flatMap feeds the token into the API call. Both run on
        // the io scheduler, while results are observed on the main thread.
        getOauthTokenFromIAM()
            .flatMap { apiService.getRequestTechnician(portalName, requestId, null, it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(TechnicianListObserver(this))
            .apply { disposables.add(this) }
    }

    /** Loads the statuses the request can move to into listValues. */
    fun getStatusList(requestId: String) {
        if (isNetworkUnAvailableErrorThrown(listState)) return
        listState.value = NetworkState.RUNNING
        // Gson serializes this to {"list_info":{"start_index":1,"row_count":100}}, which asks for
        // at most 100 statuses starting at the first.
        val inputData = Gson().toJson(mapOf("list_info" to mapOf("start_index" to 1, "row_count" to 100)))
        getOauthTokenFromIAM()
            .flatMap { apiService.getRequestStatus(portalName, requestId, inputData, it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(StatusListObserver(this))
            .apply { disposables.add(this) }
    }

    /** Loads the priorities of the request into listValues. */
    fun getPriorityList(requestId: String) {
        if (isNetworkUnAvailableErrorThrown(listState)) return
        listState.value = NetworkState.RUNNING
        getOauthTokenFromIAM()
            .flatMap { apiService.getRequestPriorities(portalName, requestId, it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(PriorityListObserver(this))
            .apply { disposables.add(this) }
    }

        /**
         * Builds the update body for one field set to one id, then delegates to updateRequestItem.
         * The field name is passed along so the success path can tell when a status was changed.
         */
        fun updateField(
            requestId: String,
            fieldTobeUpdated: String,
            selectedId: String,
            isSilent: Boolean
        ) {
        // The body is built by string templating, with no escaping. For example, fieldTobeUpdated
        // "priority" and selectedId "5" give {"request" : {"priority" : {"id" : "5"}}}.
        val inputData = "{\"request\" : {\"$fieldTobeUpdated\" : {\"id\" : \"$selectedId\"}}}"


        updateRequestItem(requestId, isSilent, inputData, fieldTobeUpdated)


    }



    /**
     * Sends inputData as a quick update. If the server reports no error, it fetches the request
     * again with the current filter id. When isSilent is false, an empty result removes the local
     * row and any synced calendar event, and a non-empty result rewrites the local row. Every
     * outcome ends in updateState, and errors may also show a dialog.
     */
    fun updateRequestItem(requestId: String, isSilent: Boolean, inputData: String, fieldTobeUpdated: String) {


            // Without a network, only a toast is posted. updateState never goes to RUNNING, and
            // nothing is sent.
            if (isNetworkUnAvailableErrorThrown(updateState)) {
                val message = ToastMessage(getString(R.string.delete_request_failed_due_to_network_error))
                messageEvent.postValue(message)

            } else {
                updateState.value = NetworkState.RUNNING

                // First step. The function is given the body and the argument 1, and its result is
                // cast unchecked to Single<RequestQuickUpdateResponse>. The cast is not checked
                // here, so a mismatched type would fail only once the value reaches onSuccess.
                getOauthTokenFromIAM()
                    .flatMap { oauthToken ->
                        @Suppress("UNCHECKED_CAST")
                        QuickModifyRequestsFunction(this, requestId, inputData, 1)
                            .invoke(oauthToken) as Single<RequestQuickUpdateResponse>
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<RequestQuickUpdateResponse>() {
                        override fun onSuccess(response: RequestQuickUpdateResponse) {



                            // The toast is posted before the error check below. It is limited to
                            // status changes whose response status is "success".
                            if(fieldTobeUpdated == "status" && response.responseStatus.status == "success") {
                                messageEvent.value =
                                    ToastMessage(this@RequestListQuickModifyBottomsheetViewModel.getString(R.string.request_status_changed_successfully))
                            }


                            // A successful HTTP response can still carry a failure. A non-null
                            // message from the response status, resolved with the stored meta
                            // info, counts as a failed update.
                            val errorMessage = response.responseStatus.getErrorMessage(getApplication<Application>(), requestMetaInfo)

                            if(errorMessage != null) {

                                // A failure is recorded in updateState and also shown as a dialog.
                                // The second step is skipped.
                                updateState.value = NetworkState.failed(errorMessage)
                                messageEvent.setValue(DialogMessage(errorMessage))

                            } else {
                                // filterId is read when the first call succeeds, not when the
                                // update started. listView is the request as returned by the
                                // update response, and it is what gets stored locally later.
                                val filterId = AppDelegate.getInstance().requestFilterId
                                val listView = response.request

                                // Connectivity is checked again before the second call. On
                                // failure, only the toast is posted, and updateState stays
                                // RUNNING.
                                if (this@RequestListQuickModifyBottomsheetViewModel.isNetworkUnAvailableErrorThrown(
                                        updateState
                                    )
                                ) {
                                    val message =
                                        ToastMessage(getString(R.string.delete_request_failed_due_to_network_error))
                                    messageEvent.postValue(message)
                                } else {

                                    // Second step. The function is called with the filter id, the
                                    // request id and the argument 0, and the result is cast to
                                    // Single<RequestListResponse>. Its emptiness decides below
                                    // whether the request still belongs in the current list.
                                    this@RequestListQuickModifyBottomsheetViewModel.getOauthTokenFromIAM()
                                        .flatMap { oauthToken ->
                                            @Suppress("UNCHECKED_CAST")
                                            QuickModifyRequestsFunction(this@RequestListQuickModifyBottomsheetViewModel, filterId,
                                                requestId, 0
                                            ).invoke(oauthToken) as Single<RequestListResponse>
                                        }
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribeWith(object : DisposableSingleObserver<RequestListResponse>() {
                                            override fun onSuccess(value: RequestListResponse) {
                                                // A silent update skips all local cleanup and
                                                // reports SUCCESS straight away.
                                                if (!isSilent) {

                                                    // An empty result means the request no longer matches the current filter
                                                    if (value.requests.isEmpty()) {

                                                        // Calendar cleanup runs only when calendar sync is
                                                        // enabled. It is launched in viewModelScope and not
                                                        // awaited, so the local request delete below does
                                                        // not wait for it, and clearing the ViewModel
                                                        // cancels it.
                                                        val isSyncCalendarEnabled =
                                                            CalendarSyncUtil.isCalendarSyncEnabled(this@RequestListQuickModifyBottomsheetViewModel.appDelegate)

                                                        if (isSyncCalendarEnabled) {
                                                            this@RequestListQuickModifyBottomsheetViewModel.viewModelScope.launch {
                                                                try {
                                                                    val database =
                                                                        DatabaseManager.getDatabase(
                                                                            this@RequestListQuickModifyBottomsheetViewModel.appDelegate
                                                                        )!!
                                                                    val syncedEvent =
                                                                        database.syncCalendarRequestEventDao.getEvent(
                                                                            requestId
                                                                        )

                                                                    // No synced event for this request means there is
                                                                    // nothing to remove from the calendar.
                                                                    syncedEvent ?: return@launch

                                                                    // The device calendar event is deleted before its
                                                                    // mapping row. If that delete throws, the mapping
                                                                    // row is kept and the exception is reported.
                                                                    CalendarSyncUtil.deleteCalendarEvent(
                                                                        this@RequestListQuickModifyBottomsheetViewModel.appDelegate,
                                                                        syncedEvent.eventId
                                                                    )

                                                                    database.syncCalendarRequestEventDao.deleteEvent(
                                                                        requestId
                                                                    )
                                                                } catch (e: Exception) {
                                                                    // The toast text comes from the exception message,
                                                                    // which may be null.
                                                                    messageEvent.postValue(ToastMessage(e.message))
                                                                }
                                                            }
                                                        }


                                                        // The request no longer matches the current filter,
                                                        // so its local row is removed and the update is then
                                                        // reported as successful.
                                                        DatabaseManager.getDatabase(getApplication<Application>())!!
                                                            .requestsDao
                                                            .deleteRequest(requestId)
                                                        updateState.postValue(
                                                            NetworkState.SUCCESS
                                                        )

                                                    } else {
                                                        // The request still matches the filter. The local
                                                        // row is replaced with listView from the update
                                                        // response, not with the entries of value.requests.
                                                        val databaseManager =
                                                            DatabaseManager.getDatabase(getApplication<Application>())!!


                                                        // Runs the local write on the io scheduler. SUCCESS
                                                        // is posted only after the write completes.
                                                        databaseManager.requestsDao.updateRequest(listView)
                                                            .subscribeOn(Schedulers.io())
                                                            .observeOn(AndroidSchedulers.mainThread())
                                                            .subscribeWith(object :
                                                                DisposableCompletableObserver() {
                                                                override fun onComplete() {
                                                                    updateState.postValue(
                                                                        NetworkState.SUCCESS
                                                                    )
                                                                }

                                                                // getError returns a message and a flag. updateError
                                                                // records both in updateState, and a dialog follows
                                                                // only when the flag is false.
                                                                override fun onError(error: Throwable) {
                                                                    val errorPair =
                                                                        getError(error)
                                                                    updateError(
                                                                        updateState,
                                                                        errorPair.first,
                                                                        errorPair.second
                                                                    )

                                                                    if (!errorPair.second) {
                                                                        messageEvent
                                                                            .setValue(
                                                                                DialogMessage(
                                                                                    errorPair.first
                                                                                )
                                                                            )
                                                                    }
                                                                }
                                                            })
                                                            .apply {
                                                                disposables.add(this)
                                                            }
                                                    }

                                                } else {
                                                    updateState.postValue(NetworkState.SUCCESS)
                                                }
                                            }

                                            // A failed refetch is handled the same way as a failed
                                            // local write: updateState gets the error, and a
                                            // dialog appears only when the flag is false.
                                            override fun onError(e: Throwable) {

                                                val errorPair =
                                                    this@RequestListQuickModifyBottomsheetViewModel.getError(e)
                                                this@RequestListQuickModifyBottomsheetViewModel.updateError(
                                                    updateState,
                                                    errorPair.first,
                                                    errorPair.second
                                                )

                                                if (!errorPair.second) {
                                                    messageEvent
                                                        .setValue(DialogMessage(errorPair.first))
                                                }
                                            }
                                        })
                                        .apply {
                                            disposables.add(this)
                                        }
                                }

                            }
                        }

                        // A failure of the first call ends the flow here, so no refetch and no
                        // local change happen.
                        override fun onError(error: Throwable) {
                            val errorPair = getError(error)
                            updateError(updateState, errorPair.first, errorPair.second)

                            if (!errorPair.second) {
                                messageEvent.value = DialogMessage(errorPair.first)
                            }
                        }

                    }).apply {
                        disposables.add(this)
                    }
            }
        }



    /**
     * Disposes every pending list, update and database subscription, so none of their observers
     * run after the ViewModel is gone. Coroutines in viewModelScope are cancelled separately by
     * the framework.
     */
    override fun onCleared() {
        super.onCleared()

        // clear() disposes what is currently held. dispose() then marks the container as disposed,
        // so anything added later is disposed at once.
        disposables.clear()
        disposables.dispose()
    }



    /**
     * A nested class rather than an inner one, so the ViewModel reference is passed in explicitly.
     * Posts SUCCESS first and then the status list. Both use postValue, so observers receive them
     * later on the main thread.
     */
    class StatusListObserver(private val viewModel: RequestListQuickModifyBottomsheetViewModel): DisposableSingleObserver<StatusListResponse>() {
        override fun onSuccess(value: StatusListResponse) {
            viewModel.listState.postValue(NetworkState.SUCCESS)
            viewModel.listValues.postValue(value.status)
        }

        /**
         * List errors only update listState. Unlike update errors, they never raise a dialog.
         */
        override fun onError(e: Throwable) {
            val errorPair = viewModel.getError(e)
            viewModel.updateError(viewModel.listState, errorPair.first, errorPair.second)
        }

    }

    /**
     * Same flow as the status observer, but it publishes the priority list.
     */
    class PriorityListObserver(private val viewModel: RequestListQuickModifyBottomsheetViewModel): DisposableSingleObserver<PriorityListResponse>() {
        override fun onSuccess(value: PriorityListResponse) {
            viewModel.listState.postValue(NetworkState.SUCCESS)
            viewModel.listValues.postValue(value.priority)
        }

        override fun onError(e: Throwable) {
            val errorPair = viewModel.getError(e)
            viewModel.updateError(viewModel.listState, errorPair.first, errorPair.second)
        }

    }

    /**
     * Same flow again, publishing the technician list for the assignment choice.
     */
    class TechnicianListObserver(private val viewModel: RequestListQuickModifyBottomsheetViewModel): DisposableSingleObserver<TechnicianListResponse>() {
        override fun onSuccess(value: TechnicianListResponse) {
            viewModel.listState.postValue(NetworkState.SUCCESS)
            viewModel.listValues.postValue(value.technician)
        }

        override fun onError(e: Throwable) {
            val errorPair = viewModel.getError(e)
            viewModel.updateError(viewModel.listState, errorPair.first, errorPair.second)
        }

    }
}
