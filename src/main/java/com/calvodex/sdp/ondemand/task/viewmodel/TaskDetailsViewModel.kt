/*
 * Loads one task and turns it into titled sections of label and value rows for a details screen,
 * and also deletes tasks. getTaskDetails gets an IAM token and the task meta info, then fetches
 * the task and its links together. On success it chains into getTaskTemplateDetails, which lays
 * the task's values out along its template's layouts and sections. For a task under a request with
 * a parent field set, it chains once more into getRequestParentFields to append a section of
 * request values. fieldsState tracks that whole chain: RUNNING at the start, SUCCESS only when the
 * last step has filled sections, or the error of whichever step failed. deleteTask reports
 * separately through deleteResult, and every subscription is kept in one CompositeDisposable
 * released in onCleared.
 */
package com.calvodex.sdp.ondemand.task.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.calvodex.sdp.ondemand.R
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.requests.addrequest.model.EditRequestLinksResponse
import com.calvodex.sdp.ondemand.task.model.TaskDeleteResponse
import com.calvodex.sdp.ondemand.task.model.TaskDetailEntity
import com.calvodex.sdp.ondemand.task.model.TaskDetailsResponse
import com.calvodex.sdp.ondemand.task.model.TaskMetaInfoResponse
import com.calvodex.sdp.ondemand.task.model.TaskParentFieldsData
import com.calvodex.sdp.ondemand.task.model.TaskTemplateDetailsResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.SDPUtil
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import com.calvodex.sdp.ondemand.utils.valueOrDefault
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

/**
 * Each request chain starts from getOauthTokenFromIAM, runs on the io scheduler and delivers to
 * the main thread. metaInfo, links and taskDetails are written inside the io part of
 * getTaskDetails, while sections and the state values are changed in the observers on the main
 * thread.
 */
class TaskDetailsViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Holds every subscription made here, so onCleared can stop requests still in flight when the
     * view model goes away.
     */
    private val disposables = CompositeDisposable()
    /**
     * Created on first use and shared by the meta info repository and every call below.
     */
    val apiService: ApiService by lazy {
        ApiService.create()
    }

    /**
     * Must be set before getTaskDetails runs, since getTaskDetails and the request parent step
     * both read it; reading a lateinit property before it is set throws.
     */
    lateinit var taskId: String
    var parentId: String? = null
    /**
     * entityId and moduleName identify the record the task hangs off. Both must be non-null for
     * the linked-to rows and the request parent section, and moduleName picks which of those
     * apply.
     */
    var entityId: String? = null
    var moduleName: String? = null
    var filterQuery: String? = null
    /**
     * Set from the parent request's isBillable when the request parent section is built; stays
     * false otherwise, including when isBillable is null.
     */
    var billable = false
    /**
     * Assigned inside getTaskDetails before the task itself is read. Field labels and udf display
     * types in the template step read it, so that step must not run first.
     */
    lateinit var metaInfo: TaskMetaInfoResponse.MetaInfo
    /**
     * Template fields with these names get no row.
     */
    private val excludedFields = arrayOf("description", "attachments")
    var templateLoaded = false

    /**
     * One state for the whole load chain: RUNNING at the start of each step, SUCCESS only after
     * the last step has added its sections, or the error of whichever step failed.
     */
    val fieldsState = MutableLiveData<NetworkState>()
    /**
     * Rebuilt on each template load: cleared first, then one entry per template section, plus a
     * trailing request section when one is fetched.
     */
    val sections = arrayListOf<TaskDetailEntity>()
    val deleteResult = SingleLiveEvent<NetworkState>()

    /**
     * Given the token function as a reference, so the repository can fetch its own token.
     */
    val metaInfoRepository by lazy {
        TaskMetaInfoRepository(apiService, ::getOauthTokenFromIAM)
    }
    /**
     * Written with postValue from the io thread once the task and its links both arrive; the
     * template and value code read it back through value.
     */
    val taskDetails = MutableLiveData<TaskDetailsResponse.Task>()
    /**
     * Null until the first getTaskDetails succeeds.
     */
    var links: EditRequestLinksResponse.Links? = null

    /**
     * Starts the load chain, and returns at once without a request when the network check reports
     * a failure. The token feeds the meta info fetch, which then feeds the details and links
     * calls. A failure in any of these requests goes to onError, and the template step is never
     * started.
     */
    fun getTaskDetails() {
        if (isNetworkUnAvailableErrorThrown(fieldsState)) return
        // postValue works from any thread, so the first RUNNING does not depend on where this is
        // called.
        fieldsState.postValue(NetworkState.RUNNING)

        val taskSingle = getOauthTokenFromIAM()
            .flatMap { oauthToken ->
                metaInfoRepository.getTaskMetaInfo().flatMap { metaInfoResponse ->
                    metaInfo = metaInfoResponse.metaInfo
                    // zipWith waits for both calls. If either fails, the combiner never runs, so
                    // neither links nor taskDetails is updated.
                    apiService.getTaskDetails(portalName, taskId, oauthToken).zipWith(
                        apiService.getTaskLinks(portalName, taskId, oauthToken)
                    ) { response, linksResponse ->
                        // The task's links decide which actions (close, edit, delete, comments, worklogs) the screen offers.
                        links = linksResponse.links
                        taskDetails.postValue(response.task)
                        true
                    }
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        disposables.add(taskSingle.subscribeWith(object : DisposableSingleObserver<Boolean>() {
            // The Boolean is always true from the combiner above and is not read; success only
            // signals that the task was posted and its template can be loaded.
            override fun onSuccess(isParentFieldExist: Boolean) {
                // Passes the stored moduleName and entityId, from which the template step chooses
                // the template endpoint.
                getTaskTemplateDetails(moduleName, entityId)
            }

            override fun onError(e: Throwable) {
                val error = getError(e)
                updateError(fieldsState, error.first, error.second)
            }
        }))
    }

    /**
     * Second step. Reads the template's layouts and builds one TaskDetailEntity per section in
     * layout order, filling rows through getValue. It then either finishes with SUCCESS or hands
     * off to getRequestParentFields. It is called from getTaskDetails' observer on the main
     * thread, which is why fieldsState.value can be set directly here.
     */
    private fun getTaskTemplateDetails(module: String?, moduleEntityId: String?) {
        if (isNetworkUnAvailableErrorThrown(fieldsState)) return

        // Cleared before the request so a reload does not append a second copy of the sections.
        sections.clear()
        fieldsState.value = NetworkState.RUNNING

        val templateSingle = getOauthTokenFromIAM()
            .flatMap { oauthToken ->
                // The template is the task's own, read under its module when the task has one.
                val templateId = taskDetails.value!!.template.id
                if (module != null && moduleEntityId != null) {
                    apiService.getTaskTemplateDetails(portalName, module, moduleEntityId, templateId, oauthToken)
                } else {
                    apiService.getTaskTemplateDetails(portalName, templateId, oauthToken)
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        disposables.add(templateSingle.subscribeWith(object : DisposableSingleObserver<TaskTemplateDetailsResponse>() {
            override fun onSuccess(taskTemplateDetailsResponse: TaskTemplateDetailsResponse) {
                // A snapshot of the task taken once; every row below reads from it and falls back
                // to placeholder strings where it or a field is null.
                val localTaskDetails = taskDetails.value
                val templateSections = arrayListOf<TaskDetailEntity>()

                // map is used only as a loop; the lists it returns are discarded, and rows go into
                // templateSections.
                taskTemplateDetailsResponse.template.layouts.map { layout ->
                    layout.sections.map { section ->
                        val fields = arrayListOf<TaskDetailEntity.FieldData>()
                        // General task fields are shown only in the first section.
                        if (templateSections.isEmpty()) {
                            // The customer row appears only on MSP instances; a task without a
                            // site or customer shows not_assigned.
                            if (PermissionHandler.isMspInstance()) {
                                val title = getString(R.string.customer)
                                val value = localTaskDetails?.site?.customer?.name ?: getString(R.string.not_assigned)
                                fields.add(TaskDetailEntity.FieldData(title, value, "customer"))
                            }
                            // moduleName "changes" adds a linked_to row and a change stage row,
                            // "requests" adds only the linked_to row, and any other module adds
                            // neither.
                            if (entityId != null && moduleName != null) {
                                when (moduleName) {
                                    "changes" -> {
                                        val title = getString(R.string.linked_to)
                                        val value = getString(R.string.associated_changes)
                                        // The key here is the localized label itself, not a fixed
                                        // field name.
                                        val key = getString(R.string.linked_to)
                                        fields.add(TaskDetailEntity.FieldData(title, value, key))

                                        val stageTitle = getString(R.string.change_stage)
                                        val stageKey = "stage"
                                        val stageValue =
                                            localTaskDetails?.changeStage?.name
                                                ?: getString(R.string.not_assigned)
                                        fields.add(TaskDetailEntity.FieldData(stageTitle, stageValue, stageKey))
                                    }
                                    "requests" -> {
                                        val title = getString(R.string.linked_to)
                                        val value = getString(R.string.associated_requests)
                                        val key = getString(R.string.linked_to)
                                        fields.add(TaskDetailEntity.FieldData(title, value, key))
                                    }
                                }
                            }
                            val templateTitle = getString(R.string.task_template)
                            val templateValue = localTaskDetails?.template?.name.valueOrDefault(getString(R.string.not_assigned))
                            val templateKey = getString(R.string.task_template)
                            fields.add(TaskDetailEntity.FieldData(templateTitle, templateValue, templateKey))

                            val createdByTitle = getString(R.string.created_by)
                            // Created by falls back to not_available_short, and created time to
                            // not_scheduled, when the task or the value is missing.
                            val createdByValue = with(localTaskDetails) {
                                this?.createdBy?.name ?:
                                getString(R.string.not_available_short)
                            }
                            val createdByKey = "created_by"
                            fields.add(TaskDetailEntity.FieldData(createdByTitle, createdByValue, createdByKey))

                            val createdTimeTitle = getString(R.string.created_time)
                            val createdTimeValue = with(localTaskDetails) {
                                this?.createdDate?.displayValue ?:
                                getString(R.string.not_scheduled)}
                            val createdTimeKey = "created_date"
                            fields.add(TaskDetailEntity.FieldData(createdTimeTitle, createdTimeValue, createdTimeKey))
                        }

                        // Each remaining template field becomes one row. imgResId carries extra
                        // data for the row: a marked_group_or_tech Boolean for group and owner, or
                        // a hint text for a udf Decision Box, and null for other fields.
                        section.fields.map { field ->
                            if (field.name !in excludedFields) {
                                // For group, the flag is true whenever the task has a markedGroup,
                                // whether or not it also has a group.
                                var imgResId: Map<String, Any>? = if (field.name == "group") {
                                    if (localTaskDetails?.markedGroup != null) {
                                        mapOf("marked_group_or_tech" to true)
                                    } else {
                                        mapOf("marked_group_or_tech" to false)
                                    }
                                } else {null}

                                // owner does the same with markedTechnician.
                                if (field.name == "owner") {
                                    imgResId = if (localTaskDetails?.markedTechnician != null) {
                                        mapOf("marked_group_or_tech" to true)
                                    } else {
                                        mapOf("marked_group_or_tech" to false)
                                    }
                                }
                                // For a udf field, the meta info's udf_fields entry is parsed to
                                // find this field's display type. A Decision Box replaces any flag
                                // map with its description as a hint, or an empty hint when there
                                // is none.
                                if (field.name.startsWith("udf_fields.")) {
                                    val udfField = field.name.removePrefix("udf_fields.")
                                    val udfFormatDetail = metaInfo.fields["udf_fields"]
                                    val udfList = Gson().fromJson(udfFormatDetail, TaskMetaInfoResponse.MetaInfo.UdfFields::class.java)
                                    val udfFieldDataProperty = Gson().fromJson(udfList.fields[udfField],
                                        TaskMetaInfoResponse.MetaInfo.UdfFieldData::class.java)

                                    if (udfFieldDataProperty.displayType == "Decision Box") {
                                        val hintClue = udfFieldDataProperty.description ?: ""
                                        imgResId = mapOf("hint" to hintClue)
                                    }
                                }
                                // The label comes from the meta info and the value from getValue
                                // under the same field name, which is also kept as the row key.
                                val fieldName = metaInfo.getFieldName(field.name)
                                val value = getValue(field.name)
                                fields.add(TaskDetailEntity.FieldData(fieldName, value, field.name, imgResId))
                            }
                        }

                        // Every section is added even when all of its template fields were
                        // excluded, so a section after the first may have no rows.
                        templateSections.add(TaskDetailEntity(section.name, fields))
                    }
                }

                // Added only after the whole template has been walked, so sections never holds a
                // partly built template.
                sections.addAll(templateSections)

                val parentFieldSetId = localTaskDetails?.parentFieldSetId
                val requestDetailsState = fieldsState
                // The request section is fetched only when the task has a parent field set, a
                // module and an entity, and the module is "requests"; for "changes" or any other
                // module the load ends here.
                if (parentFieldSetId == null || entityId == null || moduleName == null) {
                    requestDetailsState.value = NetworkState.SUCCESS
                } else {
                    when (moduleName) {
                        "requests" -> {
                            // entityId serves as the request id; fieldsState is left RUNNING for
                            // getRequestParentFields to finish.
                            getRequestParentFields(entityId!!, taskId)
                        }

                        else -> {
                            requestDetailsState.value = NetworkState.SUCCESS
                        }
                    }
                }
            }

            // Any failure, including a missing taskDetails value, reports through fieldsState with
            // sections left empty.
            override fun onError(e: Throwable) {
                val error = getError(e)
                updateError(fieldsState, error.first, error.second)
            }
        }))
    }

    /**
     * Returns the display value of the given task field, or the key itself while the task is not loaded.
     */
    private fun getValue(key: String): String {
        // Every branch runs inside try. Any exception while formatting, such as a non-numeric
        // effort count or metaInfo not yet assigned, yields the invalid_date string instead of
        // throwing.
        return try {
            val localTaskDetails = taskDetails.value ?: return key
            when (key) {
                "title" -> {
                    localTaskDetails.title.valueOrDefault(getString(R.string.not_specified))
                }

                "scheduled_start_time" -> {
                    localTaskDetails.scheduledStartTime?.displayValue
                        .valueOrDefault(getString(R.string.not_scheduled))
                }

                "scheduled_end_time" -> {
                    localTaskDetails.scheduledEndTime?.displayValue
                        .valueOrDefault(getString(R.string.not_scheduled))
                }

                "actual_start_time" -> {
                    localTaskDetails.actualStartTime?.displayValue
                        .valueOrDefault(getString(R.string.not_scheduled))
                }

                "actual_end_time" -> {
                    localTaskDetails.actualEndTime?.displayValue
                        .valueOrDefault(getString(R.string.not_scheduled))
                }

                "task_type" -> {
                    localTaskDetails.taskType?.name
                        .valueOrDefault(getString(R.string.not_assigned))
                }

                "status" -> {
                    localTaskDetails.status?.name
                        .valueOrDefault(getString(R.string.not_assigned))
                }

                "group" -> {
                    // group falls back to markedGroup's name when there is no group, and owner
                    // likewise falls back to markedTechnician.
                    localTaskDetails.group?.name
                        ?: localTaskDetails.markedGroup?.name ?: getString(R.string.not_assigned)
                }

                "owner" -> {
                    localTaskDetails.owner?.name
                        ?: localTaskDetails.markedTechnician?.name ?: getString(R.string.not_assigned)
                }

                "priority" -> {
                    localTaskDetails.priority?.name
                        .valueOrDefault(getString(R.string.not_assigned))
                }

                "email_before" -> {
                    // A missing or non-numeric value becomes 0 before it is handed to getTimeAgo;
                    // the same holds for notify_before_schedule_end.
                    val emailBeforeTime = localTaskDetails.emailBefore?.toLongOrNull() ?: 0L
                    SDPUtil.getTimeAgo(emailBeforeTime, getApplication<Application>())
                }

                "notify_before_schedule_end" -> {
                    val remindTime = localTaskDetails.notifyBeforeScheduleEnd?.value?.toLongOrNull() ?: 0L
                    SDPUtil.getTimeAgo(remindTime, getApplication<Application>())
                }

                "percentage_completion" -> {
                    // Zero counts as unset: 0 shows not_specified, while 40 shows "40 %".
                    if (localTaskDetails.percentageCompletion == 0) {
                        getString(R.string.not_specified)
                    } else {
                        "${localTaskDetails.percentageCompletion} %"
                    }
                }

                "additional_cost" -> {
                    // The amount is followed by the default currency from the app's general
                    // settings; for example, 12.5 with USD gives "12.5 USD".
                    if (localTaskDetails.additionalCost != null) {
                        "${localTaskDetails.additionalCost} " +
                                "${AppDelegate.getInstance().permissions?.generalSettings?.defaultCurrency}"
                    } else {
                        getString(R.string.not_specified)
                    }
                }

                "estimated_effort" -> {
                    // Joins the non-zero parts with their plural words. Days "2", hours "0" and
                    // minutes "30" give "2", the days plural for 2, then "30" and the minutes
                    // plural. A trailing space stays when minutes is skipped. All three "0" or
                    // null leave the builder empty and show not_specified.
                    val listMerge = StringBuilder()
                    val days = localTaskDetails.estimatedEffortDays
                    if (days != "0" && days != null) {
                        listMerge.append(days).append(" ").append(getQuantityString(R.plurals.days, days.toInt())).append(" ")
                    }

                    val hours = localTaskDetails.estimatedEffortHours
                    if (hours != "0" && hours != null) {
                        listMerge.append(hours).append(" ").append(getQuantityString(R.plurals.hours, hours.toInt())).append(" ")
                    }

                    val minutes = localTaskDetails.estimatedEffortMinutes
                    if (minutes != "0" && minutes != null) {
                        listMerge.append(minutes).append(" ").append(getQuantityString(R.plurals.minutes, minutes.toInt()))
                    }

                    val effort = listMerge.toString()
                    if (effort.isEmpty()) {
                        getString(R.string.not_specified)
                    } else {
                        listMerge.toString()
                    }
                }

                else -> {
                    // Udf keys are read from the task's udfFields JSON by the name after the
                    // prefix. Any other unknown key, or a task with no udfFields, shows the
                    // invalid_date string.
                    if (key.startsWith("udf_fields") && localTaskDetails.udfFields != null) {
                        val udfFieldName = key.removePrefix("udf_fields.")
                        val udfFormatDetail = metaInfo.fields["udf_fields"]
                        val udfList = Gson().fromJson(udfFormatDetail, TaskMetaInfoResponse.MetaInfo.UdfFields::class.java)
                        val udfFieldDataProperty = Gson().fromJson(udfList.fields[udfFieldName],
                            TaskMetaInfoResponse.MetaInfo.UdfFieldData::class.java)

                        val element: JsonElement = localTaskDetails.udfFields!!.asJsonObject.get(udfFieldName)
                        // An object shows its display_value, and an array shows its strings joined
                        // by commas. A primitive is formatted by the field's display type: Percent
                        // turns "5" into "5 %", Decision Box turns "true" into yes and anything
                        // else into no, and Currency gets the default currency appended. A JSON
                        // null falls to not_assigned.
                        when (element) {
                            is JsonObject -> element.asJsonObject.get("display_value").asString
                            is JsonArray -> {
                                val itemType = object : TypeToken<List<String>>() {}.type
                                val data: List<String> = Gson().fromJson<List<String>>(element.toString(), itemType)!!
                                data.joinToString(",")
                            }
                            is JsonPrimitive -> {
                                val value = element.asString
                                when (udfFieldDataProperty.displayType) {
                                    "Percent" -> "$value %"
                                    "Decision Box" -> {
                                        if (value == "true")
                                            getString(R.string.yes)
                                        else
                                            getString(R.string.no)
                                    }
                                    "Currency" -> {
                                        "$value ${AppDelegate.getInstance().permissions?.generalSettings?.defaultCurrency}"
                                    }
                                    else -> value
                                }
                            }
                            else -> getString(R.string.not_assigned)
                        }
                    } else {
                        getString(R.string.invalid_date)
                    }
                }
            }
        } catch (e: Exception) {
            getString(R.string.invalid_date)
        }
    }

    /**
     * Third step, reached only for tasks under a request. Fetches the request meta info, the
     * request and the task's parent field names in one zip, so the section is built only if all
     * three succeed. It is always appended after the template sections and ends the chain with
     * SUCCESS.
     */
    private fun getRequestParentFields(requestId: String, sTaskId: String) {
        if (isNetworkUnAvailableErrorThrown(fieldsState)) return

        val parentFieldSingle = getOauthTokenFromIAM()
            .flatMap { oauthToken ->
                // The parent section needs the request's meta info and details with the task's
                // parent field names, so the three are read together.
                io.reactivex.Single.zip(
                    apiService.getRequestMetaInfo(portalName, oauthToken),
                    apiService.getRequestDetails(portalName, requestId, oauthToken),
                    apiService.getTaskParentFields(portalName, "requests", requestId, sTaskId, oauthToken),
                    io.reactivex.functions.Function3 { metaInfo: com.calvodex.sdp.ondemand.requests.model.MetaInfoResponse,
                                                       details: com.calvodex.sdp.ondemand.requests.model.RequestDetailResponse,
                                                       parentFields: com.calvodex.sdp.ondemand.task.model.TaskParentFieldsResponse ->
                        TaskParentFieldsData(metaInfo.requestMetainfo, details.request, parentFields.getParentFields)
                    }
                )
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        disposables.add(parentFieldSingle.subscribeWith(object : DisposableSingleObserver<TaskParentFieldsData>() {
            override fun onSuccess(taskParentFieldsData: TaskParentFieldsData) {
                // With no parent field names, an empty task_details section is still added, so the
                // screen shows the heading with no rows.
                if (taskParentFieldsData.parentFields.parentFields.isEmpty()) {
                    sections.add(TaskDetailEntity(getString(R.string.task_details), arrayListOf()))
                    fieldsState.value = NetworkState.SUCCESS
                } else {
                    val fields = arrayListOf<TaskDetailEntity.FieldData>()
                    val request = taskParentFieldsData.request

                    // Only an explicit true makes the task billable; null counts as false.
                    billable = request.isBillable == true
                    // Rows follow the order of the parent field names, with labels taken from the
                    // request meta info.
                    taskParentFieldsData.parentFields.parentFields.map {
                        var fieldName =
                            taskParentFieldsData.requestMetaInfo.getFieldName(it)
                        val value: String? = when (it) {
                            "subject" -> request.subject
                            "description" -> request.description
                                ?: getString(R.string.not_specified)
                            "impact_details" -> request.impactDetails
                                ?: getString(R.string.not_specified)
                            "mode" -> request.mode?.name
                                ?: getString(R.string.not_assigned)
                            "due_by_time" -> request.dueByTime?.displayValue
                                ?: getString(R.string.not_assigned)
                            "completed_time" -> request.completedTime?.displayValue
                                ?: getString(R.string.not_scheduled)
                            "first_response_due_by_time" -> request.firstResponseDueByTime?.displayValue
                                ?: getString(R.string.not_assigned)
                            "priority" -> request.priority?.name
                                ?: getString(R.string.not_assigned)
                            "urgency" -> request.urgency?.name
                                ?: getString(R.string.not_assigned)
                            "status" -> request.status?.name
                                ?: getString(R.string.not_assigned)
                            "category" -> request.category?.name
                                ?: getString(R.string.not_assigned)
                            "subcategory" -> request.subCategory?.name
                                ?: getString(R.string.not_assigned)
                            "site" -> request.site?.name
                                ?: getString(R.string.not_assigned)
                            "technician" -> request.technician?.name
                                ?: getString(R.string.not_assigned)
                            "group" -> request.group?.name
                                ?: getString(R.string.not_assigned)
                            "item" -> request.item?.name
                                ?: getString(R.string.not_assigned)
                            "level" -> request.level?.name
                                ?: getString(R.string.not_assigned)
                            "impact" -> request.impacts?.name
                                ?: getString(R.string.not_assigned)
                            "created_time" -> request.createdTime?.displayValue
                                ?: getString(R.string.not_assigned)
                            "requester" -> request.requester?.name
                                ?: getString(R.string.not_assigned)
                            "responded_time" -> request.respondedTime?.displayValue
                                ?: getString(R.string.not_assigned)
                            "request_type" -> request.requestType?.name
                                .valueOrDefault(getString(R.string.not_assigned))
                            "resolution.content" -> {
                                // The resolution row uses a fixed label instead of the meta info
                                // name.
                                fieldName = getString(R.string.resolution)
                                request.resolution?.content
                                    .valueOrDefault(getString(R.string.no_resolution))
                            }
                            "email_ids_to_notify" -> request.emailIdsToNotify?.joinToString(",")
                                .valueOrDefault(getString(R.string.not_assigned))
                            "assets" -> request.assets?.joinToString(",") { asset -> asset.name }
                                .valueOrDefault(getString(R.string.not_specified))
                            else -> {
                                // Request udf values use the same JSON shapes as the task's, but
                                // primitives are shown as stored, with no display type formatting.
                                // Fields not handled above yield null.
                                if (it.startsWith("udf_fields") && request.udfFields != null) {
                                    val udfFieldName = it.removePrefix("udf_fields.")
                                    val element: JsonElement = request.udfFields!!.asJsonObject.get(udfFieldName)
                                    when (element) {
                                        is JsonObject -> element.asJsonObject.get("display_value").asString
                                        is JsonArray -> {
                                            val itemType = object : TypeToken<List<String>>() {}.type
                                            val data: List<String> = Gson().fromJson<List<String>>(element.toString(), itemType)!!
                                            data.joinToString(",")
                                        }
                                        is JsonPrimitive -> element.asString
                                        else -> getString(R.string.not_assigned)
                                    }
                                } else {
                                    null
                                }
                            }
                        }
                        // A null value, from an unhandled field or a null subject, shows
                        // not_specified.
                        fields.add(TaskDetailEntity.FieldData(fieldName, value ?: getString(R.string.not_specified), it))
                    }
                    sections.add(TaskDetailEntity(getString(R.string.task_details), fields))
                    fieldsState.value = NetworkState.SUCCESS
                }
            }

            override fun onError(e: Throwable) {
                val error = getError(e)
                updateError(fieldsState, error.first, error.second)
            }
        }))
    }

    /**
     * Deletes the given task, which may differ from the loaded taskId. It reports through
     * deleteResult rather than fieldsState, so a delete does not disturb the details state.
     */
    fun deleteTask(taskId: String) {
        if (isNetworkUnAvailableErrorThrown(deleteResult)) return
        deleteResult.value = NetworkState.RUNNING

        val deleteRequest = getOauthTokenFromIAM()
            .flatMap { oauthToken -> apiService.deleteTask(portalName, taskId, oauthToken) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        disposables.add(deleteRequest.subscribeWith(object : DisposableSingleObserver<TaskDeleteResponse>() {
            override fun onSuccess(response: TaskDeleteResponse) {
                // A successful call is not enough: only response status code 2000 counts as
                // deleted, and any other code reports a generic failure message.
                if (response.responseStatus.statusCode == 2000) {
                    deleteResult.value = NetworkState.SUCCESS
                } else {
                    deleteResult.value = NetworkState.failed(getString(R.string.something_went_wrong))
                }
            }

            override fun onError(e: Throwable) {
                val error = getError(e)
                updateError(deleteResult, error.first, error.second)
            }
        }))
    }

    /**
     * clear stops every running subscription, and dispose then makes the container dispose
     * anything added later straight away.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
        disposables.dispose()
    }
}
