/*
 * Backs the add/edit worklog screen: it fetches the worklog owner, optional worklog details and
 * server-computed time spent in coroutines on viewModelScope, and sends add or update requests as
 * Rx Singles held in disposables. Each operation checks network availability, sets a RUNNING or
 * LOADING state, gets an OAuth token, calls apiService and reports through LiveData states and
 * one-shot events. The companion builds the JSON bodies for the worklog and time-spent calls and
 * turns HTTP error bodies into display text for the two observers. onCleared disposes the Rx work.
 */
package com.calvodex.sdp.ondemand.requests.worklog.viewmodel

import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.requests.worklog.model.AddWorklogResponse
import com.calvodex.sdp.ondemand.requests.worklog.model.WorklogResponse.Worklog
import com.calvodex.sdp.ondemand.requests.worklog.model.WorklogResponse.Worklog.Owner
import com.calvodex.sdp.ondemand.requests.worklog.model.WorklogResponse.Worklog.WorklogType
import com.calvodex.sdp.ondemand.requests.worklog.view.WorklogAdapterSupplier
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.DialogMessage
import com.calvodex.sdp.ondemand.utils.NullableSingleLiveEvent
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import com.calvodex.sdp.ondemand.utils.orDefault
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import retrofit2.HttpException
import java.util.concurrent.CancellationException

class AddWorkLogViewmodel(application: Application) : BaseViewModel(application) {

    /**
     * Created on first access of apiService and reused afterwards; the cast throws if the supplied
     * value is not an ApiService.
     */
    private val apiServiceLazy = lazy(WorklogAdapterSupplier(1))
    val apiService: ApiService
        get() = apiServiceLazy.value as ApiService


    /**
     * Holds the add and update subscriptions so that onCleared can stop their callbacks from
     * reaching a cleared view model.
     */
    val disposables = CompositeDisposable()

    /**
     * Receives LOADING from addWorkLog or updateWorkLog and then the outcome from
     * AddWorkLogObserver or UpdateWorkLogObserver.
     */
    val workLogState = SingleLiveEvent<NetworkState>()

    val ownerDataState = MutableLiveData<NetworkState>()

    val dialogMessage = SingleLiveEvent<DialogMessage>()
    val startTimeEvent = SingleLiveEvent<Long>()
    val endTimeEvent = SingleLiveEvent<Long>()
    val workLogIdEvent = SingleLiveEvent<String>()
    val ownerEvent = SingleLiveEvent<Owner>()

    /**
     * Last owner fetched; null when the owner list came back empty.
     */
    var owner: Owner? = null

    val timeSpentState = MutableLiveData<NetworkState>()
    val timeSpentEvent = SingleLiveEvent<Long>()
    val noTimeSpentEvent = NullableSingleLiveEvent<Any>()
    val timeSpentErrorEvent = SingleLiveEvent<String>()

    /**
     * The id "-1" marks "no type"; buildWorkLogJson treats "-1" like a blank id and sends a null
     * worklog_type.
     */
    var selectedWorklogType =
        WorklogType(getString(R.string.worklog_select_none), "-1")

    /**
     * Keeps the latest time-spent coroutine so that a new request can cancel the previous one.
     */
    private var timeSpentJob: Job? = null

    val workLogDetailEvent = NullableSingleLiveEvent<Worklog>()
    val selectedOwnerEvent = NullableSingleLiveEvent<Owner>()

    fun fetchOwnerData(
        module: String,
        moduleId: String,
        ownerId: String?,
        userId: String?,
    ) {
        // When the network check reports a problem, nothing is launched and the state is not set
        // to RUNNING.
        if (isNetworkUnAvailableErrorThrown(ownerDataState)) return
        ownerDataState.value = NetworkState.RUNNING
        viewModelScope.launch {
            try {
                val oAuthToken = getOAuthTokenFromIAM()

                // Any failure here, including a missing user id in fetchOwner, lands in the catch
                // and becomes an error on ownerDataState.
                val owner: Owner? = fetchOwner(module, moduleId, userId, ownerId, oAuthToken)
                this@AddWorkLogViewmodel.owner = owner
                ownerDataState.value = NetworkState.SUCCESS
                // The owner may be null, so observers of selectedOwnerEvent must accept a null
                // value.
                selectedOwnerEvent.setValue(owner)
            }catch (e: Exception) {
                val error = getError(e)
                updateError(ownerDataState, error.first, error.second)
            }
        }
    }

