/*
 * Backs the change detail screen: it loads a change together with its links, meta info, allowed
 * stages, crossed stages and template, refreshes it, pages its downtimes and turns template fields
 * into values, labels and row types. Every request first gets an OAuth token from
 * getOauthTokenFromIAM, runs on the io scheduler, delivers on the main thread and is kept in
 * disposables until onCleared. Results reach the screen through LiveData fields and one-shot
 * SingleLiveEvents. The lateinit responses set by fetchChangeDetailSources must be filled before
 * the field lookups or the three getters read them. Downtime rows are changed in place and
 * announced by position through downtimeUpdateEvent.
 */
package com.calvodex.sdp.ondemand.change.detail

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.database.DatabaseManager
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.change.listing.model.ChangeListResponse
import com.calvodex.sdp.ondemand.change.model.ChangeAllowedStagesListResponse
import com.calvodex.sdp.ondemand.change.model.ChangeDetailResponse
import com.calvodex.sdp.ondemand.change.model.ChangeDownTimeListResponse
import com.calvodex.sdp.ondemand.change.model.ChangeDownTimeUiModel
import com.calvodex.sdp.ondemand.change.model.ChangeLinksResponse
import com.calvodex.sdp.ondemand.change.model.ChangeMetaInfoResponse
import com.calvodex.sdp.ondemand.change.model.ChangeStagesCrossedResponse
import com.calvodex.sdp.ondemand.change.model.ChangeTemplateDetailResponse
import com.calvodex.sdp.ondemand.change.model.ChangeTemplateFieldItem
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.DialogMessage
import com.calvodex.sdp.ondemand.utils.MetaInfoRepository
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import com.calvodex.sdp.ondemand.utils.ToastMessage
import com.calvodex.sdp.ondemand.utils.getJsonElement
import com.calvodex.sdp.ondemand.utils.getJsonObject
import com.calvodex.sdp.ondemand.utils.getStringValue
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class ChangeDetailViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Holds every subscription made here, so that onCleared can cancel any request still in
     * flight.
     */
    val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Built once per view model from the base URL the app delegate holds at creation time.
     */
    val apiService: ApiService = ApiService.create(appDelegate.getBaseUrl())

    /**
     * State of the first full load from loadChangeDetailsPage. refreshNetworkState below tracks
     * refreshChangeDetailsPage and its second step instead.
     */
    val detailNetworkState = MutableLiveData<NetworkState>()

    val refreshNetworkState = MutableLiveData<NetworkState>()

    /**
     * The change currently shown. Attachment edits change this same object and set it again, so
     * that observers are notified.
     */
    val changeDetail = MutableLiveData<ChangeListResponse.Change>()

    /**
     * One-shot events. changeUpdateEvent fires on every successful refresh, and
     * changeRefreshedEvent fires only when the refresh was partial.
     */
    val changeUpdateEvent = SingleLiveEvent<ChangeListResponse.Change>()
    val changeRefreshedEvent = SingleLiveEvent<ChangeListResponse.Change>()

    /**
     * Created on first use, which is when source 1 of fetchChangeDetailSources is built. It needs
     * the app database, and the !! throws if DatabaseManager returns none.
     */
    private val metaInfoRepository =
        lazy { MetaInfoRepository(apiService, DatabaseManager.getDatabase(getApplication<Application>())!!, this::getOauthTokenFromIAM, portalName) }

    /**
     * Filled by source 1. The udf, section and display-name lookups below read it and throw
     * UninitializedPropertyAccessException while it is still unset.
     */
    lateinit var changeMetaInfoResponse: ChangeMetaInfoResponse.MetaInfo

    /**
     * Set as a side effect of source 0 of fetchChangeDetailSources; getPermissions throws until
     * then.
     * Read by the stage screens as a property too; its getter is renamed on the JVM so it does not
     * clash with getPermissions().
     */
    @get:JvmName("permissionsValue") lateinit var permissions: ChangeLinksResponse.Permissions

    /**
     * Filled by source 2 and read through getAllowedStagesListResponse. The JvmName keeps the
     * property getter apart from that method on the JVM.
     */
    @get:JvmName("allowedStagesListResponseValue") lateinit var allowedStagesListResponse: ChangeAllowedStagesListResponse

    /**
     * Internal name of the stage whose downtimes were last listed successfully. It is null until
     * the first such success.
     */
    var changeIdentifier: String? = null

    /**
     * Filled by source 3 of fetchChangeDetailSources and unset until that request succeeds.
     */
    lateinit var stagesCrossedResponse: ChangeStagesCrossedResponse

    /**
     * Filled by source 4. It is renamed on the JVM like the properties above, so that
     * getChangeTemplateDetailResponse can exist beside it.
     */
    @get:JvmName("changeTemplateDetailResponseValue") lateinit var changeTemplateDetailResponse: ChangeTemplateDetailResponse

    /**
     * Paging state for the downtime list. It is RUNNING on a first page and LOADMORE on later
     * ones, then becomes SUCCESS, empty or an error.
     */
    val downtimeListState = MutableLiveData<PaginationNetworkState>()

    /**
     * All downtime rows loaded so far. Each row wraps its downtime together with its own network
     * state.
     */
    val downtimeList = MutableLiveData<List<ChangeDownTimeUiModel>>()

    /**
     * Result holder filled by updateChangeInfoInChangeList. The same Bundle is reused, so keys
     * from an earlier refresh stay unless they are overwritten.
     */
    val bundle = Bundle(0)

    /**
     * Whether the last downtime page reported more rows, and so whether another page may be
     * requested.
     */
    var hasMoreRows = false

    val dialogEvent = SingleLiveEvent<Any>()
    val navigationEvent = SingleLiveEvent<Any>()

    /**
     * The position in downtimeList and the changed row, posted each time updateDowntimeState
     * changes a row.
     */
    val downtimeUpdateEvent = SingleLiveEvent<Pair<Int, ChangeDownTimeUiModel>>()

    /**
     * Refreshes the shown change in two requests: the detail call here, then
     * updateChangeInfoInChangeList for the listing entry. refreshNetworkState goes to RUNNING here
     * and reaches SUCCESS only after the second step.
     */
    fun refreshChangeDetailsPage(changeId: String, isPartialUpdate: Boolean) {
        // Without a network, the refresh fails at once with both a no-network state and a toast,
        // and no request is made.
        if (!isNetworkAvailable()) {
            val message = getString(R.string.message_no_internet_could_not_load_change_details)
            refreshNetworkState.value = NetworkState.noNetwork(message)
            dialogEvent.value = ToastMessage(message)
            return
        }
        refreshNetworkState.value = NetworkState.RUNNING
        getOauthTokenFromIAM()
            .flatMap { apiService.getChangeDetails(portalName, changeId, it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<ChangeDetailResponse>() {
                override fun onSuccess(t: ChangeDetailResponse) {
                    updateChangeInfoInChangeList(t.change, isPartialUpdate)
                }

                // Errors that getError flags as unauthorized get no dialog; updateError still
                // receives the flag.
                override fun onError(e: Throwable) {
                    val (message, isUnauthorizedError) = getError(e)
                    updateError(refreshNetworkState, message, isUnauthorizedError)
                    if (!isUnauthorizedError) {
                        dialogEvent.value = DialogMessage(message)
                    }
                }

            }).apply {
                disposables.add(this)
            }
    }

    /**
     * Second refresh step. It fetches the listing entry for the change's id, records in bundle
     * whether that entry still exists, then publishes the change from the detail response.
     */
    private fun updateChangeInfoInChangeList(
        change: ChangeListResponse.Change,
        isPartialUpdate: Boolean
    ) {
        getOauthTokenFromIAM()
            .flatMap { apiService.getChangeList(portalName, change.id, it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<ChangeListResponse>() {
                override fun onSuccess(t: ChangeListResponse) {
                    bundle.putString("change_id", change.id)
                    // An empty list means the change no longer exists
                    if (t.changes.isEmpty()) {
                        bundle.putBoolean("change_deleted", true)
                    } else {
                        // Only the first listed change is stored, serialized with Gson under the
                        // key change.
                        bundle.putString("change", Gson().toJson(t.changes[0]))
                    }
                    // The state is set first, then the events, then changeDetail, so observers of
                    // the events run before the shown change is replaced. The events carry the
                    // change from the detail response, not the listed one.
                    refreshNetworkState.value = NetworkState.SUCCESS
                    changeUpdateEvent.value = change
                    if (isPartialUpdate) {
                        changeRefreshedEvent.value = change
                    }
                    changeDetail.value = change
                }

                override fun onError(e: Throwable) {
                    val (message, isUnauthorizedError) = getError(e)
                    updateError(refreshNetworkState, message, isUnauthorizedError)
                    if (!isUnauthorizedError) {
                        dialogEvent.value = DialogMessage(message)
                    }
                }

            }).apply {
                disposables.add(this)
            }
    }

    /**
     * First load of the page. The token goes to ChangeDetailZipper along with changeId and 1. Its
     * result is cast unchecked to a Single of ChangeDetailResponse, whose change becomes
     * changeDetail.
     */
    fun loadChangeDetailsPage(changeId: String) {
        if (isNetworkUnAvailableErrorThrown(detailNetworkState)) return
        detailNetworkState.value = NetworkState.RUNNING
        getOauthTokenFromIAM()
            .flatMap { @Suppress("UNCHECKED_CAST") (ChangeDetailZipper(this, changeId, 1).invoke(it) as Single<ChangeDetailResponse>) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<ChangeDetailResponse>() {
                // Unlike a refresh, a failed first load shows no dialog; the error reaches the
                // screen only through detailNetworkState.
                override fun onError(e: Throwable) {
                    val (message, isUnauthorizedError) = getError(e)
                    updateError(detailNetworkState, message, isUnauthorizedError)
                }

                override fun onSuccess(t: ChangeDetailResponse) {
                    detailNetworkState.value = NetworkState.SUCCESS
                    changeDetail.value = t.change
                }
            }).apply {
                disposables.add(this)
            }
    }

    /**
     * Swaps one attachment for a new list: every entry with attachmentId is removed and
     * newAttachmentsList is appended. For example, [a, b, c] with id b and new list [d] gives [a,
     * c, d]. Nothing happens when no change is loaded, and a null attachment list counts as empty.
     */
    fun updateChangeAttachments(
        attachmentId: String,
        newAttachmentsList: java.util.ArrayList<ChangeListResponse.Change.Attachment>
    ) {
        val change = changeDetail.value ?: return
        val changeAttachments = (change.attachments ?: emptyList()).toMutableList()
        changeAttachments.removeAll { it.id == attachmentId }
        changeAttachments.addAll(newAttachmentsList)
        change.attachments = changeAttachments
        // The same Change object is set again; setting the value is what notifies observers.
        changeDetail.value = change
    }

    /**
     * Records a row's network state, and on SUCCESS also its refreshed downtime, then posts the
     * row's position. Calls for an id that is not in the list, or made before any list is loaded,
     * are ignored.
     */
    fun updateDowntimeState(
        downTimeId: String,
        state: NetworkState,
        downTime: ChangeDownTimeListResponse.Downtime?
    ) {
        val retryPosition = downtimeList.value
            ?.indexOfFirst { it.downTime.id == downTimeId }
            ?: return
        if (retryPosition == -1) return
        val downTimeItem = downtimeList.value!![retryPosition]
        if (state.status == Status.SUCCESS) {
            // A SUCCESS state must come with a downtime; the !! throws otherwise.
            downTimeItem.downTime = downTime!!
        }
        // The row object is changed in place, so downtimeList itself is not set again.
        // downtimeUpdateEvent is what tells the screen which position to redraw.
        downTimeItem.networkState = state
        Pair(retryPosition, downTimeItem).also {
            downtimeUpdateEvent.value = it
        }
    }

    /**
     * Loads one page of the change's downtimes of the given stage from start (1-based); a page
     * after the first is appended to the rows already listed. The stage is kept in
     * changeIdentifier so a reopened stage page can reuse its list.
     */
    fun getChangeDownTimeList(changeId: String, stageInternalName: String, start: Int) {
        // Pages hold 50 rows, so start 1 is the first page and start 51 the second. Any start
        // above 1 counts as load-more and keeps the rows already shown.
        val isLoadMore = start > 1
        if (isNetworkUnAvailableErrorThrown(downtimeListState, isLoadMore)) return
        downtimeListState.value = if (isLoadMore) PaginationNetworkState.LOADMORE else PaginationNetworkState.RUNNING
        // The request body asks for 50 rows from start_index, filtered to downtimes whose stage
        // internal name equals stageInternalName.
        val inputData = Gson().toJson(
            mapOf(
                "list_info" to mapOf(
                    "start_index" to start,
                    "row_count" to 50,
                    "search_criteria" to mapOf("field" to "stage.internal_name", "condition" to "is", "value" to stageInternalName)
                )
            )
        )
        disposables.add(
            getOauthTokenFromIAM()
                .flatMap { apiService.listChangeDownTimes(portalName, changeId, inputData, it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<ChangeDownTimeListResponse>() {
                    override fun onSuccess(response: ChangeDownTimeListResponse) {
                        // Only a successful load records the stage and the hasMoreRows flag.
                        changeIdentifier = stageInternalName
                        hasMoreRows = response.listInfo.hasMoreRows
                        val page = response.downtimes.map { ChangeDownTimeUiModel(it) }
                        // Load-more appends the new page to the current rows, so 50 shown plus 12
                        // fetched gives 62. A first page replaces the rows instead.
                        val rows = if (isLoadMore) downtimeList.value.orEmpty() + page else page
                        downtimeList.value = rows
                        // The empty state is judged on all rows, so an empty later page that
                        // follows non-empty ones still reports SUCCESS.
                        downtimeListState.value = if (rows.isEmpty()) {
                            PaginationNetworkState.empty(R.drawable.ic_no_results, getString(R.string.request_no_data_string))
                        } else {
                            PaginationNetworkState.SUCCESS
                        }
                    }

                    override fun onError(e: Throwable) {
                        val (message, isSessionExpired) = getError(e)
                        // The error goes to the same paging state, with isLoadMore passed on just
                        // as it was set on the way in.
                        updateError(downtimeListState, isLoadMore, message, isSessionExpired)
                    }
                })
        )
    }

    /** Fetches one downtime in full; its row shows the loading state meanwhile. */
    fun getChangeDownTime(changeId: String, downTimeId: String) {
        updateDowntimeState(downTimeId, NetworkState.RUNNING, null)
        // ChangeDownTimeObserver ends the row's RUNNING state. It sets SUCCESS with the fetched
        // downtime, or a failed or logout state.
        disposables.add(
            getOauthTokenFromIAM()
                .flatMap { apiService.getChangeDownTime(portalName, changeId, downTimeId, it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(ChangeDownTimeObserver(this, downTimeId))
        )
    }

    /**
     * Counts the shown change's attachments whose module contains module as a substring, and
     * returns the count as text. For example, module uat counts both uat_plan and uat_issues. With
     * no change, no attachments or null modules, nothing is counted, and "0" can result.
     */
    fun countAttachmentsMatching(module: String): String {
        var count = 0
        val attachments = changeDetail.value?.attachments

        attachments?.forEach {
            if (it.getModule()?.contains(module) == true) count++
        }

        return count.toString()
    }

    /**
     * Builds the five requests of a full load, indexed 0 to 4 by the comments below. Each request
     * stores its result in one lateinit field as the value passes through, so a field is set only
     * once its Single succeeds. Every Single subscribes on the io scheduler, so the caller can run
     * them concurrently. Callers rely on this list order. Building the list calls getMetaInfoList,
     * which creates the repository.
     */
    fun fetchChangeDetailSources(changeId: String, oauthToken: String): List<Single<*>> {
        return listOf(
            // 0
            apiService.getChangeDetails(portalName, changeId, oauthToken)
                .flatMap { response ->
                    apiService.getChangeLinks(portalName, changeId, oauthToken)
                        .map { links ->
                            permissions = links.permissions
                            // Source 0 emits the details response, not the links; the links call
                            // only supplies permissions, and it is made only after the details
                            // succeed.
                            response
                        }
                }
                .subscribeOn(Schedulers.io()),
            // 1
            metaInfoRepository.value
                .getMetaInfoList()
                .map {
                    // The map passes the value through unchanged. It exists only to keep the meta
                    // info for later lookups, and sources 2 to 4 follow the same pattern.
                    changeMetaInfoResponse = it
                    it
                }
                .subscribeOn(Schedulers.io()),
            // 2
            apiService.getChangeAllowedStages(
                portalName,
                changeId,
                oauthToken
            ).map {
                allowedStagesListResponse = it
                it
            }.subscribeOn(Schedulers.io()),
            // 3
            apiService.getChangeStagesCrossed(
                portalName,
                changeId,
                oauthToken
            ).map {
                stagesCrossedResponse = it
                it
            }.subscribeOn(Schedulers.io()),
            // 4
            apiService.getChangeTemplate(
                portalName,
                changeId,
                oauthToken
            ).map {
                changeTemplateDetailResponse = it
                it
            }.subscribeOn(Schedulers.io())
        )
    }

    fun getPermissions(): ChangeLinksResponse.Permissions {
        return permissions
    }

    /**
     * Same rule as for permissions: this is readable only after source 2 has succeeded.
     */
    fun getAllowedStagesListResponse(): ChangeAllowedStagesListResponse {
        return allowedStagesListResponse
    }

    /**
     * Readable only after source 4 has succeeded.
     */
    fun getChangeTemplateDetailResponse(): ChangeTemplateDetailResponse {
        return changeTemplateDetailResponse
    }

    /**
     * Resolves a template field name to the text shown for it. A name starting with udf_fields.
     * reads the change's user-defined field keyed by the part after the first dot, so
     * udf_fields.udf_char1 uses udf_char1; this path needs changeMetaInfoResponse loaded. Any
     * other name picks a fixed property of the change. Returns null when there is nothing to show.
     */
    fun getFieldValue(field: String, details: ChangeListResponse.Change): String? {
        return when {
            field.startsWith("udf_fields.") -> {
                val udfKey = field.substringAfter('.')
                val udfFieldsElement = changeMetaInfoResponse.fields["udf_fields"]
                // Gson returns null here when the meta info has no udf_fields entry. In that case
                // the whole result is null, even if the change holds a value.
                val udfFields = Gson().fromJson(
                    udfFieldsElement,
                    ChangeMetaInfoResponse.UdfFields::class.java
                )

                if (udfFields != null) {
                    val udfField = details.udfFields?.get(udfKey)

                    when (udfField) {
                        is JsonObject -> {
                            // Object values are read in priority order: cm_attributes.txt_name,
                            // then display_value, then name. An object with none of these keys
                            // gives null.
                            when {
                                udfField.has("cm_attributes") -> {
                                    val attrs = udfField.getJsonObject("cm_attributes")
                                    attrs?.getStringValue("txt_name")
                                }

                                udfField.has("display_value") -> {
                                    udfField.getStringValue("display_value")
                                }

                                udfField.has("name") -> {
                                    udfField.getStringValue("name")
                                }

                                else -> null
                            }
                        }

                        is JsonPrimitive -> {
                            when {
                                // Booleans become the change_boolean_true or change_boolean_false
                                // string. Strings stay as they are, and numbers keep their JSON
                                // text, so 42 gives "42".
                                udfField.isBoolean -> {
                                    if (udfField.asBoolean) getString(R.string.change_boolean_true)
                                    else getString(R.string.change_boolean_false)
                                }

                                udfField.isString -> {
                                    udfField.asString
                                }

                                else -> {
                                    udfField.toString()
                                }
                            }
                        }

                        is JsonArray -> {
                            // Arrays are joined with the default ", " separator, so ["a","b"]
                            // gives "a, b". Each element is read with asString.
                            udfField.joinToString { it.asString }
                        }

                        is JsonNull -> {
                            null
                        }

                        null -> {
                            null
                        }

                        else -> {
                            null
                        }
                    }
                } else {
                    null
                }
            }

            else -> {
                // Fixed fields follow these rules. Named references show their name, and dates
                // show their display value. Assets, configuration items and services show their
                // names joined by ", ". The description fields fall back to the placeholder string
                // when null, and the others fall back to null. comment and any unknown name always
                // give null.
                when (field) {
                    "title" -> {
                        details.title
                    }

                    "status" -> {
                        details.status?.name
                    }

                    "stage" -> {
                        details.stage?.name
                    }

                    "description" -> {
                        details.description ?: getString(R.string.changes_details_placeholder)
                    }

                    "change_requester" -> {
                        details.changeRequester?.name
                    }

                    "change_manager" -> {
                        details.changeManager?.name
                    }

                    "change_type" -> {
                        details.changeType?.name
                    }

                    "change_owner" -> {
                        details.changeOwner?.name
                    }

                    "group" -> {
                        details.group?.name
                    }

                    "impact" -> {
                        details.impact?.name
                    }

                    "scheduled_start_time" -> {
                        details.scheduledStartTime?.displayValue
                    }

                    "scheduled_end_time" -> {
                        details.scheduledEndTime?.displayValue
                    }

                    "urgency" -> {
                        details.urgency?.name
                    }

                    "retrospective" -> {
                        // retrospective always gives one of the two boolean strings, never null.
                        if (details.isRetrospective) getString(R.string.change_boolean_true) else getString(
                            R.string.change_boolean_false
                        )
                    }

                    "priority" -> {
                        details.priority?.name
                    }

                    "category" -> {
                        details.category?.name
                    }

                    "subcategory" -> {
                        details.subcategory?.name
                    }

                    "item" -> {
                        details.item?.name
                    }

                    "assets" -> {
                        details.assets?.joinToString { it.name }
                    }

                    "configuration_items" -> {
                        details.configurationItems?.joinToString { it.name }
                    }

                    "site" -> {
                        details.site?.name
                    }

                    "services" -> {
                        details.services?.joinToString { it.name }
                    }

                    "reason_for_change" -> {
                        details.reasonForChange?.name
                    }

                    "risk" -> {
                        details.risk?.name
                    }

                    "release_scheduled_start" -> {
                        details.releaseDetails?.releaseScheduledStart?.displayValue
                    }

                    "release_scheduled_end" -> {
                        details.releaseDetails?.releaseScheduledEnd?.displayValue
                    }

                    "release_actual_start" -> {
                        details.releaseDetails?.releaseActualStart?.displayValue
                    }

                    "release_actual_end" -> {
                        details.releaseDetails?.releaseActualEnd?.displayValue
                    }

                    "uat_scheduled_start" -> {
                        details.uatDetails?.uatScheduledStart?.displayValue
                    }

                    "uat_scheduled_end" -> {
                        details.uatDetails?.uatScheduledEnd?.displayValue
                    }

                    "uat_actual_start" -> {
                        details.uatDetails?.uatActualStart?.displayValue
                    }

                    "uat_actual_end" -> {
                        details.uatDetails?.uatActualEnd?.displayValue
                    }

                    "closure_code" -> {
                        details.closeDetails?.closureCode?.name
                    }

                    "release_details_description" -> {
                        details.releaseDetails?.releaseDetailsDescription
                            ?: getString(R.string.changes_details_placeholder)
                    }

                    "impact_details_description" -> {
                        details.impactDetails?.impactDetailsDescription
                            ?: getString(R.string.changes_details_placeholder)
                    }

                    "uat_details_description" -> {
                        details.uatDetails?.uatDetailsDescription
                            ?: getString(R.string.changes_details_placeholder)
                    }

                    "close_details_description" -> {
                        details.closeDetails?.closeDetailsDescription
                            ?: getString(R.string.changes_details_placeholder)
                    }

                    "back_out_plan_description" -> {
                        details.backOutPlan?.getBackOutPlanDescription()
                            ?: getString(R.string.changes_details_placeholder)
                    }

                    "roll_out_plan_description" -> {
                        details.rollOutPlan?.rollOutPlanDescription
                            ?: getString(R.string.changes_details_placeholder)
                    }

                    "checklist_description" -> {
                        details.checklist?.getChecklistDescription()
                            ?: getString(R.string.changes_details_placeholder)
                    }

                    "comment" -> {
                        null
                    }

                    "review_details_description" -> {
                        details.reviewDetails?.reviewDetailsDescription
                            ?: getString(R.string.changes_details_placeholder)
                    }

                    "next_review_on" -> {
                        details.reviewDetails?.nextReviewOn?.displayValue
                    }

                    else -> {
                        null
                    }
                }
            }
        }
    }

    /**
     * Starts from the section's own name. The name is replaced by the meta info's display_name
     * only when the section has a predefinedSectionId whose meta entry has a display_key equal to
     * that name. For example, a section named X whose entry holds display_key X and display_name Y
     * shows Y. Custom sections, and names that differ from display_key, are returned unchanged.
     */
    fun getSectionName(
        section: ChangeTemplateDetailResponse.ChangeTemplate.Layout.Section
    ): String? {
        var sectionName = section.name

        section.predefinedSectionId?.let { predefinedSectionId ->
            changeMetaInfoResponse.fields[predefinedSectionId]?.let { sectionValue ->
                if (sectionValue.getStringValue("display_key") == sectionName) {
                    sectionName = sectionValue.getStringValue("display_name")
                }
            }
        }

        return sectionName
    }

    /**
     * Maps a template field name to its label, trying the cases in order. Fixed attachment, date,
     * description and updated-by names map to shared strings, so release_actual_start and
     * uat_actual_start get the same label. udf_fields. names use their meta display_name. Other
     * names use a top-level meta entry, then a nested group entry. A name found nowhere is
     * returned as given.
     */
    fun getFieldDisplayName(field: String): String {
        var fieldName = field

        when {
            fieldName in setOf(
                "attachments",
                "implementation_attachments",
                "roll_out_plan_attachments",
                "close_details_attachments",
                "cab_evaluation_attachments",
                "impact_details_attachments",
                "review_details_attachments",
                "checklist_attachments",
                "back_out_plan_attachments"
            ) -> {
                fieldName = getString(R.string.view_module_menu_attachments)
            }

            fieldName in setOf(
                "uat_issues_attachments",
                "release_issues_attachments"
            ) -> {
                fieldName = getString(R.string.change_base_details_issues_attachments)
            }

            fieldName == "uat_plan_attachments" -> {
                fieldName = getString(R.string.change_base_details_uat_plan_attachments)
            }

            fieldName == "release_scheduled_start" -> {
                fieldName = getString(R.string.change_base_details_scheduled_start)
            }

            fieldName == "release_scheduled_end" -> {
                fieldName = getString(R.string.change_base_details_scheduled_end)
            }

            fieldName == "release_actual_start" -> {
                fieldName = getString(R.string.change_base_details_actual_start)
            }

            fieldName == "release_actual_end" -> {
                fieldName = getString(R.string.change_base_details_actual_end)
            }

            fieldName == "uat_scheduled_start" -> {
                fieldName = getString(R.string.change_base_details_scheduled_start)
            }

            fieldName == "uat_scheduled_end" -> {
                fieldName = getString(R.string.change_base_details_scheduled_end)
            }

            fieldName == "uat_actual_start" -> {
                fieldName = getString(R.string.change_base_details_actual_start)
            }

            fieldName == "uat_actual_end" -> {
                fieldName = getString(R.string.change_base_details_actual_end)
            }

            fieldName in setOf(
                "checklist_description",
                "impact_details_description",
                "uat_details_description",
                "close_details_description",
                "back_out_plan_description",
                "roll_out_plan_description",
                "release_details_description",
                "review_details_description"
            ) -> {
                fieldName =
                    getString(R.string.change_base_details_dynamic_sections_value_field_name)
            }

            fieldName in setOf(
                "checklist_updated_by",
                "back_out_plan_updated_by",
                "release_details_updated_by",
                "impact_details_updated_by",
                "roll_out_plan_updated_by",
                "close_details_updated_by",
                "uat_details_updated_by",
                "review_details_updated_by"
            ) -> {
                fieldName =
                    getString(R.string.change_base_details_dynamic_sections_updated_by_field_name)
            }

            fieldName.startsWith("udf_fields.") -> {
                val udfKey = fieldName.substringAfter('.')
                // The udf key is the fallback label, so udf_fields.udf_long1 shows udf_long1 when
                // the meta info has no display_name for it.
                fieldName = udfKey
                val udfFieldsElement = changeMetaInfoResponse.fields["udf_fields"]
                val udfFields = Gson().fromJson(
                    udfFieldsElement,
                    ChangeMetaInfoResponse.UdfFields::class.java
                )

                udfFields?.fields?.get(udfKey)?.let { udfField ->
                    udfField.getStringValue("display_name")?.let { fieldDisplayName ->
                        fieldName = fieldDisplayName
                    }
                }
            }

            // A top-level entry without display_name leaves the raw name.
            changeMetaInfoResponse.fields.containsKey(fieldName) -> {
                fieldName = changeMetaInfoResponse.fields[fieldName]?.getStringValue("display_name") ?: fieldName
            }

            else -> {
                // The field may be nested in a group's "fields"; the first group holding it decides
                for ((_, value) in changeMetaInfoResponse.fields) {
                    // Only object values that hold a fields member count as groups; plain values
                    // are skipped.
                    val groupFields = value.takeIf {
                        it is JsonObject && it.asJsonObject.has("fields")
                    }?.getJsonElement("fields")
                    if (groupFields is JsonObject && groupFields.has(fieldName)) {
                        fieldName = groupFields.getJsonElement(fieldName)?.getStringValue("display_name")
                            ?: fieldName
                        break
                    }
                }
            }
        }

        return fieldName
    }

    /**
     * Chooses how a template field is rendered. Attachment fields become an attachment section.
     * Other fields use the display_type from the meta info: html gives rich text, Url, Email or
     * Phone give a linkified property, and any other or missing type gives a plain property.
     */
    fun getFieldType(
        section: ChangeTemplateDetailResponse.ChangeTemplate.Layout.Section,
        field: String
    ): ChangeTemplateFieldItem.FieldType {
        return when {
            // This check comes first: in any predefined section, every name ending in _attachments
            // is an attachment section, even one not in the list below.
            section.predefinedSectionId != null && field.endsWith("_attachments") -> {
                ChangeTemplateFieldItem.FieldType.ATTACHMENT_SECTION
            }

            field in setOf(
                "attachments",
                "implementation_attachments",
                "roll_out_plan_attachments",
                "cab_evaluation_attachments",
                "close_details_attachments",
                "impact_details_attachments",
                "review_details_attachments",
                "checklist_attachments",
                "back_out_plan_attachments",
                "uat_issues_attachments",
                "uat_plan_attachments",
                "release_issues_attachments",
            ) -> {
                ChangeTemplateFieldItem.FieldType.ATTACHMENT_SECTION
            }

            field.startsWith("udf_fields.") -> {
                val udfKey = field.substringAfter('.')
                val udfFieldsElement = changeMetaInfoResponse.fields["udf_fields"]
                val udfFields = Gson().fromJson(
                    udfFieldsElement,
                    ChangeMetaInfoResponse.UdfFields::class.java
                )

                // The inner when gives null for unknown types, so the elvis falls back to a plain
                // property. The match is case-sensitive, so url in lower case is not linkified.
                udfFields?.fields?.get(udfKey)?.getStringValue("display_type")?.let {
                    when (it) {
                        "html" -> {
                            ChangeTemplateFieldItem.FieldType.LIST_ITEM_RICH_TEXT
                        }

                        "Url", "Email", "Phone" -> {
                            ChangeTemplateFieldItem.FieldType.LIST_ITEM_LINKIFY_PROPERTY
                        }

                        else -> {
                            null
                        }
                    }
                } ?: ChangeTemplateFieldItem.FieldType.LIST_ITEM_PROPERTY
            }

            // Same mapping as for udf fields, read from the field's top-level meta entry.
            changeMetaInfoResponse.fields.containsKey(field) -> {
                changeMetaInfoResponse.fields[field]?.getStringValue("display_type")
                    ?.let { fieldDisplayType ->
                        when (fieldDisplayType) {
                            "Url", "Email", "Phone" -> {
                                ChangeTemplateFieldItem.FieldType.LIST_ITEM_LINKIFY_PROPERTY
                            }

                            "html" -> {
                                ChangeTemplateFieldItem.FieldType.LIST_ITEM_RICH_TEXT
                            }

                            else -> {
                                null
                            }
                        }
                    } ?: ChangeTemplateFieldItem.FieldType.LIST_ITEM_PROPERTY
            }

            else -> {
                // The field may be nested in a group's "fields"; the first group holding it decides
                var displayType: String? = null
                for ((_, value) in changeMetaInfoResponse.fields) {
                    val groupFields = value.takeIf {
                        it is JsonObject && it.asJsonObject.has("fields")
                    }?.getJsonElement("fields")
                    if (groupFields is JsonObject && groupFields.has(field)) {
                        displayType = groupFields.getJsonElement(field)?.getStringValue("display_type")
                        break
                    }
                }
                // If no group holds the field, displayType stays null and the field is rendered as
                // a plain property.
                displayType?.let {
                    when (it) {
                        "html" -> {
                            ChangeTemplateFieldItem.FieldType.LIST_ITEM_RICH_TEXT
                        }

                        "Url", "Email", "Phone" -> {
                            ChangeTemplateFieldItem.FieldType.LIST_ITEM_LINKIFY_PROPERTY
                        }

                        else -> {
                            null
                        }
                    }
                } ?: ChangeTemplateFieldItem.FieldType.LIST_ITEM_PROPERTY
            }
        }
    }

    /**
     * clear cancels every request still running, so no callback writes to LiveData after the
     * screen is gone. dispose also makes any later add dispose its subscription at once.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
        disposables.dispose()
    }

    /**
     * Takes the attachment list the attachments screen hands back for moduleName: the change's
     * entries of that module are replaced by it (all entries when moduleName is null). Does
     * nothing if no change is loaded yet.
     */
    fun addAttachments(moduleName: String?, attachments: List<ChangeListResponse.Change.Attachment>) {
        val change = changeDetail.value ?: return
        // For module M, attachments [M1, N1] plus incoming [M2] give [N1, M2]. For a null module,
        // kept is empty, so the incoming list replaces everything.
        val kept = if (moduleName == null) emptyList() else (change.attachments ?: emptyList()).filter { it.getModule() != moduleName }
        change.attachments = kept + attachments
        changeDetail.value = change
    }
}
