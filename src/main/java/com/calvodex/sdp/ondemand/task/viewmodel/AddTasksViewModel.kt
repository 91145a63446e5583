/*
 * Drives the add and edit task form: it loads metadata and a task template, turns the template
 * layout into a list of form entities, then turns the entities' edited data back into a JSON body
 * that it saves. For a new task, initAddTask loads meta info and picks a template. For an edit,
 * initEditTask loads the task and then its template. getTaskTemplateDetails calls buildTaskForm to
 * fill formEntities, the UI edits each entity's data, and addOrEditTask sends buildRequestJson's
 * output. Every request first fetches an OAuth token, runs on the io scheduler and reports on the
 * main thread through LiveData states or one-shot SingleLiveEvents. Its observer joins
 * disposables, which onCleared disposes.
 */
package com.calvodex.sdp.ondemand.task.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.SDPDateObject
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.model.BaseResponse
import com.calvodex.sdp.ondemand.apiservice.model.ErrorResponse
import com.calvodex.sdp.ondemand.attachments.model.AttachmentListResponse
import com.calvodex.sdp.ondemand.attachments.model.UploadAttachmentResponse
import com.calvodex.sdp.ondemand.change.model.ChangeAllowedStagesListResponse
import com.calvodex.sdp.ondemand.msp.MspUtils
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.task.model.TaskAllowedValues
import com.calvodex.sdp.ondemand.task.model.TaskDetailsResponse
import com.calvodex.sdp.ondemand.task.model.TaskFormEntity
import com.calvodex.sdp.ondemand.task.model.TaskMetaInfoResponse
import com.calvodex.sdp.ondemand.task.model.TaskTemplateDetailsResponse
import com.calvodex.sdp.ondemand.task.model.TaskTemplateListResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.DialogMessage
import com.calvodex.sdp.ondemand.utils.MetaInfoRepository
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import com.calvodex.sdp.ondemand.utils.ToastMessage
import com.calvodex.sdp.ondemand.utils.asJsonObjectOrNull
import com.calvodex.sdp.ondemand.utils.getStringOrNull
import com.zoho.apptics.crash.AppticsNonFatals
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import okhttp3.MultipartBody
import retrofit2.HttpException

/**
 * Fields such as task, template, metaInfo and allowedValues act as state shared between calls. The
 * init methods and uploads write these fields, and buildTaskForm and buildRequestJson later read
 * them.
 */