    private suspend fun fetchOwner(
        module: String,
        moduleId: String,
        userId: String?,
        ownerId: String?,
        oAuthToken: String
    ): Owner? {
        // Uses the given userId first, then the logged-in technician's id; if neither is available
        // it throws IllegalArgumentException, which the calling coroutine's catch reports as an
        // error.
        val loggedInUserId = userId ?: (PermissionHandler.getTechnicianOrRequesterInfo()?.technicianid?.toString() ?: throw IllegalArgumentException("Logged in user id cannot be null"))
        // Asks for at most 50 owners sorted by name, filtered to the single id loggedInUserId, so
        // the list normally has one entry or none.
        val searchCriteria =
            "{\"list_info\": {\"start_index\": 0, \"row_count\": 50, \"sort_field\": \"name\", \"sort_order\": \"asc\", \"search_criteria\": {\"field\": \"id\", \"condition\": \"eq\", \"values\": [\"$loggedInUserId\"]}}}"
        // Example: with ownerId null or equal to moduleId (say both "5"), the module-level owner
        // list is queried; with ownerId "7" and moduleId "5", the task-level list for owner "7" is
        // used.
        return (if (ownerId == null || ownerId == moduleId) {
            apiService.getWorkLogOwnerList(
                getPortalName(),
                module,
                moduleId,
                searchCriteria,
                oAuthToken
            )
        } else {
            apiService.getTaskWorkLogOwnerList(
                getPortalName(),
                module,
                moduleId,
                ownerId,
                searchCriteria,
                oAuthToken
            )
        }).owner.firstOrNull()
    }

    fun getTimeSpentOnForWorkLog(
        startTime: Long,
        endTime: Long,
        associatedEntity: String,
        assocaiatedEntityId: String,
        hours: Int,
        minutes: Int
    ) {
        if (isNetworkUnAvailableErrorThrown(timeSpentErrorEvent)) return
        // Cancelling the older job means only the most recent inputs can update the time-spent
        // events.
        timeSpentJob?.cancel(CancellationException())
        timeSpentState.value = NetworkState.RUNNING
        // timeSpentJob is replaced before the coroutine runs, so a later call always cancels this
        // one.
        timeSpentJob = viewModelScope.launch {
            try {
                val oAuthToken = getOAuthTokenFromIAM()

                val timeSpentRequestString = buildTimeSpentRequest(startTime, endTime, associatedEntity, assocaiatedEntityId, hours, minutes)

                val getWorkLogTimeSpentResponse = apiService
                    .calculateTimeSpent(getPortalName(), timeSpentRequestString, oAuthToken)
                timeSpentState.value = NetworkState.SUCCESS
                // Start and end events fire only when the server returned those values, so fields
                // the user left empty can be filled from the server's calculation.
                getWorkLogTimeSpentResponse.timeSpent.starttime?.let { startTime ->
                    startTimeEvent.value = startTime
                }
                getWorkLogTimeSpentResponse.timeSpent.endtime?.let { endTime ->
                    endTimeEvent.value = endTime
                }

                if (getWorkLogTimeSpentResponse.timeSpent.timespent != null) {
                    timeSpentEvent.value = getWorkLogTimeSpentResponse.timeSpent.timespent
                } else {
                    // A missing timespent is reported through a separate event instead of sending
                    // a null value.
                    noTimeSpentEvent.sendEvent()
                }
            } catch (e: Exception) {
                // A job cancelled by a newer call returns silently, so it cannot overwrite the
                // newer call's RUNNING state with an error.
                if (e is CancellationException) return@launch
                val error = getError(e)
                updateError(timeSpentState, error.first, error.second)
                // The inline error event is skipped when error.second is set; that flag is the one
                // passed as relogin to updateError.
                if (!error.second) {
                    timeSpentErrorEvent.value = error.first
                }
            }
        }
    }

