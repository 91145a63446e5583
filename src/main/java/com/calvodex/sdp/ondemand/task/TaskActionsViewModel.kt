/*
 * Runs the task actions of the task screens: closing one task, closing several, and deleting
 * several. Each action gets an OAuth token and chains it into the API call on the io scheduler,
 * with results delivered on the main thread. Results are published through the LiveData fields the
 * screens observe. The task meta info is fetched lazily, the first time a failed close needs field
 * keys shown by display name, and it stays cached in metaInfo after that. The companion helpers
 * share the view model's disposables, so onCleared ends every subscription started here. Callers
 * set selectedTasks before a bulk action so its statuses are paired with the right tasks.
 */
package com.calvodex.sdp.ondemand.task

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.getApiClient
import com.calvodex.sdp.ondemand.baseactivity.BulkOperationNetworkState
import com.calvodex.sdp.ondemand.errorhandling.model.BulkOperationResponseStatus
import com.calvodex.sdp.ondemand.task.model.TaskBulkCloseResponse
import com.calvodex.sdp.ondemand.task.model.TaskBulkDeleteResponse
import com.calvodex.sdp.ondemand.task.model.TaskCloseResponse
import com.calvodex.sdp.ondemand.task.model.TaskDetailsResponse
import com.calvodex.sdp.ondemand.task.model.TaskMetaInfoResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.DialogMessage
import com.calvodex.sdp.ondemand.task.viewmodel.TaskMetaInfoRepository
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import com.calvodex.sdp.ondemand.utils.ToastMessage
import com.calvodex.sdp.ondemand.utils.getStringOrNull
import com.calvodex.sdp.ondemand.utils.toJsonObjectOrNull
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

class TaskActionsViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Every subscription made in this file, including the companion helpers' subscriptions, is
     * added here so that onCleared can dispose them.
     */
    private val disposables = CompositeDisposable()
    /**
     * The API client is built on the first read of apiService, and that same instance is returned
     * on every later read.
     */
    private val apiServiceLazy = lazy { getApiClient().create(ApiService::class.java) }
    internal val apiService: ApiService
        get() = apiServiceLazy.value

    /**
     * Built on first use from the shared apiService and this view model's token source.
     */
    private val metaInfoRepository: TaskMetaInfoRepository by lazy {
        TaskMetaInfoRepository(apiService, ::getOauthTokenFromIAM)
    }

    /**
     * Null until a meta info fetch succeeds. While it is null, a refused close or a failed bulk
     * close first loads it, and reports only after that.
     */
    var metaInfo: TaskMetaInfoResponse.MetaInfo? = null


    /**
     * This is a plain MutableLiveData, so unlike the event fields it keeps its last state for
     * observers that attach later.
     */
    val bulkOperationState = MutableLiveData<BulkOperationNetworkState>()
    /**
     * Holds the per-task status list of the last bulk call; bulkOperationResponses filters it back
     * to BulkOperationResponseStatus items.
     */
    val bulkResponseStatus = SingleLiveEvent<Any>()
    val closeTaskState = SingleLiveEvent<NetworkState>()
    val operationCompleted = SingleLiveEvent<Boolean>()

    /**
     * Carries either a ToastMessage (offline) or a DialogMessage (a non-token error of a bulk
     * call).
     */
    val dialogMessage = SingleLiveEvent<Any>()

    /**
     * The title of the task last passed to closeTask; it is null when that task was null.
     */
    var taskName: String? = null

    /**
     * The bulk action in progress ("close" or "delete"); the dashboard words its messages and
     * status screen by it.
     */
    var currentAction: String? = null

    /**
     * Fires when a bulk action has ended, so the list screen leaves selection mode; the same event
     * as operationCompleted.
     */
    val clearSelectionEvent: SingleLiveEvent<Boolean>
        get() = operationCompleted

    /**
     * currentAction is set before the request starts, so it is already in place when the first
     * RUNNING or offline state is published.
     */
    fun performTasksBulkClose(selectedTasksIds: ArrayList<String>) {
        currentAction = "close"
        closeSelectedTasks(selectedTasksIds)
    }

    fun performTasksBulkDelete(selectedTaskIds: ArrayList<String>) {
        currentAction = "delete"
        deleteSelectedTasks(selectedTaskIds)
    }

    /**
     * The message of a failed task action, with field keys named as the meta info names them.
     */
    fun getErrorMessage(message: String?, fields: List<String>?): String = formatFieldList(message, fields)

    /**
     * Gives the same result as getErrorMessage; both delegate to formatFieldList.
     */
    fun buildErrorMessage(message: String?, fields: List<String>?): String = formatFieldList(message, fields)

    /**
     * Closes one task (PUT of the closed status) and reports on closeTaskState; a refused close
     * carries the server's message, with field names from the meta info.
     */
    fun closeTask(task: TaskDetailsResponse.Task?, taskId: String) {
        // Returns before taskName or any state changes when the network check reports no
        // connection.
        if (isNetworkUnAvailableErrorThrown(closeTaskState)) return
        taskName = task?.title
        closeTaskState.value = NetworkState.RUNNING
        // The close request is made only after the token Single emits, and a token failure arrives
        // in onError like any other error.
        getOauthTokenFromIAM()
            .flatMap { oAuthToken ->
                apiService.closeTask(portalName, taskId, buildCloseTaskRequestBody(), oAuthToken)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<TaskCloseResponse>() {
                override fun onSuccess(response: TaskCloseResponse) {
                    if (response.responseStatus.statusCode == 2000) {
                        closeTaskState.value = NetworkState.SUCCESS
                    } else {
                        reportCloseFailure(response.responseStatus.messages.firstOrNull())
                    }
                }

                override fun onError(e: Throwable) {
                    // An HTTP error body may still hold a close response; its first message is
                    // reported the same way as a refused close.
                    if (e is HttpException) {
                        val errorResponse = Gson().fromJson(
                            e.response()?.errorBody()?.charStream(),
                            TaskCloseResponse::class.java
                        )
                        val message = errorResponse?.responseStatus?.messages?.firstOrNull()
                        if (message != null) {
                            reportCloseFailure(message)
                        } else {
                            // Without a message, code 401 becomes a logout state and any other
                            // code becomes a failure with the HTTP status message.
                            closeTaskState.value = toNetworkState(this@TaskActionsViewModel, e)
                        }
                    } else {
                        val (errorMessage, isTokenError) = getError(e)
                        updateError(closeTaskState, errorMessage, isTokenError)
                    }
                }
            }).also {
                disposables.add(it)
            }
    }

    /**
     * Three cases: no message gives the generic something_is_wrong failure; no meta info defers
     * the report to getTaskMetaInfoForTaskClose; otherwise the formatted message is published at
     * once.
     */
    private fun reportCloseFailure(message: TaskCloseResponse.ResponseStatus.Message?) {
        if (message == null) {
            closeTaskState.value = NetworkState.failed(getString(R.string.something_is_wrong))
        } else if (metaInfo == null) {
            getTaskMetaInfoForTaskClose(this, message)
        } else {
            closeTaskState.value = NetworkState.failed(formatFieldList(message.message, message.fields))
        }
    }

    fun closeSelectedTasks(selectedTasksIds: ArrayList<String>) {
        // failIfOffline has already posted a noNetwork state for "close"; the toast is shown on
        // top of that.
        if (failIfOffline(bulkOperationState, "close")) {
            dialogMessage.value = ToastMessage(getString(R.string.something_is_wrong))
            return
        }

        bulkOperationState.value = BulkOperationNetworkState(NetworkState.RUNNING, "close")

        // The ids go in one comma-joined value, so ["12", "15"] is sent as "12,15".
        getOauthTokenFromIAM()
            .flatMap { oAuthToken ->
                apiService.closeTasks(
                    selectedTasksIds.joinToString(","),
                    buildCloseTaskRequestBody(),
                    oAuthToken
                )
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<TaskBulkCloseResponse>() {

                override fun onSuccess(response: TaskBulkCloseResponse) {
                    // Any status other than 2000 marks the bulk close as failed
                    val responseStatus = response.responseStatus
                    // all is true for an empty list, so a response with no per-task statuses is
                    // treated as a success.
                    if (!responseStatus.all { it.statusCode == 2000 }) {
                        // The failed state and the statuses are published only once the meta info
                        // has loaded. operationCompleted fires now, before that.
                        if (metaInfo == null) {
                            getTaskMetaInfo(
                                NetworkState.failed(""),
                                this@TaskActionsViewModel,
                                response.responseStatus
                            )
                            operationCompleted.value = true
                            return
                        }
                        // This is posted while the state below is set directly. Observers of
                        // bulkOperationState therefore run before the statuses are delivered.
                        bulkResponseStatus.postValue(response.responseStatus)
                        bulkOperationState.value = BulkOperationNetworkState(NetworkState.failed(""), "close")
                        operationCompleted.value = true
                        return
                    }

                    bulkResponseStatus.postValue(response.responseStatus)
                    bulkOperationState.value = BulkOperationNetworkState(NetworkState.SUCCESS, "close")
                    operationCompleted.value = true

                }

                override fun onError(e: Throwable) {
                    if (e is HttpException) {
                        val gson = Gson()
                        // Gson yields null for an empty or missing error body; then there are no
                        // per-task statuses to publish, only the failed state.
                        val errorResponse = gson.fromJson(
                            e.response()?.errorBody()?.charStream(),
                            TaskBulkCloseResponse::class.java
                        )
                        // Without meta info, both the HTTP-derived state and any parsed statuses
                        // wait for the meta info fetch.
                        if (metaInfo == null) {
                            getTaskMetaInfo(
                                toNetworkState(this@TaskActionsViewModel, e),
                                this@TaskActionsViewModel,
                                errorResponse?.responseStatus
                            )
                        } else {
                            errorResponse?.responseStatus?.let { bulkResponseStatus.postValue(it) }
                            bulkOperationState.value =
                                BulkOperationNetworkState(toNetworkState(this@TaskActionsViewModel, e), "close")
                        }
                    } else {
                        // Token errors become a logout state and other errors a failure. Only the
                        // other errors also show a dialog.
                        val (errorMessage, isTokenError) = getError(e)
                        postBulkOperationState(this@TaskActionsViewModel, bulkOperationState, errorMessage, isTokenError, "close")
                        if (!isTokenError) {
                            dialogMessage.value = DialogMessage(errorMessage)
                        }
                    }
                    // Every error path ends the bulk action here, whatever state it published.
                    operationCompleted.value = true
                }

            }).also {
                disposables.add(it)
            }

    }

    fun deleteSelectedTasks(selectedTaskIds: ArrayList<String>) {
        if (failIfOffline(bulkOperationState, "delete")) {
            dialogMessage.value = ToastMessage(getString(R.string.something_is_wrong))
            return
        }

        bulkOperationState.value = BulkOperationNetworkState(NetworkState.RUNNING, "delete")

        getOauthTokenFromIAM()
            .flatMap { oAuthToken ->
                apiService.deleteTasks(selectedTaskIds.joinToString(","), oAuthToken)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<TaskBulkDeleteResponse>() {

                // A delete response is not checked per task: any successful response publishes
                // SUCCESS and hands its statuses on.
                override fun onSuccess(response: TaskBulkDeleteResponse) {
                    // Set directly here, unlike the success path of the bulk close, which posts
                    // its statuses.
                    bulkResponseStatus.value = response.responseStatus
                    bulkOperationState.value = BulkOperationNetworkState(NetworkState.SUCCESS, "delete")
                    operationCompleted.value = true
                }

                override fun onError(e: Throwable) {
                    if (e is HttpException) {
                        val gson = Gson()
                        val errorResponse = gson.fromJson(
                            e.response()?.errorBody()?.charStream(),
                            TaskBulkDeleteResponse::class.java
                        )
                        // Both values are posted (the statuses only when the error body has them),
                        // so observers receive them on a later main-thread pass than the direct set
                        // of operationCompleted below.
                        bulkOperationState.postValue(
                            BulkOperationNetworkState(toNetworkState(this@TaskActionsViewModel, e), "delete")
                        )
                        errorResponse?.responseStatus?.let { bulkResponseStatus.postValue(it) }
                    } else {
                        val (errorMessage, isTokenError) = getError(e)
                        postBulkOperationState(
                            this@TaskActionsViewModel,
                            bulkOperationState,
                            errorMessage,
                            isTokenError,
                            "delete"
                        )
                        if (!isTokenError) {
                            dialogMessage.postValue(DialogMessage(errorMessage))
                        }
                    }
                    // Set directly, so it reaches observers before the two posted values above.
                    operationCompleted.value = true
                }

            }).also {
                disposables.add(it)
            }

    }

    /**
     * A field list is built only when message is null and fields are given; otherwise the message
     * is returned, or "" when it is null. Example: null and ["description", "x"] gives the
     * description string and either x's display_name from the meta info or "x" itself. These are
     * joined as "Description, x" into task_mandatory_fields_message. An empty list formats with an
     * empty name list.
     */
    fun formatFieldList(message: String?, fieldList: List<String>?): String {
        if (message == null && fieldList != null) {
            val fieldNames = ArrayList<String>()
            for (field in fieldList) {
                val fieldName = when (field) {
                    "description" -> getString(R.string.description)
                    "comments" -> getString(R.string.comments)
                    "estimated_effort" -> getString(R.string.estimated_effort)
                    "worklog" -> getString(R.string.worklog)
                    // Other fields take their display name from the task meta info
                    else -> metaInfo?.fields?.get(field)?.toJsonObjectOrNull()
                        ?.getStringOrNull("display_name") ?: field
                }
                fieldNames.add(fieldName)
            }
            return String.format(getString(R.string.task_mandatory_fields_message), fieldNames.joinToString(", "))
        }
        return message ?: ""
    }


    /**
     * Used only by the bulk close and always labels its state "close". The given state and
     * statuses are published only after the meta info arrives. If the fetch fails, its own error
     * state replaces them.
     */
    private fun getTaskMetaInfo(
        state: NetworkState,
        viewModel: TaskActionsViewModel,
        status: List<BulkOperationResponseStatus>?
    ) {
        // When offline, a noNetwork state is posted instead, and the pending state and statuses
        // are never published.
        if (viewModel.failIfOffline(viewModel.bulkOperationState, "close")) return
        viewModel.metaInfoRepository.getMetaInfoDetails()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<TaskMetaInfoResponse.MetaInfo>() {
                override fun onSuccess(info: TaskMetaInfoResponse.MetaInfo) {
                    viewModel.metaInfo = info
                    status?.let { viewModel.bulkResponseStatus.postValue(it) }
                    viewModel.bulkOperationState.value = BulkOperationNetworkState(state, "close")
                }

                override fun onError(e: Throwable) {
                    val (message, isTokenError) = viewModel.getError(e)
                    postBulkOperationState(
                        viewModel,
                        viewModel.bulkOperationState,
                        message,
                        isTokenError,
                        "close"
                    )
                }
            }).also { viewModel.disposables.add(it) }
    }

    private fun failIfOffline(
        data: MutableLiveData<BulkOperationNetworkState>,
        action: String
    ): Boolean {
        // The state is posted, not set, so the caller's following line (a toast in the bulk
        // actions) runs before observers see noNetwork.
        if (!isNetworkAvailable()) {
            data.postValue(
                BulkOperationNetworkState(
                    NetworkState.noNetwork(
                        getString(R.string.something_is_wrong)
                    ), action
                )
            )
            return true
        }
        return false
    }


    override fun onCleared() {
        super.onCleared()
        // Clearing first disposes every active subscription; the dispose that follows also
        // disposes any subscription added later.
        disposables.clear()
        disposables.dispose()
    }

    companion object {

        private fun postBulkOperationState(
            viewModel: TaskActionsViewModel,
            data: MutableLiveData<BulkOperationNetworkState>,
            message: String,
            isTokenError: Boolean,
            action: String
        ) {
            // Posted rather than set, so it reaches observers on a later main-thread pass.
            data.postValue(
                BulkOperationNetworkState(
                    if (isTokenError) NetworkState.logout(message) else NetworkState.failed(message),
                    action
                )
            )
        }

        private fun toNetworkState(viewModel: TaskActionsViewModel, e: HttpException): NetworkState {
            // A 401 becomes a logout with the unauthorised string; any other code becomes a
            // failure with the HTTP status message.
            return if (e.code() == 401) {
                NetworkState.logout(viewModel.getString(R.string.unauthorised))
            } else {
                NetworkState.failed(e.message())
            }
        }

        /**
         * Shared by CloseTaskObserver and reportCloseFailure. It caches the fetched meta info on
         * the view model and then publishes the formatted close failure. If the fetch fails, its
         * error replaces that report.
         */
        fun getTaskMetaInfoForTaskClose(
            viewModel: TaskActionsViewModel,
            message: TaskCloseResponse.ResponseStatus.Message
        ) {
            // When offline, this returns without fetching, and the close message is never
            // reported.
            if (viewModel.isNetworkUnAvailableErrorThrown(viewModel.closeTaskState)) return
            viewModel.metaInfoRepository.getMetaInfoDetails()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<TaskMetaInfoResponse.MetaInfo>() {
                    override fun onSuccess(info: TaskMetaInfoResponse.MetaInfo) {
                        viewModel.metaInfo = info
                        val errorMsg = viewModel.formatFieldList(message.message, message.fields)
                        viewModel.closeTaskState.value = NetworkState.failed(errorMsg)
                    }

                    override fun onError(e: Throwable) {
                        val (message, isTokenError) = viewModel.getError(e)
                        viewModel.updateError(viewModel.closeTaskState, message, isTokenError)
                    }
                }).also {
                    viewModel.disposables.add(it)
                }

        }

        /**
         * Builds the JSON body {"task":{"status":{"internal_name":"Closed"}}}, which the single
         * close and the bulk close both send.
         */
        fun buildCloseTaskRequestBody(): String {
            val closeTaskRequest = mapOf(
                "task" to mapOf(
                    "status" to mapOf(
                        "internal_name" to "Closed"
                    )
                )
            )
            val json = Gson().toJson(closeTaskRequest)
            return json
        }

    }

    /** The tasks of the last bulk action, in the order their ids were sent; set by the caller. */
    var selectedTasks: List<TaskDetailsResponse.Task> = emptyList()

    /** The per-task statuses of the last bulk action, paired with the tasks they belong to. */
    val bulkOperationResponses =
        androidx.lifecycle.MediatorLiveData<Pair<List<BulkOperationResponseStatus>, List<TaskDetailsResponse.Task>>>().apply {
            // Each new status value is paired with selectedTasks as it stands at that moment. A
            // value that is not a list gives an empty status list, and list items of other types
            // are dropped.
            addSource(bulkResponseStatus) {
                value = Pair((it as? List<*>).orEmpty().filterIsInstance<BulkOperationResponseStatus>(), selectedTasks)
            }
        }
}