class AddTasksViewModel(application: Application) :
    BaseViewModel(application) {

    companion object {

        /**
         * Unlisted display types fall back to SINGLE_LINE, so an unknown user-defined field still
         * gets a text input rather than failing.
         */
        fun toFieldType(apiType: String): TaskFormEntity.FieldType {
            return when (apiType) {
                "Single Line" -> TaskFormEntity.FieldType.SINGLE_LINE
                "Multi Line" -> TaskFormEntity.FieldType.MULTI_LINE
                "Percent" -> TaskFormEntity.FieldType.PERCENT
                "Decimal" -> TaskFormEntity.FieldType.DECIMAL
                "Pick List" -> TaskFormEntity.FieldType.PICK_LIST
                "Url" -> TaskFormEntity.FieldType.URL
                "Date/Time Field" -> TaskFormEntity.FieldType.DATE_TIME
                "Currency" -> TaskFormEntity.FieldType.CURRENCY
                "Email" -> TaskFormEntity.FieldType.EMAIL
                "Phone" -> TaskFormEntity.FieldType.PHONE
                "Multi Select" -> TaskFormEntity.FieldType.MULTI_SELECT
                "Check Box" -> TaskFormEntity.FieldType.CHECK_BOX
                "Radio Button" -> TaskFormEntity.FieldType.RADIO_Button
                "Decision Box" -> TaskFormEntity.FieldType.DECISION_BOX
                "Numeric Field" -> TaskFormEntity.FieldType.NUMERIC
                else -> TaskFormEntity.FieldType.SINGLE_LINE
            }
        }

        /**
         * Reads one user-defined field from the task's udf_fields JSON object, and the display
         * type decides the shape of the result: a String for text-like types, an SDPDateObject for
         * dates, an ArrayList of strings for check boxes and multi selects. defaultValue is
         * returned only for display types none of these branches list. For a listed type, a
         * missing value gives null, not the default.
         */
        fun getUdfFieldValue(
            udfObject: JsonElement?,
            key: String,
            displayType: String,
            defaultValue: String?,
        ): Any? {

            return when (displayType) {

                "Single Line", "Multi Line", "Url", "Email", "Phone", "Pick List", "Numeric Field", "Percent", "Currency", "Decimal", "Decision Box", "Radio Button" -> {
                    // An explicit JSON null must be caught first, because asString on JsonNull
                    // throws in Gson rather than returning null. A missing key is handled by the
                    // safe-call chain below, which also yields null.
                    if (udfObject != null && udfObject.asJsonObject[key] != null && udfObject.asJsonObject[key] is JsonNull) {
                        null
                    } else {
                        // A numeric JSON primitive comes back as its text, so a stored 5 becomes
                        // "5". Every type in this branch therefore hands the form a String.
                        udfObject?.asJsonObject?.get(key)?.asString
                    }
                }

                "Date/Time Field" -> {
                    // Gives null unless the key holds a JSON object, so a missing key or a plain
                    // string value yields no date.
                    if (udfObject == null || (udfObject.asJsonObject[key] != null && udfObject.asJsonObject[key] is JsonObject).not()) {
                        null
                    } else {
                        val dateObject = udfObject.asJsonObject[key]?.asJsonObject
                        val dateValue = dateObject?.get("display_value")?.asString
                        val dateTime = dateObject?.get("value")?.asString
                        // The first argument is the display_value text and the second is the raw
                        // value string. buildRequestJson later sends only the raw value back.
                        SDPDateObject(dateValue!!, dateTime!!)
                    }
                }

                "Check Box", "Multi Select" -> {
                    // Any value that is not a JSON array, including a missing key, gives null
                    // instead of an empty list.
                    val objectValue =
                        if (udfObject == null || (udfObject.asJsonObject[key] != null && udfObject.asJsonObject[key] is JsonArray).not()) {
                            null
                        } else {
                            val gson = Gson()
                            // The TypeToken keeps the element type String at runtime, so Gson
                            // builds an ArrayList of strings instead of a list of untyped objects.
                            val listType =
                                object : TypeToken<ArrayList<String>>() {}.type
                            gson.fromJson<ArrayList<String>>(
                                udfObject.asJsonObject[key]?.asJsonArray, listType
                            )
                        }
                    objectValue
                }

                else -> defaultValue
            }
        }
    }

    /**
     * The task being edited, set by initEditTask. While it is null, buildRequestJson sends the
     * template id and buildTaskForm takes its initial values from the template's task.
     */
    var task: TaskDetailsResponse.Task? = null
    /**
     * Set when initAddTask's zipped requests succeed. It supplies field labels, display names for
     * error messages and the definitions of user-defined fields in buildTaskForm.
     */
    var metaInfo: TaskMetaInfoResponse.MetaInfo? = null
    var siteId: String? = null
    var projectId: String? = null
    /**
     * The change stage shown read-only in the form when building for changes. buildRequestJson
     * sends it as change_stage only on edits.
     */
    var allowedStage: ChangeAllowedStagesListResponse.AllowedStage? = null
    /**
     * Sent as the task's customer only through the status-update path of buildRequestJson, and
     * only when beginsWithNullSite is true.
     */
    var customerId: String? = null
    var taskId: String? = null
    /**
     * Supplies the choices for check box and radio button user-defined fields. refreshFields
     * clears it before reloading.
     */
    var allowedValues: TaskAllowedValues? = null
    val attachmentUploadState = MutableLiveData<NetworkState>()
    /**
     * Emits the uploaded file's name together with the full attachment list that now includes it.
     */
    val uploadedFile = SingleLiveEvent<Pair<String, List<AttachmentListResponse.Attachment>>>()
    /**
     * Holds the id returned by a successful save. refreshFields prefers it over task's id.
     */
    val savedTaskId = SingleLiveEvent<String?>()
    val pendingFileEvent = SingleLiveEvent<Any?>()
    val addEditState = MutableLiveData<NetworkState>()
    val dialogMessage = SingleLiveEvent<com.calvodex.sdp.ondemand.utils.MessageReporter>()
    /**
     * Progress of initAddTask and initEditTask. templateListState tracks the form build in
     * getTaskTemplateDetails.
     */
    val templateLoadState = MutableLiveData<NetworkState>()
    /**
     * Set by initAddTask to the first listed template and by initEditTask to the task's own
     * template. A new task is saved against this template's id.
     */
    var template: TaskTemplateDetailsResponse.Template? = null
    val templateListState = MutableLiveData<NetworkState>()
    /**
     * Null while getTaskTemplateDetails is loading. The list built by buildTaskForm is the single
     * source for buildRequestJson and for getEntityByJsonKey.
     */
    val formEntities = MutableLiveData<List<TaskFormEntity>?>()
    val templateReady = SingleLiveEvent<Boolean>()
    /**
     * Created on first use from the application context and then reused by every request in this
     * model.
     */
    val apiService by lazy { ApiService.getInstance(getApplication<Application>()) }
    /**
     * Holds the observer of every request started here, so onCleared can stop pending work
     * together.
     */
    private val disposables = CompositeDisposable()
    /**
     * The repository gets a reference to getOauthTokenFromIAM rather than a token value, so it can
     * ask for a token when it runs.
     */
    val metaInfoRepository by lazy {
        TaskMetaInfoRepository(apiService, this::getOauthTokenFromIAM)
    }

    /**
     * True only when both siteId and projectId are null. buildRequestJson uses it as one of the
     * conditions for attaching the customer.
     */
    private val beginsWithNullSite
        get() = siteId == null && projectId == null

    /**
     * Saves the form as a new task or as an update, choosing one of four endpoints by edit flag
     * and parent module. Only status code 2000 counts as success, and it publishes the saved id.
     * Warnings, HTTP errors and other failures set addEditState to failed and show a dialog,
     * except for an expired session.
     */
    fun addOrEditTask(comment: String?, taskId: String?, isEditTask: Boolean) {

        // Without a network, only a toast is shown and addEditState is left untouched, so no
        // RUNNING state is ever set for this attempt.
        if (isNetworkAvailable().not()) {
            dialogMessage.value = ToastMessage(getString(R.string.no_internet))
            return
        }

        addEditState.value = NetworkState.RUNNING

        // The token is fetched first, and the request body is built once that succeeds.
        // A task of a change or request is saved under that module; a standalone task on its own.
        val module = if (changeId != null) "changes" else if (requestId != null) "requests" else null
        // changeId wins when both ids are set, matching the choice of module above. With changeId
        // "5" and requestId "9", the task is saved under changes with id "5".
        val moduleItemId = changeId ?: requestId
        val single = getOauthTokenFromIAM().flatMap {
            // The body is built inside flatMap, after the token arrives, so it reflects
            // formEntities at that moment. isStatusUpdate is false, so this path never adds the
            // customer.
            val inputData = buildRequestJson(isEditTask, false)
            when {
                // The taskId argument is preferred, and the loaded task's id is the fallback when
                // the argument is null.
                isEditTask && module != null ->
                    apiService.updateTask(portalName, module, moduleItemId!!, taskId ?: task!!.id, inputData, it)
                isEditTask -> apiService.updateTask(portalName, taskId ?: task!!.id, inputData, it)
                module != null -> apiService.addTask(portalName, module, moduleItemId!!, inputData, it)
                else -> apiService.addTask(portalName, inputData, it)
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        val observer = object : DisposableSingleObserver<TaskDetailsResponse>() {

            override fun onSuccess(t: TaskDetailsResponse) {

                if (t.responseStatus?.statusCode == 2000) {
                    addEditState.value = NetworkState.SUCCESS
                    // postValue is used here while the state above uses setValue, so the saved id
                    // reaches observers on a later main-thread pass.
                    savedTaskId.postValue(t.task.id)
                } else {
                    val errorMessage: String =
                        if (t.responseStatus?.status == "warning") {
                            // Only the first message's field list is read. With fields ["title",
                            // "description"], each key goes through getFieldDisplayName and
                            // joinToString joins them with ", " into the mandatory-fields text.
                            val fieldNames =
                                t.responseStatus?.messages?.getOrNull(0)?.fields ?: emptyList()
                            if (fieldNames.isEmpty()) {
                                getString(R.string.something_went_wrong)
                            } else {
                                val readableFields = fieldNames.map { getFieldDisplayName(it) }
                                getString(R.string.fields_are_mandatory, readableFields.joinToString())
                            }
                        } else {
                            getString(R.string.something_went_wrong)
                        }

                    addEditState.value = NetworkState.failed(errorMessage)
                    dialogMessage.value = DialogMessage(errorMessage)
                }
            }


            override fun onError(e: Throwable) {

                // HTTP errors are parsed here and all others go to getError. Both routes produce a
                // message paired with a session-expired flag.
                val (errorMessage, isSessionExpired) = if (e is HttpException) {

                    // HTTP 401 is treated as an expired session. The flag passed to updateError is
                    // then true and the error dialog below is skipped.
                    if (e.code() == 401) {
                        getString(R.string.session_expired_desc) to true

                    } else {
                        // The error body is parsed into ErrorResponse and turned into text by
                        // getErrorMessage. A failure while parsing or formatting is recorded as a
                        // non-fatal exception, and the generic message is shown with the
                        // exception's text on a second line.
                        val parsedMessage = try {
                            val errorResponse = Gson().fromJson(
                                e.response()?.errorBody()?.charStream(),
                                ErrorResponse::class.java
                            )
                            getErrorMessage(errorResponse)
                        } catch (e: Exception) {
                            AppticsNonFatals.recordNonFatalException(e)
                            "${getString(R.string.something_went_wrong)}\n ${e.localizedMessage}"
                        }
                        parsedMessage to false
                    }

                } else {
                    // Non-HTTP failures use the shared getError from the base class, which already
                    // returns the message and flag pair.
                    getError(e)
                }


                updateError(addEditState, errorMessage, isSessionExpired)

                if (isSessionExpired.not()) {
                    dialogMessage.value = DialogMessage(errorMessage)
                }
            }
        }

        single.subscribeWith(observer)
        // The observer is added after subscribing, so clearing the model disposes a request that
        // is still pending.
        disposables.add(observer)
    }

    /**
     * Builds one user-facing message from an error response. A null response, or an empty or
     * missing status list, gives the generic something-went-wrong text.
     */
    fun getErrorMessage(errorResponse: ErrorResponse?): String {
        if (errorResponse == null) return getString(R.string.something_went_wrong)

        // The fold ignores its accumulator, so the result is the message built from the last
        // status item. With items [A, B], only B's text is returned. A null result also falls back
        // to the generic text.
        val messages = errorResponse.responseStatus?.takeIf { it.isNotEmpty() }
            ?.fold(null as String?) { _, item ->
                if (item.status.contains("success")) {
                    // An item whose status contains "success" yields that status string itself as
                    // its message.
                    return@fold item.status
                }

                if (item.messages.isNullOrEmpty().not()) {
                    // Only the first message of an item is used, both for its field list and for
                    // its text.
                    val fields = item.messages?.get(0)?.field ?: emptyList()
                    val fieldNames =
                        fields.map { getFieldDisplayName(it) }

                    // Status code 7001 is replaced with the app's invalid-token string instead of
                    // the server text.
                    var defaultMsg = if (item.messages?.get(0)?.statusCode == 7001) {
                        getString(R.string.sapi_err_invalid_token)
                    } else {
                        item.messages?.get(0)?.message
                    }

                    // Without field names, the message text is used, or the item's status when
                    // there is no text. With field names, the text is first wrapped by rs_reason
                    // and then placed after the joined names in mandatory_field_msg.
                    if (fieldNames.isEmpty()) {
                        if (defaultMsg == null) defaultMsg = item.status
                    } else {
                        if (defaultMsg != null) {
                            defaultMsg = String.format(getString(R.string.rs_reason), defaultMsg)
                        }

                        // trim removes the gap left when there is no reason. For fields ["title"]
                        // with no message, the string is formatted with the title's display name
                        // and "", and trailing spaces are dropped.
                        defaultMsg = String.format(
                            getString(R.string.mandatory_field_msg),
                            fieldNames.joinToString(), defaultMsg ?: ""
                        ).trim()
                    }
                    defaultMsg
                } else {
                    item.status
                }
            } ?: getString(R.string.something_went_wrong)

        return messages
    }

    /**
     * Four fixed keys use the app's own strings. Any other key uses the display_name from
     * metaInfo's entry for that key. If metaInfo is null, the entry is missing or it has no
     * display_name, the raw key itself is returned.
     */
    fun getFieldDisplayName(fieldName: String): String {
        return when (fieldName) {
            "comments" -> getString(R.string.res_0x7f140092_general_comments)
            "description" -> getString(R.string.res_0x7f1401ad_general_description)
            "estimated_effort" -> getString(R.string.res_0x7f1401fc_general_estimated_effort)
            "worklog" -> getString(R.string.res_0x7f14038f_general_worklog)
            else -> {
                metaInfo?.fields?.get(fieldName)
                    ?.asJsonObjectOrNull()
                    ?.getStringOrNull("display_name")
                    ?: fieldName
            }
        }
    }

    fun getEntityByJsonKey(key: String): TaskFormEntity? {
        // Returns the first match, or null when no form has been built yet.
        return formEntities.value?.firstOrNull { it.jsonKey == key }
    }

    /**
     * Walks formEntities and collects each editable entity's data into a task map keyed by its
     * jsonKey. User-defined fields go into a nested udf_fields map. The result is serialized as
     * {"task": {...}}. serializeNulls makes fields cleared in the form appear as explicit JSON
     * nulls rather than being left out.
     */
    fun buildRequestJson(isEditTask: Boolean, isStatusUpdate: Boolean): String {

        val taskMap = mutableMapOf<String, Any?>()
        val udfMap = mutableMapOf<String, Any?>()

        if (task == null) {
            // Only new tasks carry the template. If template is also null, this becomes {"id":
            // null}, which is still written because nulls are serialized.
            taskMap["template"] = mapOf("id" to template?.id)
        }

        if (isEditTask && allowedStage != null) {
            taskMap["change_stage"] = mapOf("id" to allowedStage?.id)
        }

        formEntities.value?.forEach { entity ->

            // Skip non-input and read-only fields
            if (entity.jsonKey == "not_available") return@forEach
            // Read-only entries, such as the change stage row, are never sent. Instead, edits send
            // change_stage from allowedStage above.
            if (entity.viewProperties.isReadOnly) return@forEach
            // Owner and group are skipped here because the marked_group_owner entry writes them
            // together with the marked variants. Without that entry in the form, neither key is
            // sent.
            if (entity.jsonKey == "owner") return@forEach
            if (entity.jsonKey == "group") return@forEach

            when (entity.jsonKey) {

                "title",
                "description",
                "percentage_completion",
                "additional_cost",
                -> {
                    // Data that is not a String, such as null, is sent as null, which clears the
                    // field.
                    taskMap[entity.jsonKey] = (entity.data as? String)
                }

                "priority",
                "status",
                "task_type",
                -> {
                    // Only the id of the chosen object is sent, as {"id": ...}. Anything other
                    // than an SDPObject becomes null.
                    taskMap[entity.jsonKey] = (entity.data as? SDPObject)?.let { mapOf("id" to it.id) }
                }

                "scheduled_start_time",
                "scheduled_end_time",
                "actual_start_time",
                "actual_end_time",
                -> {
                    (entity.data as? SDPDateObject)?.let { date ->
                        taskMap[entity.jsonKey] = mapOf("value" to date.value)
                    } ?: run { taskMap[entity.jsonKey] = null }
                }

                "notify_before_schedule_end" -> {
                    // Missing or non-Long data is sent as 0, wrapped in a value object, whereas
                    // email_before below sends the bare number.
                    val time = (entity.data as? Long) ?: 0L
                    taskMap[entity.jsonKey] = mapOf("value" to time)
                }

                "estimated_effort" -> {
                    // The entity's data must be the map buildTaskForm creates for this field. Its
                    // three parts are sent as separate top-level task keys, not under
                    // estimated_effort. A part that is missing or not a String becomes "".
                    val effortMap = entity.data as MutableMap<*, *>
                    val days = effortMap["estimated_effort_days"] as? String ?: ""
                    val hours = effortMap["estimated_effort_hours"] as? String ?: ""
                    val minutes = effortMap["estimated_effort_minutes"] as? String ?: ""
                    taskMap["estimated_effort_days"] = days
                    taskMap["estimated_effort_hours"] = hours
                    taskMap["estimated_effort_minutes"] = minutes
                }

                "email_before" -> {
                    taskMap["email_before"] = (entity.data as? Long) ?: 0L
                }

                "attachments" -> {
                    // Attachments that already have a non-empty id are sent with both file_id and
                    // id. Fresh uploads, whose id is null or empty, carry only file_id. An empty
                    // or missing list is sent as null.
                    val attachments = entity.data as? ArrayList<*>
                    val list = attachments?.map {
                        val attachment = it as AttachmentListResponse.Attachment
                        if (attachment.id != null && attachment.id?.isNotEmpty() == true) {
                            mapOf("file_id" to attachment.fileId, "id" to attachment.id)
                        } else {
                            mapOf("file_id" to attachment.fileId)
                        }
                    } ?: arrayListOf()
                    if (list.isNotEmpty()) {
                        taskMap["attachments"] = list
                    } else {
                        taskMap["attachments"] = null
                    }
                }

                "marked_group_owner" -> {
                    // With the switch on, the chosen group and owner go out as marked_group and
                    // marked_technician, while group and owner are sent as null. With it off, they
                    // go out as group and owner. For example, switch on, group id "3" and no owner
                    // gives marked_group {"id":"3"}, group null and owner null.
                    val isOwnerGroupSwitchClicked = entity.data as? Boolean == true
                    val owner = formEntities.value!!.find { it.jsonKey == "owner" }
                        ?.run { this.data as? SDPObject }
                    val group = formEntities.value!!.find { it.jsonKey == "group" }
                        ?.run { this.data as? SDPObject }
                    if (isOwnerGroupSwitchClicked) {
                        if (group != null) {
                            taskMap["marked_group"] = mapOf("id" to group.id)
                            taskMap["group"] = null
                        }else{
                            taskMap["group"] = null
                        }
                        if (owner != null) {
                            taskMap["marked_technician"] = mapOf("id" to owner.id)
                            taskMap["owner"] = null
                        }else{
                            taskMap["owner"] = null
                        }
                    }else{
                        if (owner != null) {
                            taskMap["owner"] = mapOf("id" to owner.id)
                        }else{
                            taskMap["owner"] = null
                        }
                        if (group != null) {
                            taskMap["group"] = mapOf("id" to group.id)
                        }else{
                            taskMap["group"] = null
                        }
                    }
                }

                else -> {
                    // Keys prefixed with "udf_fields." are stored under the bare name inside
                    // udf_fields. Data of any type not matched below, such as a Long or a Boolean,
                    // adds no entry at all.
                    if (entity.jsonKey.startsWith("udf_fields.")) {

                        val udfKey = entity.jsonKey.removePrefix("udf_fields.")

                        when (val value = entity.data) {

                            is String -> {
                                udfMap[udfKey] = value
                            }

                            is ArrayList<*> -> {
                                udfMap[udfKey] = value
                            }

                            is SDPDateObject -> {
                                // Only the raw value of a date is sent back, not its display text.
                                udfMap[udfKey] = mapOf("value" to value.value)
                            }

                            null -> {
                                udfMap[udfKey] = null
                            }
                        }
                    }
                }
            }
        }

        // udf_fields is added only when at least one user-defined entry was collected, so a form
        // without them sends no such key.
        if (udfMap.isNotEmpty()) {
            taskMap["udf_fields"] = udfMap
        }

        // Optional: customer
        if (beginsWithNullSite && isStatusUpdate && MspUtils.isValidCustomerId(customerId)) {
            taskMap["customer"] = mapOf("id" to customerId)
        }

        val rootMap = mapOf("task" to taskMap)

        return GsonBuilder().serializeNulls().create().toJson(rootMap)
    }


    /**
     * Flattens every layout's sections into one list in screen order: one header or owner/group
     * switch per section, then that section's fields. When type is "changes", a read-only change
     * stage row is inserted as well. Values come from the loaded task, or from the template's task
     * while adding. Each section is built inside its own try, so a failure records a non-fatal
     * exception, leaves that section's earlier entries in place and continues with the next
     * section.
     */
    fun buildTaskForm(
        templateDetails: TaskTemplateDetailsResponse,
        technician: RequestListResponse.Request.Technician?,
        type: String?
    ): ArrayList<TaskFormEntity> {

        val list = arrayListOf<TaskFormEntity>()

        templateDetails.template.layouts.forEach { layout ->

            layout.sections.forEachIndexed { index, section ->
                try {
                    // This local shadows the property. An edited task wins, and for a new task the
                    // template's preset task provides the initial values.
                    val task = task ?: templateDetails.template.task
                    if (section.predefined_section_id == "group_owner_details") {

                        // The switch starts on only when neither owner nor group is set but a
                        // marked group or marked technician is.
                        val isMarkedGroupOwner = task?.owner == null && task?.group == null &&
                                (task?.markedGroup != null || task?.markedTechnician != null)
                        list.add(
                            TaskFormEntity(
                                fieldType = TaskFormEntity.FieldType.OWNER_GROUP_SWITCH,
                                data = isMarkedGroupOwner,
                                jsonKey = "marked_group_owner"
                            )
                        )
                    } else {
                        list.add(
                            TaskFormEntity(
                                fieldType = TaskFormEntity.FieldType.SECTION,
                                label = section.name,
                                jsonKey = "not_available"
                            )
                        )
                    }

                    // index restarts for each layout, so the change stage row follows the first
                    // section of every layout when building for changes.
                    if (index == 0 && type == "changes") {
                        list.add(
                            TaskFormEntity(
                                fieldType = TaskFormEntity.FieldType.PICK_LIST,
                                label = getString(R.string.res_0x7f140078_general_change_stage),
                                data = allowedStage,
                                jsonKey = "change_stage",
                                viewProperties = TaskFormEntity.ViewProperties(
                                    isReadOnly = true
                                )
                            )
                        )
                    }

                    section.fields.forEach { field ->
                        val fieldName = field.name
                        when (fieldName) {
                            "title" -> {
                                list.add(
                                    TaskFormEntity(
                                        fieldType = TaskFormEntity.FieldType.SINGLE_LINE,
                                        label = metaInfo?.getFieldName(field.name),
                                        data = task?.title ?: "",
                                        viewProperties = TaskFormEntity.ViewProperties(
                                            isMandatory = field.mandatory
                                        ),
                                        jsonKey = "title"
                                    )
                                )
                            }

                            "description" -> {
                                list.add(
                                    TaskFormEntity(
                                        fieldType = TaskFormEntity.FieldType.RTE,
                                        label = metaInfo?.getFieldName(field.name),
                                        data = task?.description ?: "",
                                        viewProperties = TaskFormEntity.ViewProperties(
                                            isMandatory = field.mandatory
                                        ),
                                        jsonKey = "description"
                                    )
                                )
                            }

                            "priority" -> {
                                list.add(
                                    TaskFormEntity(
                                        fieldType = TaskFormEntity.FieldType.PICK_LIST,
                                        label = metaInfo?.getFieldName(field.name),
                                        data = task?.priority?.toSDPObject(),
                                        viewProperties = TaskFormEntity.ViewProperties(
                                            isMandatory = field.mandatory,
                                            isSdpObjectPickList = true
                                        ),
                                        jsonKey = "priority"
                                    )
                                )
                            }

                            "status" -> {
                                list.add(
                                    TaskFormEntity(
                                        fieldType = TaskFormEntity.FieldType.PICK_LIST,
                                        label = metaInfo?.getFieldName(field.name),
                                        data = task?.status?.toSDPObject(),
                                        viewProperties = TaskFormEntity.ViewProperties(
                                            isMandatory = field.mandatory
                                        ),
                                        jsonKey = "status"
                                    )
                                )
                            }

                            "task_type" -> {
                                list.add(
                                    TaskFormEntity(
                                        fieldType = TaskFormEntity.FieldType.PICK_LIST,
                                        label = metaInfo?.getFieldName(field.name),
                                        data = task?.taskType?.toSDPObject(),
                                        viewProperties = TaskFormEntity.ViewProperties(
                                            isMandatory = field.mandatory,
                                            isSdpObjectPickList = true
                                        ),
                                        jsonKey = "task_type"
                                    )
                                )
                            }

                            "owner" -> {
                                // Falls back to the marked technician so the picker shows that
                                // person. Whether it is saved as owner or as marked_technician is
                                // decided by the switch in buildRequestJson.
                                list.add(
                                    TaskFormEntity(
                                        fieldType = TaskFormEntity.FieldType.PICK_LIST,
                                        label = metaInfo?.getFieldName(field.name),
                                        data = (task?.owner ?: task?.markedTechnician)?.toSDPObject(),
                                        viewProperties = TaskFormEntity.ViewProperties(
                                            isMandatory = field.mandatory,
                                            isSdpObjectPickList = true
                                        ),
                                        jsonKey = "owner"
                                    )
                                )
                            }

                            "group" -> {
                                // Falls back to the marked group in the same way as owner does.
                                // The switch state picks the key used when saving.
                                list.add(
                                    TaskFormEntity(
                                        fieldType = TaskFormEntity.FieldType.PICK_LIST,
                                        label = metaInfo?.getFieldName(field.name),
                                        data = (task?.group ?: task?.markedGroup)?.toSDPObject(),
                                        viewProperties = TaskFormEntity.ViewProperties(
                                            isMandatory = field.mandatory,
                                            isSdpObjectPickList = true
                                        ),
                                        jsonKey = "group"
                                    )
                                )
                            }

                            "scheduled_start_time" -> {
                                list.add(
                                    TaskFormEntity(
                                        fieldType = TaskFormEntity.FieldType.DATE_TIME,
                                        label = metaInfo?.getFieldName(field.name),
                                        data = task?.scheduledStartTime,
                                        viewProperties = TaskFormEntity.ViewProperties(
                                            isMandatory = field.mandatory
                                        ),
                                        jsonKey = "scheduled_start_time"
                                    )
                                )
                            }

                            "scheduled_end_time" -> {
                                list.add(
                                    TaskFormEntity(
                                        fieldType = TaskFormEntity.FieldType.DATE_TIME,
                                        label = metaInfo?.getFieldName(field.name),
                                        data = task?.scheduledEndTime,
                                        viewProperties = TaskFormEntity.ViewProperties(
                                            isMandatory = field.mandatory
                                        ),
                                        jsonKey = "scheduled_end_time"
                                    )
                                )
                            }

                            "actual_start_time" -> {
                                list.add(
                                    TaskFormEntity(
                                        fieldType = TaskFormEntity.FieldType.DATE_TIME,
                                        label = metaInfo?.getFieldName(field.name),
                                        data = task?.actualStartTime,
                                        viewProperties = TaskFormEntity.ViewProperties(
                                            isMandatory = field.mandatory
                                        ),
                                        jsonKey = "actual_start_time"
                                    )
                                )
                            }

                            "actual_end_time" -> {
                                list.add(
                                    TaskFormEntity(
                                        fieldType = TaskFormEntity.FieldType.DATE_TIME,
                                        label = metaInfo?.getFieldName(field.name),
                                        data = task?.actualEndTime,
                                        viewProperties = TaskFormEntity.ViewProperties(
                                            isMandatory = field.mandatory
                                        ),
                                        jsonKey = "actual_end_time"
                                    )
                                )
                            }

                            "notify_before_schedule_end" -> {
                                // The stored value string is parsed as a Long. Missing or
                                // non-numeric text gives 0, which is the same default
                                // buildRequestJson sends.
                                list.add(
                                    TaskFormEntity(
                                        fieldType = TaskFormEntity.FieldType.PICK_LIST,
                                        label = metaInfo?.getFieldName(field.name),
                                        data = task?.notifyBeforeScheduleEnd?.value?.toLongOrNull()
                                            ?: 0L,
                                        viewProperties = TaskFormEntity.ViewProperties(
                                            isMandatory = field.mandatory
                                        ),
                                        jsonKey = "notify_before_schedule_end"
                                    )
                                )
                            }

                            "estimated_effort" -> {
                                // Each part defaults to "" so the map always holds three strings,
                                // which buildRequestJson reads back by the same keys.
                                val estimatedEffortDays = task?.estimatedEffortDays ?: ""
                                val estimatedEffortHours = task?.estimatedEffortHours ?: ""
                                val estimatedEffortMinutes = task?.estimatedEffortMinutes ?: ""
                                list.add(
                                    TaskFormEntity(
                                        fieldType = TaskFormEntity.FieldType.ESTIMATED_EFFORT,
                                        label = metaInfo?.getFieldName(field.name),
                                        data = mutableMapOf(
                                            "estimated_effort_days" to estimatedEffortDays,
                                            "estimated_effort_hours" to estimatedEffortHours,
                                            "estimated_effort_minutes" to estimatedEffortMinutes,
                                        ),
                                        viewProperties = TaskFormEntity.ViewProperties(
                                            isMandatory = field.mandatory
                                        ),
                                        jsonKey = "estimated_effort"
                                    )
                                )
                            }

                            "percentage_completion" -> {
                                // A stored 0 is shown as an empty field and any other value as
                                // text, so 40 becomes "40". Without any task, the value is null as
                                // well.
                                val percentage = if (task != null && task.percentageCompletion == 0) null else task?.percentageCompletion?.toString()
                                list.add(
                                    TaskFormEntity(
                                        fieldType = TaskFormEntity.FieldType.PERCENT,
                                        label = metaInfo?.getFieldName(field.name),
                                        data = percentage,
                                        viewProperties = TaskFormEntity.ViewProperties(
                                            isMandatory = field.mandatory
                                        ),
                                        jsonKey = "percentage_completion"
                                    )
                                )
                            }

                            "additional_cost" -> {
                                list.add(
                                    TaskFormEntity(
                                        fieldType = TaskFormEntity.FieldType.CURRENCY,
                                        label = metaInfo?.getFieldName(field.name),
                                        data = task?.additionalCost,
                                        viewProperties = TaskFormEntity.ViewProperties(
                                            isMandatory = field.mandatory
                                        ),
                                        jsonKey = "additional_cost"
                                    )
                                )
                            }

                            "email_before" -> {
                                list.add(
                                    TaskFormEntity(
                                        fieldType = TaskFormEntity.FieldType.PICK_LIST,
                                        label = metaInfo?.getFieldName(field.name),
                                        data = task?.emailBefore?.toLongOrNull() ?: 0L,
                                        viewProperties = TaskFormEntity.ViewProperties(
                                            isMandatory = field.mandatory
                                        ),
                                        jsonKey = "email_before"
                                    )
                                )
                            }

                            "attachments" -> {
                                list.add(
                                    TaskFormEntity(
                                        fieldType = TaskFormEntity.FieldType.ATTACHMENTS,
                                        label = getString(R.string.res_0x7f140091_general_attachments),
                                        data = task?.attachments,
                                        viewProperties = TaskFormEntity.ViewProperties(
                                            isMandatory = field.mandatory
                                        ),
                                        jsonKey = "attachments"
                                    )
                                )
                            }

                            else -> {
                                // The name after the last dot selects the definition, so
                                // "udf_fields.abc" looks up "abc". The full name stays as jsonKey
                                // so that buildRequestJson can strip the prefix.
                                if (fieldName.contains("udf_fields")) {
                                    val udfFieldName = fieldName.substringAfterLast('.')
                                    // Definitions are parsed from metaInfo's udf_fields entry on
                                    // every call. When metaInfo or that entry is missing, no
                                    // user-defined field is added.
                                    val udfField = metaInfo?.fields?.get("udf_fields")
                                    udfField?.let {
                                        val udFieldsMetaInfo = Gson().fromJson(
                                            it,
                                            TaskMetaInfoResponse.MetaInfo.UdfFields::class.java
                                        )
                                        val udList = udFieldsMetaInfo.fields
                                        // Gson returns null for a missing element, so a field with
                                        // no definition is skipped by the let below.
                                        val udfValueObject = Gson().fromJson(
                                            udList[udfFieldName],
                                            TaskMetaInfoResponse.MetaInfo.UdfFieldData::class.java
                                        )
                                        udfValueObject?.let { udfField ->
                                            val udfValue = getUdfFieldValue(
                                                task?.udfFields,
                                                udfFieldName,
                                                udfField.displayType,
                                                udfField.defaultValue
                                            )
                                            // Only the display types listed here become entries,
                                            // and a user-defined field of any other type is left
                                            // out of the form.
                                            when (udfField.displayType) {
                                                "Single Line", "Multi Line", "Decimal", "Url", "Email", "Phone", "Pick List", "Numeric Field", "Percent", "Currency" -> {
                                                    list.add(
                                                        TaskFormEntity(
                                                            fieldType = toFieldType(udfField.displayType),
                                                            label = udfField.displayName,
                                                            data = udfValue,
                                                            viewProperties = TaskFormEntity.ViewProperties(
                                                                isMandatory = field.mandatory,
                                                                isSdpObjectPickList = udfField.displayType == "Pick List"
                                                            ),
                                                            jsonKey = fieldName,
                                                            href = udfField.href,
                                                            isUdf = true,
                                                            description = udfField.description
                                                        )
                                                    )
                                                }

                                                "Decision Box" -> {
                                                    list.add(
                                                        TaskFormEntity(
                                                            fieldType = toFieldType(udfField.displayType),
                                                            label = udfField.displayName,
                                                            data = udfValue,
                                                            viewProperties = TaskFormEntity.ViewProperties(
                                                                isMandatory = field.mandatory
                                                            ),
                                                            jsonKey = fieldName,
                                                            href = udfField.href,
                                                            isUdf = true,
                                                            description = udfField.description
                                                        )
                                                    )
                                                }

                                                "Check Box", "Radio Button" -> {
                                                    // Both check box and radio button entries take their
                                                    // choices from allowedValues. When allowedValues or
                                                    // its entry for this field is missing, displayValues
                                                    // is null.
                                                    val type =
                                                        object : TypeToken<List<RequestListResponse.Request.UdfData>>() {}.type
                                                    list.add(
                                                        TaskFormEntity(
                                                            fieldType = toFieldType(udfField.displayType),
                                                            label = udfField.displayName,
                                                            data = udfValue,
                                                            viewProperties = TaskFormEntity.ViewProperties(
                                                                isMandatory = field.mandatory
                                                            ),
                                                            jsonKey = fieldName,
                                                            href = udfField.href,
                                                            displayValues = Gson().fromJson(
                                                                allowedValues?.allowedValues?.udfFields?.get(
                                                                    udfFieldName
                                                                ), type
                                                            ),
                                                            isUdf = true,
                                                            description = udfField.description
                                                        )
                                                    )
                                                }

                                                "Date/Time Field" -> {
                                                    list.add(
                                                        TaskFormEntity(
                                                            fieldType = toFieldType(udfField.displayType),
                                                            label = udfField.displayName,
                                                            data = udfValue,
                                                            viewProperties = TaskFormEntity.ViewProperties(
                                                                isMandatory = field.mandatory
                                                            ),
                                                            jsonKey = fieldName,
                                                            href = udfField.href,
                                                            isUdf = true,
                                                            description = udfField.description
                                                        )
                                                    )
                                                }

                                                "Multi Select" -> {
                                                    list.add(
                                                        TaskFormEntity(
                                                            fieldType = toFieldType(udfField.displayType),
                                                            label = udfField.displayName,
                                                            data = udfValue,
                                                            viewProperties = TaskFormEntity.ViewProperties(
                                                                isMandatory = field.mandatory
                                                            ),
                                                            jsonKey = fieldName,
                                                            href = udfField.href,
                                                            isUdf = true,
                                                            description = udfField.description
                                                        )
                                                    )
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // The exception is recorded as a non-fatal exception and the form is still
                    // returned with every section that did not fail.
                    AppticsNonFatals.recordNonFatalException(e)
                }
            }
        }
        return list
    }

    /**
     * The network check, RUNNING and errors all use templateListState.
     */
    fun getTaskTemplateDetails(module: String?, templateId: String?) {

        val current = templateListState
        if (isNetworkUnAvailableErrorThrown(current)) {
            return
        }

        // Clearing the form first means observers see no stale entries while the new template
        // loads.
        formEntities.value = null
        current.value = NetworkState.RUNNING

        val single =
            getOauthTokenFromIAM()
                .flatMap {
                    apiService.getTaskTemplateDetails(portalName, templateId!!, it)
                }
                .map {
                    // The template's preset owner travels with the response, so buildTaskForm
                    // receives it alongside the details.
                    Pair(it, it.template.task?.owner)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        val observer =
            object : DisposableSingleObserver<Pair<TaskTemplateDetailsResponse, RequestListResponse.Request.Technician?>>() {

                override fun onError(e: Throwable) {
                    val (errorMessage, isSessionExpired) = getError(e)
                    updateError(current, errorMessage, isSessionExpired)
                }

                override fun onSuccess(templateDetailAndOwner: Pair<TaskTemplateDetailsResponse, RequestListResponse.Request.Technician?>) {
                    val taskTemplateDetailsResponse = templateDetailAndOwner.first
                    val technician = templateDetailAndOwner.second
                    // The form is built on the main thread from the template, the module and the
                    // preselected owner. The state turns SUCCESS only after formEntities holds the
                    // new list.
                    val list = buildTaskForm(taskTemplateDetailsResponse, technician, module)

                    formEntities.value = list
                    current.value = NetworkState.SUCCESS
                }
            }

        single.subscribeWith(observer)
        disposables.add(observer)
    }

    /**
     * Starts three requests in parallel on the io scheduler and combines them with zip, which
     * emits only when all three succeed and fails as a whole if any one fails. The zipper stores
     * metaInfo, and the first template in the list becomes template. The form itself is built
     * later by getTaskTemplateDetails.
     */
    @SuppressLint("CheckResult")
    fun initAddTask(siteId: String?, projectId: String?) {
        val current = templateLoadState
        if (isNetworkUnAvailableErrorThrown(current)) {
            return
        }

        current.value = NetworkState.RUNNING

        val metaInfoSingle =
            metaInfoRepository.getMetaInfoDetails().subscribeOn(Schedulers.io())

        val techniciansSingle =
            getOauthTokenFromIAM()
                .flatMap {
                    // The zipper discards this response, but its request still has to succeed for
                    // zip to emit.
                    apiService.getRequestMetaInfo(portalName, it)
                }.subscribeOn(Schedulers.io())

        val templateSingle =
            getOauthTokenFromIAM()
                .flatMap { token ->
                    apiService.getTaskTemplates(
                        portalName,
                        Gson().toJson(mapOf("list_info" to mapOf("start_index" to 1, "row_count" to 50))),
                        token
                    )
                }.subscribeOn(Schedulers.io())

        val single = Single.zip(
            metaInfoSingle,
            techniciansSingle,
            templateSingle
        ) { metaInfoResponse, _, templateListResponse ->
            metaInfo = metaInfoResponse
            templateListResponse
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val observer = object : DisposableSingleObserver<TaskTemplateListResponse>() {
            override fun onSuccess(templateDetails: TaskTemplateListResponse) {
                // The first listed template becomes the template for the new task.
                val selectedTemplate = templateDetails.tasks[0]
                template = selectedTemplate as TaskTemplateDetailsResponse.Template
                templateLoadState.postValue(NetworkState.SUCCESS)
            }

            override fun onError(e: Throwable) {
                val (errorMessage, isSessionExpired) = getError(e)
                updateError(templateLoadState, errorMessage, isSessionExpired)
            }
        }

        single.subscribeWith(observer)
        disposables.add(observer)
    }

    /**
     * Runs in sequence: it fetches the task, stores it in task, then fetches a fresh token and
     * loads the template the task was built from. This method does not load metaInfo, so labels
     * and user-defined fields depend on whatever metaInfo already holds.
     */
    @SuppressLint("CheckResult")
    fun initEditTask(taskId: String, siteId: String?, projectId: String?) {
        val current = templateLoadState
        if (isNetworkUnAvailableErrorThrown(current)) {
            return
        }

        current.value = NetworkState.RUNNING

        val single =
            getOauthTokenFromIAM()
                .flatMap {
                    apiService.getTaskDetails(
                        portalName,
                        taskId,
                        it
                    )
                }
                .flatMap { response ->
                    task = response.task
                    getOauthTokenFromIAM().flatMap { token ->
                        apiService.getTaskTemplateDetails(
                            portalName,
                            response.task.template.id,
                            token
                        )
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        val observer = object : DisposableSingleObserver<TaskTemplateDetailsResponse>() {
            override fun onError(e: Throwable) {
                val (errorMessage, isSessionExpired) = getError(e)
                updateError(templateLoadState, errorMessage, isSessionExpired)
            }

            override fun onSuccess(templateDetails: TaskTemplateDetailsResponse) {
                template = templateDetails.template
                templateLoadState.postValue(NetworkState.SUCCESS)
            }
        }

        single.subscribeWith(observer)
        disposables.add(observer)
    }

    /**
     * Uploads one file. On status 2000, it appends the first returned file to the form's
     * attachment entry and emits it through uploadedFile. A network failure before the upload
     * shows only a toast and leaves attachmentUploadState as it was.
     */
    fun uploadAttachment(multipartBody: MultipartBody.Part) {
        if (isNetworkAvailable().not()) {
            dialogMessage.value = ToastMessage(getString(R.string.no_internet))
            return
        }
        attachmentUploadState.postValue(NetworkState.RUNNING)
        val single = getOauthTokenFromIAM()
            .flatMap {
                apiService.uploadTaskAttachment(
                    portalName,
                    multipartBody,
                    it
                )
            }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val observer = object : DisposableSingleObserver<UploadAttachmentResponse>() {
            override fun onSuccess(attachmentListResponse: UploadAttachmentResponse) {
                // Only status 2000 counts as a successful upload. Any other code marks
                // attachmentUploadState as failed and emits no file.
                if ((attachmentListResponse.responseStatus[0] as BaseResponse).statusCode?.toInt() == 2000) {
                    if (attachmentListResponse.files.isNotEmpty()) {
                        // Only the first returned file is emitted, even if the response lists
                        // several.
                        // The uploaded file joins the attachments field, so it is sent with the task.
                        val file = attachmentListResponse.files.first()
                        val attachments = getEntityByJsonKey("attachments")
                        // Existing data is copied, keeping only Attachment items. The new file is
                        // appended and the list is written back to the entity so it is saved with
                        // the task. Without an attachments entry, the list is still emitted but
                        // kept nowhere.
                        val list = ArrayList((attachments?.data as? List<*>)?.filterIsInstance<AttachmentListResponse.Attachment>() ?: emptyList())
                        list.add(file)
                        attachments?.data = list
                        uploadedFile.value = Pair(file.name, list)
                    }
                    attachmentUploadState.value = NetworkState.SUCCESS
                } else {
                    val errorMessage = getString(R.string.something_went_wrong)
                    attachmentUploadState.value = NetworkState.failed(errorMessage)
                    dialogMessage.value = DialogMessage(errorMessage)
                }
            }

            override fun onError(e: Throwable) {
                val (errorMessage, isSessionExpired) = getError(e)
                updateError(attachmentUploadState, errorMessage, isSessionExpired)
                // An expired session is reported only through updateError, with no extra dialog.
                if (isSessionExpired.not()) {
                    dialogMessage.value = DialogMessage(errorMessage)
                }
            }
        }
        single.subscribeWith(observer)
        disposables.add(observer)
    }

    /**
     * Turns the outcome of an image check into a Result in the given LiveData. It uses setValue,
     * so it must receive its callbacks on the main thread.
     */
    internal class ValidateImageFileObserver(
        private val data: MutableLiveData<Result<String>>,
    ) : DisposableSingleObserver<String>() {

        override fun onSuccess(cameraImageFilePath: String) {
            data.value = Result.success(cameraImageFilePath)
        }

        override fun onError(e: Throwable) {
            data.value = Result.failure(e)
        }
    }

    /**
     * At most one of these needs to be set. addOrEditTask prefers changeId, then requestId, and
     * saves a standalone task when both are null.
     */
    var changeId: String? = null
    var requestId: String? = null

    /**
     * Creates a new task, with no task id and not as an edit.
     */
    fun addTask() = addOrEditTask(null, null, false)

    /**
     * Updates the loaded task by its id. When task is null, the id falls back inside
     * addOrEditTask, which needs task to be set.
     */
    fun updateTask() = addOrEditTask(null, task?.id, true)

    /**
     * After a save, the form is rebuilt from the saved task: the task is fetched again and the template form reloaded.
     */
    fun refreshFields() {
        // Prefers the id published by the last save, then the loaded task's id, and does nothing
        // when neither exists.
        val id = savedTaskId.value ?: task?.id ?: return
        // Only edits reload, so after adding a new task, while task is still null, this call has
        // no effect even though a saved id exists.
        if (task != null) {
            // Clearing the allowed values keeps choices from the earlier form from reaching the
            // rebuilt one.
            allowedValues = null
            initEditTask(id, siteId, projectId)
        }
    }

    /**
     * Checks a camera image through UploadUtil; the LiveData gets the file's Uri, or null after a failure, which is
     * reported as a toast.
     */
    fun validateImageFile(cameraImageFilePath: String): androidx.lifecycle.LiveData<android.net.Uri?> {
        // Each call returns its own LiveData, which receives exactly one value: the Uri or null.
        val fileUri = MutableLiveData<android.net.Uri?>()
        val observer = com.calvodex.sdp.ondemand.utils.UploadUtil.createSingle(cameraImageFilePath)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<String>() {
                override fun onSuccess(path: String) {
                    fileUri.value = android.net.Uri.fromFile(java.io.File(path))
                }

                override fun onError(e: Throwable) {
                    dialogMessage.value = ToastMessage(e.message)
                    fileUri.value = null
                }
            })
        disposables.add(observer)
        return fileUri
    }

    override fun onCleared() {
        super.onCleared()
        // clear cancels every pending request, and dispose then makes the container dispose
        // anything added to it later.
        disposables.clear()
        disposables.dispose()
    }

    val trigger2ndLevelForm = MutableLiveData<NetworkState>()
}

/**
 * A technician or group chosen in the task form is held as its id and name; one without an id
 * gives null.
 */
fun RequestListResponse.Request.Technician.toSDPObject(): SDPObject? = id?.let { SDPObject(it, name ?: "") }

/**
 * Maps a group to an SDPObject in the same way: a missing name becomes "", and a missing id gives
 * null.
 */
fun RequestListResponse.Request.Group.toSDPObject(): SDPObject? = id?.let { SDPObject(it, name ?: "") }