    fun getWorklogDetailsAndOwnerData(module: String, moduleId: String, ownerId: String?, workLogId: String) {
        if (isNetworkUnAvailableErrorThrown(ownerDataState)) return
        ownerDataState.value = NetworkState.RUNNING
        viewModelScope.launch {
            try {
                val oAuthToken = getOAuthTokenFromIAM()

                // The detail call and fetchOwner run one after the other in this scope; a failure
                // in either skips all the events below and goes to the catch.
                coroutineScope {
                    val worklogDetail = (
                        if (ownerId != null) {
                            if (ownerId != moduleId) {
                                apiService.getWorkLogDetail(getPortalName(), module, moduleId, ownerId, workLogId, oAuthToken)
                            } else {
                                apiService.getWorkLogDetailWithoutOwner(getPortalName(), module, moduleId, workLogId, oAuthToken )
                            }
                        } else {
                            apiService.getWorkLogDetailWithoutOwner(getPortalName(), module, moduleId, workLogId, oAuthToken )
                        }
                    ).workLog

                    // The worklog's own owner id is passed as userId, so fetchOwner falls back to
                    // the logged-in technician only when the worklog has no owner.
                    val owner = fetchOwner(module, moduleId, worklogDetail?.owner?.id, ownerId, oAuthToken)

                    // The detail is emitted before the owner is stored and before SUCCESS and the
                    // owner event are sent.
                    workLogDetailEvent.setValue(worklogDetail)
                    this@AddWorkLogViewmodel.owner = owner
                    ownerDataState.value = NetworkState.SUCCESS
                    selectedOwnerEvent.setValue(owner)
                }
            } catch (e: Exception) {
                val error = getError(e)
                updateError(ownerDataState, error.first, error.second)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // clear() drops the current subscriptions; after dispose(), any later add to the composite
        // is disposed at once.
        disposables.clear()
        disposables.dispose()
    }

    /**
     * Adds a worklog to the request, change or task given; the arguments after taskId are the
     * fields of buildWorkLogJson in its order. The outcome goes to workLogState.
     */
    fun addWorkLog(
        requestId: String?,
        changeId: String?,
        taskId: String?,
        startTime: Long,
        endTime: Long,
        timeSpentHours: String,
        timeSpentMinutes: String,
        allowsTechCharge: Boolean,
        technicianChargeSecondaryCurrency: String,
        techChargePrimaryCurrency: String,
        otherChargeSecondaryCurrency: String,
        otherChargePrimaryCurrency: String,
        currencyId: String?,
        exchangeRateString: String,
        workLogDescription: String,
        omitPreviousWorkingHoursTimeSpent: Boolean,
        allowsMarkFirstResponse: Boolean,
        markFirstResponse: Boolean,
        worklogTypeId: String?,
        allowsIsBillable: Boolean,
        isBillable: Boolean
    ) {
        // The network check reports on workLogState, so a failure here is delivered to the same
        // observer as the request outcome.
        if (isNetworkUnAvailableErrorThrown(workLogState)) return
        workLogState.value = NetworkState.LOADING
        // A null currencyId becomes "" and a null worklogTypeId becomes "-1", which
        // buildWorkLogJson turns into a null worklog_type.
        val request = AddWorklogRequestFunction(
            this, startTime, endTime, timeSpentHours, timeSpentMinutes, allowsTechCharge,
            technicianChargeSecondaryCurrency, techChargePrimaryCurrency, otherChargeSecondaryCurrency,
            otherChargePrimaryCurrency, currencyId ?: "", exchangeRateString, workLogDescription,
            omitPreviousWorkingHoursTimeSpent, allowsMarkFirstResponse, markFirstResponse,
            worklogTypeId ?: "-1", allowsIsBillable, isBillable, requestId, changeId, taskId
        )
        // The token is fetched first, then the request Single runs on the io scheduler, and the
        // observer gets the result on the Android main thread.
        disposables.add(
            oauthTokenFromIAM.flatMap { oAuthToken -> request(oAuthToken) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(AddWorkLogObserver(this))
        )
    }

    /**
     * Same as addWorkLog for an existing worklog; the outcome goes to workLogState.
     */
    fun updateWorkLog(
        worklogId: String,
        requestId: String?,
        changeId: String?,
        taskId: String?,
        startTime: Long,
        endTime: Long,
        timeSpentHours: String,
        timeSpentMinutes: String,
        allowsTechCharge: Boolean,
        technicianChargeSecondaryCurrency: String,
        techChargePrimaryCurrency: String,
        otherChargeSecondaryCurrency: String,
        otherChargePrimaryCurrency: String,
        currencyId: String?,
        exchangeRateString: String,
        workLogDescription: String,
        omitPreviousWorkingHoursTimeSpent: Boolean,
        allowsMarkFirstResponse: Boolean,
        markFirstResponse: Boolean,
        worklogTypeId: String?,
        allowsIsBillable: Boolean,
        isBillable: Boolean
    ) {
        if (isNetworkUnAvailableErrorThrown(workLogState)) return
        workLogState.value = NetworkState.LOADING
        // The same defaults apply as in addWorkLog; worklogId is passed last, after the entity
        // ids.
        val request = UpdateWorklogRequestFunction(
            this, startTime, endTime, timeSpentHours, timeSpentMinutes, allowsTechCharge,
            technicianChargeSecondaryCurrency, techChargePrimaryCurrency, otherChargeSecondaryCurrency,
            otherChargePrimaryCurrency, currencyId ?: "", exchangeRateString, workLogDescription,
            omitPreviousWorkingHoursTimeSpent, allowsMarkFirstResponse, markFirstResponse,
            worklogTypeId ?: "-1", allowsIsBillable, isBillable, requestId, changeId, taskId, worklogId
        )
        // The same pipeline as addWorkLog, with UpdateWorkLogObserver handling the result.
        disposables.add(
            oauthTokenFromIAM.flatMap { oAuthToken -> request(oAuthToken) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(UpdateWorkLogObserver(this))
        )
    }

    companion object {
        /**
         * moduleId is written as owner.id. currency, exchange_rate and other_charge are always
         * sent, whatever the allows flags.
         */
        fun buildWorkLogJson(
            moduleId: String,
            startTime: Long,
            endTime: Long,
            timeSpentHours: String,
            timeSpentMinutes: String,
            allowsTechCharge: Boolean,
            technicianChargeSecondaryCurrency: String,
            techChargePrimaryCurrency: String,
            otherChargeSecondaryCurrency: String,
            otherChargePrimaryCurrency: String,
            currencyId: String,
            exchangeRateString: String,
            workLogDescription: String,
            omitPreviousWorkingHoursTimeSpent: Boolean,
            allowsMarkFirstResponse: Boolean,
            markFirstResponse: Boolean,
            worklogTypeId: String?,
            allowsIsBillable: Boolean,
            isBillable: Boolean
        ): String {
            // Example: worklogTypeId "-1", "" or null gives worklog_type null; "12" gives
            // {"id":"12"}.
            val worklogTypeMap = if (!worklogTypeId.isNullOrBlank() && worklogTypeId != "-1") mapOf("id" to worklogTypeId) else null
            val paramsMap = mutableMapOf<String, Any?>(
                "owner" to mapOf("id" to moduleId),
                "description" to workLogDescription,
                "start_time" to mapOf("value" to startTime),
                "end_time" to mapOf("value" to endTime),
                "time_spent" to mapOf("hours" to timeSpentHours, "minutes" to timeSpentMinutes),
                "worklog_type" to worklogTypeMap,
                "include_nonoperational_hours" to omitPreviousWorkingHoursTimeSpent
            )
            paramsMap["currency"] = mapOf("id" to currencyId)
            paramsMap["exchange_rate"] = exchangeRateString
            paramsMap["other_charge"] = mapOf(
                "secondary_currency" to mapOf("value" to otherChargeSecondaryCurrency),
                "value" to otherChargePrimaryCurrency
            )
            // tech_charge is left out entirely unless allowsTechCharge is set; mark_first_response
            // and is_billable likewise depend on their allows flags.
            if(allowsTechCharge){
                paramsMap["tech_charge"] = mapOf("secondary_currency" to mapOf("value" to technicianChargeSecondaryCurrency), "value" to techChargePrimaryCurrency)
            }
            if (allowsMarkFirstResponse) paramsMap["mark_first_response"] = markFirstResponse

            if (allowsIsBillable) paramsMap["is_billable"] = isBillable

            // Nulls are kept so that an unset worklog type is sent explicitly
            return GsonBuilder().serializeNulls().create().toJson(mapOf("worklog" to paramsMap))
        }

        /**
         * Zero marks an unset value: start or end time 0, or hours and minutes both 0, give null
         * entries, which the plain Gson instance below leaves out of the JSON.
         */
        fun buildTimeSpentRequest(
            startTime: Long,
            endTime: Long,
            associatedEntity: String,
            associatedEntityId: String,
            hours: Int,
            minutes: Int
        ): String {
            val startTimeMap: Map<String, Long>? = if(startTime != 0L) mapOf("value" to startTime) else null
            val endTimeMap: Map<String, Long>? = if(endTime != 0L) mapOf("value" to endTime) else null
            // Example: hours 0 and minutes 30 give {"hours":0,"minutes":30}; hours 0 and minutes 0
            // drop time_spent.
            val timeSpentMap: Map<String, Int>? = if(hours != 0 || minutes != 0) mapOf("hours" to hours, "minutes" to minutes) else null
            val paramsMap = mapOf(
                "time_spent" to mapOf(
                    "start_time" to startTimeMap,
                    "end_time" to endTimeMap,
                    "time_spent" to timeSpentMap,
                    associatedEntity to mapOf("id" to associatedEntityId),
                    "associated_entity" to associatedEntity,
                    "include_nonoperational_hours" to false.toString(),
                )
            )
            return Gson().toJson(paramsMap)
        }

        fun getErrorMessage(viewmodel: AddWorkLogViewmodel, e: HttpException): String {
            // A 401 skips body parsing and returns the session-timeout text, which both observers
            // compare against to flag relogin.
            return if (e.code() == 401) viewmodel.getString(R.string.api_error_session_timeout) else {
                val reader = e.response()?.errorBody()?.charStream()
                // The error body is read with the same response model used for successful calls,
                // so its responseStatus.message list holds the per-field errors.
                val scalars = Gson().fromJson(reader, AddWorklogResponse::class.java)
                return StringBuilder().also { sb ->
                    scalars.responseStatus.message?.forEach { errorMessage ->
                        val errorXPath = errorMessage.errorXPath?.split(".")
                        // Example: errorXPath "worklog.tech_charge.secondary_currency" splits so
                        // that index 1 is "tech_charge"; without an xpath, the message's field is
                        // used.
                        val specifiedPath = errorXPath?.getOrNull(1) ?: errorMessage.field
                        specifiedPath?.let { path ->
                            when (path) {
                                "tech_charge" -> {
                                    // A third xpath segment of "secondary_currency" adds the
                                    // charges description to the label, telling apart the
                                    // secondary-currency amount from the main one.
                                    val field = if (errorXPath?.getOrNull(2) == "secondary_currency")
                                        "${viewmodel.getString(R.string.title_tech_charge_field)} ${viewmodel.getString(R.string.description_on_charges_field)}"
                                    else viewmodel.getString(R.string.title_tech_charge_field)
                                    errorMessage.field = viewmodel.getString(R.string.title_tech_charge_field)
                                    errorMessage.message = viewmodel.getString(R.string.api_error_charge_format, field)
                                }

                                "other_charge" -> {
                                    val field = if (errorXPath?.getOrNull(2) == "secondary_currency")
                                        "${viewmodel.getString(R.string.title_other_charge_field)} ${viewmodel.getString(R.string.description_on_charges_field)}"
                                    else viewmodel.getString(R.string.title_other_charge_field)
                                    errorMessage.field = viewmodel.getString(R.string.title_other_charge_field)
                                    errorMessage.message = viewmodel.getString(R.string.api_error_charge_format, field)
                                }

                                "exchange_rate" -> {
                                    errorMessage.field = viewmodel.getString(R.string.worklog_exchange_rate)
                                    // Replaces the literal "exchange_rate" inside the server text
                                    // with the localized label.
                                    errorMessage.message = errorMessage.message?.replace(path, viewmodel.getString(R.string.worklog_exchange_rate))
                                }
                            }
                        }
                        // Each message is formatted on its own, falling back to the default text,
                        // and is wrapped with its field label when one is set; each entry ends
                        // with a newline.
                        sb.append(String.format(viewmodel.getString(R.string.api_error_format), errorMessage.message.orDefault(viewmodel.getString(R.string.error_default_message))).let { error ->
                            errorMessage.field?.let {
                                String.format(
                                    viewmodel.getString(R.string.api_error_format_with_field),
                                    it,
                                    error
                                )
                            } ?: error
                        })
                        sb.append("\n")
                    }
                }.toString().orDefault(viewmodel.getString(R.string.error_default_message))
            }
        }
    }
}
