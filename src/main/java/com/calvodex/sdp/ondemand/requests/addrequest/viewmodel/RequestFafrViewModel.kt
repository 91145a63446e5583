/*
 * Evaluates form rules against the state of an add-request form kept in AddRequestViewModel, and
 * turns the actions of matching rules into changes to that model and into one-shot UI events. A
 * run starts from executeOnFormLoadRules, executeOnFormSubmitRuleAndTriggerSaveRequest or
 * executeOnFieldChangeRules. Each run streams a rule list through evaluateFafrRule on an io
 * thread, then calls applyPriorityMatrix once the list completes. evaluateFafrRule folds every
 * criterion into one boolean through RequestFafrUtil and, when the result is true, hands each
 * action object to helpers such as setValueForFields, addOrRemoveOptions, hideOrShowFields and
 * enableOrDisableFields. The flags isFieldChangeRunning, isPriorityUpdatePending and
 * isPriorityUpdateRunning are shared by all runs, and events are posted through runOnMainThread
 * because rule evaluation happens off the main thread.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import android.app.Application
import android.util.Patterns
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.requests.RequestFafrUtil
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestData
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestDataItem
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestResourcesData
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestTechnicianDataItem
import com.calvodex.sdp.ondemand.requests.addrequest.model.FafrAddOptionRemoveOption
import com.calvodex.sdp.ondemand.requests.addrequest.model.FafrRuleType
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestEditorListResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestFafrResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestUdfReferenceEntity
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.requests.addrequest.model.ServiceApproversOrgRolesResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.ServiceApproversUsersResponse
import com.calvodex.sdp.ondemand.requests.model.MetaInfoResponse
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.SDPModelUtil
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import com.calvodex.sdp.ondemand.utils.toQuestionKey
import com.calvodex.sdp.ondemand.utils.toResourceKey
import com.zoho.apptics.analytics.AppticsEvents
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import okhttp3.FormBody
import org.json.JSONArray
import org.json.JSONObject
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Date

/**
 * Holds no form state of its own. It reads and writes the fields, fieldValues, resourceFields,
 * hiddenFields, serviceApprover and rule lists of the AddRequestViewModel passed in, so both view
 * models must describe the same form for the whole lifetime of this object.
 */
class RequestFafrViewModel(application: Application,val addRequestViewModel: AddRequestViewModel):BaseViewModel(application) {

    /**
     * Every Rx subscription started here is added to this composite, including each event posted
     * through runOnMainThread, so that onCleared can stop pending work and undelivered events
     * together.
     */
    val disposables = CompositeDisposable()

    /**
     * Set to true when a rule run starts and checked by each entry point, so only one run is
     * active at a time and a call made during a run is dropped rather than queued. The
     * field-change run resets it in its own subscriber on both success and error; the form-load
     * and form-submit runs hand their completion to separate observer objects that receive this
     * view model.
     */
    var isFieldChangeRunning =false

    /**
     * Raised by setValueForFields when a rule sets impact or urgency, and cleared by
     * applyPriorityMatrix as soon as that method decides to act. A run that sets neither field
     * leaves it false, so no priority lookup follows.
     */
    var isPriorityUpdatePending =false

    /**
     * Set to true by applyPriorityMatrix so that priority is recomputed at most once until a new
     * run resets it. executeOnFormSubmitRuleAndTriggerSaveRequest and
     * executeOnFieldChangeRulesInternal set it back to false; executeOnFormLoadRules does not.
     */
    var isPriorityUpdateRunning =false

    /**
     * Receives the first element of the pair returned by getError when the editor lookup in
     * setValueForFields fails. The value is set with postValue because that code runs on the io
     * thread.
     */
    val errorEvent = SingleLiveEvent<Any?>()

    /**
     * Set to true before and false after the blocking editor lookup in setValueForFields, whatever
     * the lookup's outcome. Both values are posted from the io thread.
     */
    val loadingEvent = SingleLiveEvent<Boolean?>()

    /**
     * Pair of a field name and a flag. setValueForFields sends the flag as saveDraftInQueue, which
     * is true only when a category-type value was set and that field has dependents.
     * resetDependencyFields sends true once the dependent fields are cleared.
     */
    val fieldResetEvent = SingleLiveEvent<Pair<String?, Boolean>?>()

    /**
     * Pair of a field name and a code that tells which kind of value changed: 0 a resource list
     * was trimmed, 1 a string, 2 an object item, 3 UDF data, 4 a reference entity, 5 a
     * multi-reference list emptied and cleared, 6 a multi-reference list trimmed, 7
     * clear_field_value, 8 clear_options.
     */
    val fieldUpdateEvent = SingleLiveEvent<Pair<String?, Int>?>()

    /**
     * The boolean is true to hide and false to show, as passed by the hide_fields and show_fields
     * branches of evaluateFafrRule; the string is the field name with its prefix removed.
     */
    val fieldVisibilityEvent = SingleLiveEvent<Pair<Boolean, String?>?>()

    /**
     * Carries the field, the operation ("add" or "remove") and the option list of one add_options
     * or remove_options action. For removals it is sent only after any matching current values
     * have been cleared.
     */
    val fieldOptionsEvent = SingleLiveEvent<FafrAddOptionRemoveOption?>()

    /**
     * Set to true after applyPriorityMatrix has written a priority taken from the matrix. The
     * event carries no value, so the UI has to read the new priority from AddRequestViewModel.
     */
    val priorityUpdateEvent = SingleLiveEvent<Boolean?>()

    /**
     * First element is a list of resource names with the "resources." prefix removed; the second
     * is 1 for show_resource and 0 for hide_resource.
     */
    val resourceVisibilityEvent = SingleLiveEvent<Pair<List<String>, Int>?>()

    /**
     * Triple of whether the field becomes mandatory, the whole fields map of AddRequestViewModel,
     * and the name of the field the rule targets.
     */
    val mandateEvent = SingleLiveEvent<Triple<Boolean, Map<String, Any?>, String>?>()

    /**
     * Pair of the enabled state (true for enable_fields, false for disable_fields) and the field
     * name without its prefix.
     */
    val fieldEnableEvent = SingleLiveEvent<Pair<Boolean, String?>?>()

    /** A field became mandatory (true) or optional (false) through a rule. */
    val mandatoryStateEvent = SingleLiveEvent<Pair<String, Boolean>?>()

    val resourceFieldEvent = SingleLiveEvent<Pair<String?,AddRequestResourcesData?>?>()

    /**
     * Carries values of different types: a Pair of status item and FafrRuleType when a form-load
     * or form-submit rule sets status, or the editor object after an editor lookup. Observers have
     * to check the type before using the value.
     */
    val uiThreadEvent = SingleLiveEvent<Any?>()

    /**
     * LiveData.setValue must run on the main thread, while rules are evaluated on an io thread.
     * Wrapping the action in a Completable that subscribes on the Android main scheduler moves the
     * action onto the main thread, and any exception it throws goes to getError instead of
     * crashing.
     */
    fun runOnMainThread(action: () -> Unit) {
        val disposable = Completable.fromAction { action() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {},
                { error ->
                    getError(error)
                })

        // Registering the subscription means an event that has not yet been delivered is dropped
        // once onCleared disposes the composite.
        disposables.add(disposable)
    }

    /**
     * Applies one add_options or remove_options action object. Each listed field is stripped of
     * its prefix and skipped when it is hidden or not on the form. For an add, only
     * fieldOptionsEvent is sent. For a removal, any current value that equals a removed option is
     * cleared or trimmed first, with onFieldValueChanged and a fieldUpdateEvent code, and the
     * options event follows. For example, removing option "High" from a field whose string value
     * is "High" clears it and sends code 1.
     */
    fun addOrRemoveOptions(
        jsonObject: JsonObject,
        fieldData: LinkedHashMap<String, *>,
        additionalFieldData: HashMap<String, AddRequestData>,
        viewModel: AddRequestViewModel,
        resourceData: LinkedHashMap<String, AddRequestResourcesData>,
        hiddenFields: HashSet<String>){

        // A new Gson is built on each call; serializeNulls only affects writing JSON, and this
        // method only reads.
        val gsonBuilder = GsonBuilder().serializeNulls()
        with(gsonBuilder.create()){
            val isAdd: Boolean
            // The presence of add_options chooses add mode. remove_options is read only when
            // add_options is absent, so an object that has both keys is treated as an add.
            val addRemoveOptions: List<RequestFafrResponse.RequestFafr.Action> = if(jsonObject.has("add_options")){
                isAdd = true
                this.fromJson(jsonObject.get("add_options") , object: TypeToken<List<RequestFafrResponse.RequestFafr.Action>>() {}.type)
            }else{
                isAdd=false
                this.fromJson(jsonObject.get("remove_options") , object: TypeToken<List<RequestFafrResponse.RequestFafr.Action>>() {}.type)
            }
            addRemoveOptions.forEach { action ->
                var field = action.field
                // Rule field names may carry a "udf_fields." or "resources." prefix, while the
                // keys in fieldData have none; at most one prefix is removed.
                if (field.startsWith("udf_fields.")) {
                    field = field.removePrefix("udf_fields.")
                } else if (field.startsWith("resources.")) {
                    field = field.removePrefix("resources.")
                }
                // Targets that are hidden or not on the form are skipped without any event.
                if(hiddenFields.contains(field).not() && fieldData.containsKey(field)){
                    // listValues must be present for every listed field. A null here throws, which
                    // ends the current rule run through its error path.
                    val listODataItems = SDPModelUtil.getObjectListValueFromJsonElement(action.listValues!!)
                    val addRemoveOption = FafrAddOptionRemoveOption(
                        field = field,
                        operation = if(isAdd) "add" else "remove",
                        options = listODataItems
                    )
                    // Adding options never changes the current value; only the UI's option list
                    // grows.
                    if(isAdd){
                        runOnMainThread{
                            fieldOptionsEvent.value = addRemoveOption
                        }
                    }else{
                        // Removing options also has to drop any selected value that refers to a
                        // removed option, so the form does not keep a value that can no longer be
                        // chosen.
                        when(field){
                            "service_approvers" ->{
                                val newOrgRoles = ArrayList<SDPObjectFaFr>()
                                val newUsers = ArrayList<SDPObjectFaFr>()
                                val serviceApprover = viewModel.serviceApprover
                                // Org roles and users are merged into one list so removal can be
                                // done by id in a single pass, then split again below.
                                val totalServiceApprovers = ArrayList<SDPObjectFaFr>().apply {
                                    this.addAll(serviceApprover.orgRoles)
                                    this.addAll(serviceApprover.users)
                                }
                                // A set of the ids of the removed options. Items with a null id
                                // add null to the set.
                                val disabledOptionsIds = listODataItems.map { it?.id }.toSet()
                                totalServiceApprovers.removeIf {
                                    disabledOptionsIds.contains(it.id)
                                }
                                // Survivors are sorted back by runtime type: OrgRole into org
                                // roles, RequestApprover into users, and any other SDPObjectFaFr
                                // into users only when the current users list holds an entry with
                                // the same id, otherwise into org roles.
                                totalServiceApprovers.forEach { sdpObjectFaFr ->
                                    when(sdpObjectFaFr){
                                        is ServiceApproversOrgRolesResponse.OrgRole ->{
                                            newOrgRoles.add(sdpObjectFaFr)
                                        }
                                        is ServiceApproversUsersResponse.RequestApprover ->{
                                            newUsers.add(sdpObjectFaFr)
                                        }
                                        else ->{
                                            if(serviceApprover.users.isNotEmpty() && serviceApprover.users.any {
                                                    it.id == sdpObjectFaFr.id
                                                }){
                                                newUsers.add(sdpObjectFaFr)
                                            }else{
                                                newOrgRoles.add(sdpObjectFaFr)
                                            }
                                        }
                                    }
                                }
                                // Writes the filtered lists back into serviceApprover before the
                                // UI is told the options changed.
                                updateServiceApprovers(newOrgRoles,newUsers)
                                runOnMainThread{
                                    fieldOptionsEvent.value = addRemoveOption
                                }
                            }
                            else ->{
                                // An AddRequestData can carry several kinds of value. Each kind
                                // below is checked on its own, so more than one clear and event
                                // can fire for the same field.
                                if(additionalFieldData.containsKey(field)){
                                    val fieldValue = additionalFieldData[field]
                                    // A string value is matched against option names. For example,
                                    // the value "Low" with removed options [Low, Medium] clears
                                    // the field and sends code 1.
                                    fieldValue?.string?.let {
                                        if(listODataItems.isNotEmpty() && listODataItems.any { oDataItem ->
                                                it == oDataItem?.name
                                        }){
                                            viewModel.clearFieldValue(field)
                                            viewModel.onFieldValueChanged(field)
                                            runOnMainThread{
                                                fieldUpdateEvent.value = Pair(field, 1)
                                            }
                                        }
                                    }
                                    // Object items are matched by id. A status value is never
                                    // cleared by a removal; only its options event is sent.
                                    fieldValue?.addRequestObjectItem?.let {
                                        if(listODataItems.isNotEmpty() && listODataItems.any { oDataItem ->
                                            it.id == oDataItem?.id
                                        }) {
                                            if( field != "status"){
                                                viewModel.clearFieldValue(field)
                                                viewModel.onFieldValueChanged(field)
                                                runOnMainThread{
                                                    fieldUpdateEvent.value = Pair(field, 2)
                                                }
                                            }
                                        }
                                    }
                                    // UDF data is matched by comparing its displayValue with
                                    // option names.
                                    fieldValue?.udfDataItem?.let {
                                        if(listODataItems.isNotEmpty() && listODataItems.any { oDataItem ->
                                            it.displayValue == oDataItem?.name
                                        }) {
                                            viewModel.clearFieldValue(field)
                                            viewModel.onFieldValueChanged(field)
                                            runOnMainThread{
                                                fieldUpdateEvent.value = Pair(field, 3)
                                            }
                                        }
                                    }
                                    // A single reference entity is matched by id and the whole
                                    // field is cleared on a hit.
                                    fieldValue?.requestUdfReferenceEntity?.let {
                                        if(listODataItems.isNotEmpty() && listODataItems.any { oDataItem ->
                                            it.id == oDataItem?.id
                                        }){
                                            viewModel.clearFieldValue(field)
                                            viewModel.onFieldValueChanged(field)
                                            runOnMainThread{
                                                fieldUpdateEvent.value = Pair(field, 4)
                                            }
                                        }
                                    }
                                    // The multi-reference list held in fieldValues is trimmed in
                                    // place. For example, entities [e1, e2] with e2 removed become
                                    // [e1] and code 6 is sent without onFieldValueChanged;
                                    // removing both clears the field and sends code 5.
                                    fieldValue?.requestUdfMultiReferenceEntity?.let { entities ->
                                        var shouldUpdate = false
                                        listODataItems.forEach { oDataItem ->
                                            if(entities.removeAll { it.id == oDataItem?.id }){
                                                shouldUpdate = true
                                            }
                                        }
                                        if(shouldUpdate){
                                            if(entities.isEmpty()){
                                                viewModel.clearFieldValue(field)
                                                viewModel.onFieldValueChanged(field)
                                                runOnMainThread{
                                                    fieldUpdateEvent.value = Pair(field, 5)
                                                }
                                            }else{
                                                runOnMainThread{
                                                    fieldUpdateEvent.value = Pair(field, 6)
                                                }
                                            }
                                        }
                                    }
                                    // The options event is sent for every field found in
                                    // fieldValues, whether or not a value was cleared.
                                    runOnMainThread{
                                        fieldOptionsEvent.value = addRemoveOption
                                    }
                                }else if(resourceData.containsKey(field)){
                                    val resources = resourceData[field]
                                    // Works on a copy, so the stored resource list is only
                                    // replaced after all removals are known.
                                    val resourcesList = ArrayList(resources?.resourcesListData ?: emptyList())
                                    var listUpdated = false
                                    // Every resource entry whose id equals a removed option id is
                                    // dropped, and listUpdated records that at least one was.
                                    listODataItems.forEach {oDataItem->
                                        if(resourcesList.any { resourcesData ->
                                            oDataItem?.id == resourcesData.id
                                        }){
                                            resourcesList.removeIf {resourcesData ->
                                                oDataItem?.id == resourcesData.id
                                            }
                                            listUpdated = true
                                        }
                                    }
                                    if(listUpdated){
                                        // The entry is replaced by a new AddRequestResourcesData
                                        // built from the trimmed list only; any other property of
                                        // the old object takes the constructor default.
                                        resourceData[field] = AddRequestResourcesData(
                                            resourcesListData = resourcesList
                                        )
                                        viewModel.onFieldValueChanged(field)
                                        runOnMainThread{
                                            fieldUpdateEvent.value = Pair(field, 0)
                                        }
                                    }
                                    runOnMainThread{
                                        fieldOptionsEvent.value = addRemoveOption
                                    }
                                }else{
                                    runOnMainThread{
                                        fieldOptionsEvent.value = addRemoveOption
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the list of field names stored under fieldName, strips their prefix, and sends
     * fieldEnableEvent with the given state for each one that is not hidden. Unlike the
     * value-changing helpers, it does not check that the field is on the form.
     */
    fun enableOrDisableFields(jsonObject: JsonObject,state: Boolean,fieldName: String,hiddenFields: HashSet<String>){
        val gsonBuilder = GsonBuilder().serializeNulls()
        with(gsonBuilder.create()){
            // Gson returns null for a missing key, which the next line turns into an empty list,
            // so an absent key does nothing.
            val fields: List<String>? = this.fromJson(jsonObject.get(fieldName) , object: TypeToken<List<String>>() {}.type)
            (fields ?: emptyList()).forEach { fieldValue->
                val field = if(fieldValue.contains("udf_fields")){
                    fieldValue.removePrefix("udf_fields.")
                }else if(fieldValue.startsWith("resources.")){
                    fieldValue.removePrefix("resources.")
                }else{
                    fieldValue
                }
                // A "site" target is only sent when the request meta info declares a site field,
                // so the UI is not asked to toggle a field the form lacks.
                if(hiddenFields.contains(field).not() && (field != "site" || (addRequestViewModel.requestMetaInfo?.fields?.containsKey("site") == true))){
                    runOnMainThread{
                        fieldEnableEvent.value = Pair(state,field)
                    }
                }
            }
        }
    }

    /** Runs the form-load rules in list order on an io thread; the form is editable meanwhile. */
    fun executeOnFormLoadRules() {
        // A load request made while another run is active is dropped, not deferred.
        if (isFieldChangeRunning) return
        isFieldChangeRunning = true
        // Rules are evaluated one after another in list order, and the priority matrix is applied
        // once, after the last rule. ignoreElements means the observer only sees completion or
        // error. subscribeOn(io) keeps evaluation, including the blocking editor lookup, off the
        // main thread.
        disposables.add(
            Observable.fromIterable(addRequestViewModel.onFormLoadRules)
                .doOnNext { evaluateFafrRule(it, FafrRuleType.ON_FORM_LOAD) }
                .doOnComplete { applyPriorityMatrix(FafrRuleType.ON_FORM_LOAD) }
                .ignoreElements()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(ExecuteOnFormLoadRulesObserver(this))
        )
    }

    /** Runs the form-submit rules, then has the request sent (ExecuteOnFormSubmitObserver). */
    fun executeOnFormSubmitRuleAndTriggerSaveRequest() {
        // Same guard as the form-load run: a submit made during a run is dropped and the observer
        // never fires.
        if (isFieldChangeRunning) return
        isFieldChangeRunning = true
        // Resetting this flag lets a pending impact or urgency change from the submit rules
        // recompute priority again in this run.
        isPriorityUpdateRunning = false
        disposables.add(
            Observable.fromIterable(addRequestViewModel.onFormSubmitRules)
                .doOnNext { evaluateFafrRule(it, FafrRuleType.ON_FORM_SUBMIT) }
                .doOnComplete { applyPriorityMatrix(FafrRuleType.ON_FORM_SUBMIT) }
                .ignoreElements()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(ExecuteOnFormSubmitObserver(this))
        )
    }

    /**
     * Entry point for a user edit of one field; runs only the rules whose criteria mention that
     * field.
     */
    fun executeOnFieldChangeRules(field:String){
        executeOnFieldChangeRulesInternal(field,FafrRuleType.ON_FIELD_CHANGE)
    }

    /**
     * fafrRuleType is passed on to evaluateFafrRule and applyPriorityMatrix, where
     * setValueForFields uses it to decide whether a status change also sends uiThreadEvent.
     */
    fun executeOnFieldChangeRulesInternal(field:String?,fafrRuleType: FafrRuleType){
        // A field change that arrives during another run is ignored, so its rules are not
        // evaluated for that change.
        if(isFieldChangeRunning.not()){
            isFieldChangeRunning = true
        }else{
            return
        }
        isPriorityUpdateRunning = false
        addRequestViewModel.apply {
            // Stores the status and request state as they were before any rule of this run can
            // change them, on AddRequestViewModel where other code can compare against them.
            val statusDataItem = fieldValues["status"]?.addRequestObjectItem
            previousStatus = statusDataItem
            previousRequestState = requestState
        }
        val disposable = Observable.fromIterable(addRequestViewModel.fafrRules)
            .filter { fafr ->
                // Only rules whose criteria refer to the changed field
                fafr.criteria.any {
                    // Both prefixes are removed before comparing, so a criterion on
                    // "udf_fields.udf_x" matches a change to "udf_x".
                    it.field.removePrefix("udf_fields.").removePrefix("resources.") == field
                }
            }
            .doOnNext {
                evaluateFafrRule(it,fafrRuleType)
            }
            .doOnComplete {
                applyPriorityMatrix(fafrRuleType)
            }
            .ignoreElements()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The flag is released on both completion and error, so a failing rule does not
                // block later runs.
                isFieldChangeRunning = false
            },{
                isFieldChangeRunning = false
                getError(it)
            })
        disposables.add(disposable)
    }

    /**
     * Recomputes priority from the impact and urgency matrix, but only when a rule in this run set
     * impact or urgency and no recompute has happened yet. For example, impact id 2 and urgency id
     * 3 with a matrix entry (impact 2, urgency 3, priority P) set priority to P. When a field is
     * missing, the preference is off, or no entry matches, nothing changes, but the pending flag
     * is still cleared.
     */
    fun applyPriorityMatrix(fafrRuleType: FafrRuleType){
        if(isPriorityUpdatePending && !isPriorityUpdateRunning){
            isPriorityUpdateRunning = true
        }else{
            return
        }
        isPriorityUpdatePending=false
        addRequestViewModel.apply {
            // Runs only when impact, urgency and priority are all on the form.
            if(fields.containsKey("impact") && fields.containsKey("urgency") && fields.containsKey("priority")){
                // Requires the priority-matrix preference to be on and matrices to have been
                // loaded.
                if(AppDelegate.getInstance().getPreferenceStore().getPrefIsPriorityMatrixEnabled() && priorityMatrices.isNotEmpty()){
                    val urgency = fieldValues["urgency"]
                    val impact = fieldValues["impact"]
                    if(urgency != null && impact != null){
                        // The entry must match both the impact id and the urgency id; the first
                        // such entry is used.
                        val matrice = priorityMatrices.find {
                            it.impact.id == impact.addRequestObjectItem?.id && it.urgency.id == urgency.addRequestObjectItem?.id
                        }
                        matrice?.let {
                            // The priority is stored with the matrix's id and name, without a
                            // canSetFieldValue check.
                            setFieldValue("priority",AddRequestData(
                                addRequestObjectItem =
                                AddRequestDataItem(id=matrice.priority.id, name = matrice.priority.name))
                            )
                            runOnMainThread{
                                priorityUpdateEvent.value = true
                            }
                            // Runs the rules whose criteria mention priority, with the same rule
                            // type. The call passes through the same isFieldChangeRunning guard as
                            // any other field-change request.
                            executeOnFieldChangeRulesInternal("priority",fafrRuleType)
                        }
                    }
                }
            }
        }
    }

    /**
     * Evaluates one rule. Criteria are folded in list order into criteriaMatch, starting from
     * true; each criterion's result is combined with the running value through RequestFafrUtil
     * using that criterion's logicalOperator. When the final value is true, each action object is
     * handed to the first branch whose key it contains. An exception from any step propagates to
     * the caller's Rx chain.
     */
    fun evaluateFafrRule(fafr: RequestFafrResponse.RequestFafr, fafrRuleType: FafrRuleType) {
        var criteriaMatch = true
        val viewModel = addRequestViewModel
        // Each criterion's field name is normalised below; the original prefixed name is still
        // passed to some helpers.
        fafr.criteria.forEach {criteria->
            var field = criteria.field
            if (field.startsWith("udf_fields."))
                field = field.removePrefix("udf_fields.")
            if (field.startsWith("resources."))
                field = field.removePrefix("resources.")
            // The branch is chosen by the stripped field name; fields not listed fall through to
            // the generic handling in else.
            when(field){
                "logged_in_user", "requester", "on_behalf_of","editor" ->{
                    // A criterion without values goes to evaluateEmptinessCriteria with its
                    // original name. logged_in_user never takes this path, so it must have values.
                    if(field != "logged_in_user" && criteria.values == null)
                        criteriaMatch = RequestFafrUtil.evaluateEmptinessCriteria(
                            viewModel,
                            criteria.field,
                            criteria.condition,
                            criteria.logicalOperator,
                            criteriaMatch)
                    else
                        with(SDPModelUtil.getObjectListValues(criteria.values!!)){
                            // Picks the id to compare: the logged-in technician id as text, or the
                            // id of the currently selected requester, on-behalf-of user or editor.
                            val id = when(field) {
                                "logged_in_user" -> {
                                    val technician = PermissionHandler.getTechnicianOrRequesterInfo()
                                    if (technician != null){
                                        technician.technicianid.toString()
                                    }else{
                                        // Without user info, evaluation stops here and the whole
                                        // rule run ends with an error.
                                        throw IllegalArgumentException("User Id cannot be null.")
                                    }
                                }
                                "requester" -> {
                                    viewModel.requester?.id
                                }
                                "on_behalf_of" -> {
                                    viewModel.onBehalfOf?.id
                                }
                                "editor" -> {
                                    viewModel.editor?.id
                                }
                                else -> null
                            }
                            // True when any criterion value has the same id as the chosen user.
                            val areAnyValuesEqual = any {
                                it?.id==id
                            }
                            // "is" uses the match as it stands; any other condition uses its
                            // negation. For example, condition "is not" with requester id 5 and
                            // values [5] contributes false.
                            criteriaMatch = if(criteria.condition == "is"){
                                RequestFafrUtil.applyLogicalOperator(
                                    criteria.logicalOperator,
                                    criteriaMatch,
                                    areAnyValuesEqual)
                            }else{
                                RequestFafrUtil.applyLogicalOperator(
                                    criteria.logicalOperator,
                                    criteriaMatch,
                                    areAnyValuesEqual.not())
                            }
                        }
                }
                "logged_in_user.role" ->{
                    // Same emptiness shortcut as above, but with the stripped field name.
                    if(criteria.values == null)
                        criteriaMatch = RequestFafrUtil.evaluateEmptinessCriteria(
                            viewModel,
                            field,
                            criteria.condition,
                            criteria.logicalOperator,
                            criteriaMatch)
                    else {
                        val values = SDPModelUtil.getObjectListValueFromJsonElement(criteria.values!!)
                        when(criteria.condition){
                            "is" ->{
                                // True when any role of the logged-in user has the id of any
                                // criterion value; a null role list gives false.
                                val anyRoleMatchInTechnicianRoles = PermissionHandler.getLoggedInUserRoles()?.any { role ->
                                    values.any {
                                        it?.id.equals(role.id)
                                    }
                                } == true
                                criteriaMatch = RequestFafrUtil.applyLogicalOperator(
                                    criteria.logicalOperator,
                                    criteriaMatch,
                                    anyRoleMatchInTechnicianRoles
                                )
                            }
                            "is not" ->{
                                val isAnyRoleMatchInTechnicianRoles = PermissionHandler.getLoggedInUserRoles()?.any { role ->
                                    values.any { oDataItem ->
                                        oDataItem?.id.equals(role.id)
                                    }
                                } == true
                                criteriaMatch = RequestFafrUtil.applyLogicalOperator(
                                    criteria.logicalOperator,
                                    criteriaMatch,
                                    isAnyRoleMatchInTechnicianRoles.not()
                                )
                            }
                            else ->{
                                // Conditions other than "is" and "is not" contribute false.
                                criteriaMatch = RequestFafrUtil.applyLogicalOperator(
                                    criteria.logicalOperator,
                                    criteriaMatch,
                                    false
                                )
                            }
                        }
                    }
                }
                "assets" -> {
                    // Assets, spaces and configuration items use the same scheme: "is" is true
                    // when the criterion ids and the selected ids overlap, "is not" when they do
                    // not, and any other condition is false. For example, criterion [a1, a2] with
                    // selected assets [a2] is true for "is" and false for "is not".
                    if(criteria.values == null)
                        criteriaMatch = RequestFafrUtil.evaluateEmptinessCriteria(
                            viewModel,
                            field,
                            criteria.condition,
                            criteria.logicalOperator,
                            criteriaMatch)
                    else {
                        val matched = when (criteria.condition) {
                            "is" -> {
                                // The values are parsed as a list of AddRequestDataItem and only
                                // their ids are kept; a null parse result throws.
                                val criteriaIds = Gson().fromJson<ArrayList<AddRequestDataItem>>(criteria.values, object : TypeToken<ArrayList<AddRequestDataItem>>() {}.type)!!
                                    .map { it.id }.toSet()
                                val assetIds = viewModel.selectedAssets().map { it.id }.toSet()
                                criteriaIds.intersect(assetIds).isNotEmpty()
                            }
                            "is not" -> {
                                val criteriaIds = Gson().fromJson<ArrayList<AddRequestDataItem>>(criteria.values, object : TypeToken<ArrayList<AddRequestDataItem>>() {}.type)!!
                                    .map { it.id }.toSet()
                                val assetIds = viewModel.selectedAssets().map { it.id }.toSet()
                                criteriaIds.intersect(assetIds).isEmpty()
                            }
                            else -> false
                        }
                        criteriaMatch = RequestFafrUtil.applyLogicalOperator(
                            criteria.logicalOperator,
                            criteriaMatch,
                            matched
                        )
                    }
                }
                "space" -> {
                    // Same overlap test as for assets, applied to the selected spaces.
                    if(criteria.values == null)
                        criteriaMatch = RequestFafrUtil.evaluateEmptinessCriteria(
                            viewModel,
                            field,
                            criteria.condition,
                            criteria.logicalOperator,
                            criteriaMatch)
                    else {
                        val matched = when (criteria.condition) {
                            "is" -> {
                                val criteriaIds = Gson().fromJson<ArrayList<AddRequestDataItem>>(criteria.values, object : TypeToken<ArrayList<AddRequestDataItem>>() {}.type)!!
                                    .map { it.id }.toSet()
                                val spaceIds = viewModel.selectedSpaces().map { it.id }.toSet()
                                criteriaIds.intersect(spaceIds).isNotEmpty()
                            }
                            "is not" -> {
                                val criteriaIds = Gson().fromJson<ArrayList<AddRequestDataItem>>(criteria.values, object : TypeToken<ArrayList<AddRequestDataItem>>() {}.type)!!
                                    .map { it.id }.toSet()
                                val spaceIds = viewModel.selectedSpaces().map { it.id }.toSet()
                                criteriaIds.intersect(spaceIds).isEmpty()
                            }
                            else -> false
                        }
                        criteriaMatch = RequestFafrUtil.applyLogicalOperator(
                            criteria.logicalOperator,
                            criteriaMatch,
                            matched
                        )
                    }
                }
                "configuration_items" ->{
                    // Same overlap test as for assets, applied to the selected configuration
                    // items.
                    if(criteria.values == null)
                        criteriaMatch = RequestFafrUtil.evaluateEmptinessCriteria(
                            viewModel,
                            field,
                            criteria.condition,
                            criteria.logicalOperator,
                            criteriaMatch)
                    else {
                        val matched = when (criteria.condition) {
                            "is" -> {
                                val criteriaIds = Gson().fromJson<ArrayList<AddRequestDataItem>>(criteria.values, object : TypeToken<ArrayList<AddRequestDataItem>>() {}.type)!!
                                    .map { it.id }.toSet()
                                val configurationItemIds = viewModel.selectedConfigurationItems().map { it.id }.toSet()
                                criteriaIds.intersect(configurationItemIds).isNotEmpty()
                            }
                            "is not" -> {
                                val criteriaIds = Gson().fromJson<ArrayList<AddRequestDataItem>>(criteria.values, object : TypeToken<ArrayList<AddRequestDataItem>>() {}.type)!!
                                    .map { it.id }.toSet()
                                val configurationItemIds = viewModel.selectedConfigurationItems().map { it.id }.toSet()
                                criteriaIds.intersect(configurationItemIds).isEmpty()
                            }
                            else -> false
                        }
                        criteriaMatch = RequestFafrUtil.applyLogicalOperator(
                            criteria.logicalOperator,
                            criteriaMatch,
                            matched
                        )
                    }
                }
                "email_ids_to_notify" ->{
                    if(criteria.values == null)
                        criteriaMatch = RequestFafrUtil.evaluateEmptinessCriteria(
                            viewModel,
                            criteria.field,
                            criteria.condition,
                            criteria.logicalOperator,
                            criteriaMatch)
                    else{
                        // The current notify list is compared with the criterion strings using
                        // plain, case-sensitive String operations.
                        val emailIds = viewModel.emailIdsToNotify()
                        val criteriaValues = SDPModelUtil.getStringListValues(criteria.values!!)
                        // Each condition tests criterion values against the notify list. For
                        // example, values ["corp"] with "contains" match when any listed address
                        // contains "corp"; "is" needs an exact entry.
                        val matched = when (criteria.condition) {
                            "ends with" -> criteriaValues.any { value -> emailIds.any { it.endsWith(value) } }
                            "is not" -> criteriaValues.none { emailIds.contains(it) }
                            "starts with" -> criteriaValues.any { value -> emailIds.any { it.startsWith(value) } }
                            "contains" -> criteriaValues.any { value -> emailIds.any { it.contains(value) } }
                            "not contains" -> criteriaValues.any { value -> emailIds.any { !it.contains(value) } }
                            "is" -> criteriaValues.any { emailIds.contains(it) }
                            else -> false
                        }
                        criteriaMatch = RequestFafrUtil.applyLogicalOperator(
                            criteria.logicalOperator,
                            criteriaMatch,
                            matched
                        )
                    }
                }
                "editor.is_vip_user","requester.is_vip_user","on_behalf_of.is_vip_user","technician.is_vip_user","last_updated_by.is_vip_user" ->{
                    // Only the first criterion value is used, and it counts as true only when it
                    // reads "true" in any letter case. A criterion without values throws here.
                    val criteriaValue = SDPModelUtil.getStringListValues(criteria.values!!).firstOrNull()
                    val isVipCriteria =  criteriaValue != null && criteriaValue.toBoolean()
                    val isVip = when(field){
                        "editor.is_vip_user" -> viewModel.editor?.isVipUser == true
                        "requester.is_vip_user" -> viewModel.requester?.isVipUser == true
                        "on_behalf_of.is_vip_user" -> viewModel.onBehalfOf?.isVipUser == true
                        "last_updated_by.is_vip_user" -> viewModel.lastUpdatedBy?.isVipUser == true
                        "technician.is_vip_user" ->{
                            // The technician's VIP flag is read only when the stored item is an
                            // AddRequestTechnicianDataItem; any other item counts as not VIP.
                            val technician = viewModel.fieldValues["technician"]?.addRequestObjectItem
                            if(technician is AddRequestTechnicianDataItem){
                                technician.technician.isVipUser
                            }
                            else
                                false
                        }
                        else ->false
                    }
                    // The match compares the user's flag with the wanted flag. For example,
                    // criterion "true" with a non-VIP requester gives false, so "is" contributes
                    // false and any other condition contributes true.
                    val matchResult = isVip == isVipCriteria
                    if(criteria.condition == "is")
                        criteriaMatch = RequestFafrUtil.applyLogicalOperator(
                            criteria.logicalOperator,
                            criteriaMatch,
                            matchResult
                        )
                    else
                        criteriaMatch = RequestFafrUtil.applyLogicalOperator(
                            criteria.logicalOperator,
                            criteriaMatch,
                            matchResult.not()
                        )
                }
                "last_updated_by","template", "requester.department", "approval_status" ->{
                    // These fields are compared by id inside RequestFafrUtil.evaluateIdCriteria.
                    criteriaMatch = RequestFafrUtil.evaluateIdCriteria(
                        viewModel,
                        field,
                        criteria,
                        criteriaMatch
                    )
                }
                "requester.job_title","update_reason","last_updated_by.employee_id", "requester.employee_id", "requester.email_id", "on_behalf_of.employee_id", "editor.employee_id" -> {
                    // These fields are compared as text inside
                    // RequestFafrUtil.evaluateStringCriteria.
                    criteriaMatch = RequestFafrUtil.evaluateStringCriteria(
                        viewModel,
                        field,
                        criteria,
                        criteriaMatch
                    )
                }
                "service_approvers" ->{
                    if(criteria.values == null)
                        criteriaMatch = RequestFafrUtil.evaluateEmptinessCriteria(
                            viewModel,
                            field,
                            criteria.condition,
                            criteria.logicalOperator,
                            criteriaMatch)
                    else{
                        // The criterion values are read as items so they can be compared with
                        // approvers converted by toAddRequestDataItem.
                        val mapOfCriteriaValues = SDPModelUtil.getObjectListValues(criteria.values!!)
                        // The current org roles and users are merged into one list for comparison.
                        val serviceApproversFromField = ArrayList<SDPObjectFaFr>().apply {
                            addAll(viewModel.serviceApprover.orgRoles)
                            addAll(viewModel.serviceApprover.users)
                        }
                        // "is" is true when any current approver's converted item is among the
                        // criterion values, and "is not" when none is. "are" is true when every
                        // criterion value is present, and extra approvers are allowed. For
                        // example, criterion [u1, u2] with approvers [u1, u2, r1] satisfies "are",
                        // while [u1] alone does not.
                        val criteriaMatchWithOptionsType = when(criteria.condition){
                            "is" ->{
                                var anyServiceApproverMatch = false
                                serviceApproversFromField.forEach { sdpObjectFaFr ->
                                    if(mapOfCriteriaValues.contains(sdpObjectFaFr.toAddRequestDataItem())){
                                        anyServiceApproverMatch = true
                                        return@forEach
                                    }
                                }
                                RequestFafrUtil.applyLogicalOperator(
                                    criteria.logicalOperator,
                                    criteriaMatch,
                                    anyServiceApproverMatch
                                )
                            }
                            "is not" ->{
                                var anyServiceApproverMatch = false
                                serviceApproversFromField.forEach { sdpObjectFaFr ->
                                    if(mapOfCriteriaValues.contains(sdpObjectFaFr.toAddRequestDataItem())){
                                        anyServiceApproverMatch = true
                                        return@forEach
                                    }
                                }
                                RequestFafrUtil.applyLogicalOperator(
                                    criteria.logicalOperator,
                                    criteriaMatch,
                                    anyServiceApproverMatch.not()
                                )
                            }
                            "are" ->{
                                RequestFafrUtil.applyLogicalOperator(
                                    criteria.logicalOperator,
                                    criteriaMatch,
                                    serviceApproversFromField.map { it.toAddRequestDataItem() }.containsAll(mapOfCriteriaValues)
                                )
                            }
                            else ->{
                                // Any other condition sets the whole result to false, without
                                // combining it with the earlier criteria.
                                false
                            }
                        }
                        criteriaMatch = criteriaMatchWithOptionsType
                    }
                }
                else ->{
                    // A criterion on a field that is not on the form leaves criteriaMatch
                    // unchanged, so it neither passes nor fails the rule.
                    if(viewModel.fields.containsKey(field)){
                        when(field){
                            in SDPModelUtil.CATEGORY_FIELDS -> {
                                criteriaMatch = RequestFafrUtil.evaluateIdCriteria(
                                    viewModel,
                                    field,
                                    criteria,
                                    criteriaMatch
                                )
                            }
                            in SDPModelUtil.TIME_FIELDS -> {
                                criteriaMatch = RequestFafrUtil.evaluateUdfCriteria(
                                    viewModel,
                                    field,
                                    criteria,
                                    criteriaMatch
                                )
                            }
                            else -> {
                                if(viewModel.requestMetaInfo?.getUdfFields()?.containsKey(field) == true){
                                    criteriaMatch = RequestFafrUtil.evaluateUdfCriteriaByDisplayType(
                                        viewModel,
                                        criteria,
                                        criteriaMatch
                                    )
                                }else{
                                    when{
                                        (field == "subject" || field == "description" || field == "impact_details")->{
                                            criteriaMatch = RequestFafrUtil.evaluateStringCriteria(
                                                viewModel,
                                                criteria.field,
                                                criteria,
                                                criteriaMatch
                                            )
                                        }
                                        // Resource question fields are recognised by the
                                        // question-type marker in their key. Simple, select and
                                        // check questions are handled by
                                        // evaluateResourcesCriteria; text questions are compared
                                        // as strings.
                                        field.contains(".qstn_simple_")->{
                                            criteriaMatch = RequestFafrUtil.evaluateResourcesCriteria(
                                                viewModel,
                                                field,
                                                criteria,
                                                criteriaMatch
                                            )
                                        }
                                        field.contains(".qstn_select_")->{
                                            criteriaMatch = RequestFafrUtil.evaluateResourcesCriteria(
                                                viewModel,
                                                field,
                                                criteria,
                                                criteriaMatch
                                            )
                                        }
                                        field.contains(".qstn_check_")->{
                                            criteriaMatch = RequestFafrUtil.evaluateResourcesCriteria(
                                                viewModel,
                                                field,
                                                criteria,
                                                criteriaMatch
                                            )
                                        }
                                        field.contains(".qstn_text_")->{
                                            criteriaMatch = RequestFafrUtil.evaluateStringCriteria(
                                                viewModel,
                                                criteria.field,
                                                criteria,
                                                criteriaMatch
                                            )
                                        }
                                        else ->{
                                            // An unsupported criterion is reported as an analytics
                                            // warning event that carries the criterion, and it
                                            // contributes false.
                                            val bundle = HashMap<String,Any>()
                                            bundle["criteria"] = criteria
                                            AppticsEvents.trackCustomEvent("Not_Supported_Fafr_Criteria", "Warning", HashMap(bundle))
                                            criteriaMatch = RequestFafrUtil.applyLogicalOperator(
                                                criteria.logicalOperator,
                                                criteriaMatch,
                                                false
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Actions run only when the combined criteria result is true; otherwise the rule has no
        // effect.
        if(criteriaMatch){
            // Each action object is handled by the first matching key in this order. An object
            // carrying several keys, such as hide_fields and show_fields, only gets the first one
            // applied.
            fafr.actions.forEach {actions->
                when {
                    actions.has("hide_fields") ->{
                        // Passes true to hide and false to show; hidden-field bookkeeping stays
                        // with AddRequestViewModel.
                        hideOrShowFields(actions,true,"hide_fields",viewModel.hiddenFields)
                    }
                    actions.has("show_fields") ->{
                        hideOrShowFields(actions,false,"show_fields",viewModel.hiddenFields)
                    }
                    actions.has("disable_fields") ->{
                        enableOrDisableFields(actions,false,"disable_fields",viewModel.hiddenFields)
                    }
                    actions.has("enable_fields") ->{
                        enableOrDisableFields(actions,true,"enable_fields" ,viewModel.hiddenFields)
                    }
                    actions.has("set_value") ->{
                        // Values are written on this io thread straight into AddRequestViewModel's
                        // maps; the UI learns about them through fieldResetEvent.
                        setValueForFields(
                            jsonObject = actions,
                            fieldData = viewModel.fields,
                            additionalFieldData = viewModel.fieldValues,
                            resourceData = viewModel.resourceFields,
                            metaInfoResponse = viewModel.requestMetaInfo,
                            fafrRuleType = fafrRuleType,
                            hiddenFields = viewModel.hiddenFields
                        )
                    }
                    actions.has("clear_field_value") ->{
                        val fieldData = viewModel.fields
                        val hiddenFields = viewModel.hiddenFields
                        val gson = GsonBuilder().serializeNulls().create()
                        // The key's value must be a JSON list of field names; a missing key makes
                        // fromJson return null, which fails when the non-null list is iterated.
                        val fieldsToClear: List<String> = gson.fromJson(actions.get("clear_field_value"), object: TypeToken<List<String>>() {}.type)
                        fieldsToClear.forEach { value ->
                            var fieldName = value
                            if (value.startsWith("udf_fields.")) {
                                fieldName = fieldName.removePrefix("udf_fields.")
                            } else if (fieldName.startsWith("resources.")) {
                                fieldName = fieldName.removePrefix("resources.")
                            }
                            // Only visible fields that are on the form are cleared. Each one is
                            // cleared, reported through onFieldValueChanged, then sent with code
                            // 7.
                            if(hiddenFields.contains(fieldName).not() && fieldData.containsKey(fieldName)) {
                                viewModel.clearFieldValue(fieldName)
                                viewModel.onFieldValueChanged(fieldName)
                                runOnMainThread{
                                    fieldUpdateEvent.value = Pair(fieldName, 7)
                                }
                            }
                        }
                    }
                    actions.has("clear_options") ->{
                        val fieldData = viewModel.fields
                        val hiddenFields = viewModel.hiddenFields
                        val gson = GsonBuilder().serializeNulls().create()
                        // clear_options has the same effect on the stored value as
                        // clear_field_value; only the event code (8) differs, so the UI can treat
                        // the two differently.
                        val fieldsToClear: List<String> = gson.fromJson(actions.get("clear_options"), object: TypeToken<List<String>>() {}.type)
                        fieldsToClear.forEach { value ->
                            var fieldName = value
                            if (value.startsWith("udf_fields.")) {
                                fieldName = fieldName.removePrefix("udf_fields.")
                            } else if (fieldName.startsWith("resources.")) {
                                fieldName = fieldName.removePrefix("resources.")
                            }
                            if(hiddenFields.contains(fieldName).not() && fieldData.containsKey(fieldName)) {
                                viewModel.clearFieldValue(fieldName)
                                viewModel.onFieldValueChanged(fieldName)
                                runOnMainThread{
                                    fieldUpdateEvent.value = Pair(fieldName, 8)
                                }
                            }
                        }
                    }
                    // If both keys are present, non_mandate_fields wins and mandate_fields is
                    // ignored.
                    actions.has("non_mandate_fields") || actions.has("mandate_fields") ->{
                        with(GsonBuilder().serializeNulls().create()){
                            val isMandatoryField: Boolean
                            val mandateFields: List<String> = when {
                                actions.has("non_mandate_fields") -> {
                                    isMandatoryField = false
                                    fromJson<List<String>>(actions.get("non_mandate_fields") , object: TypeToken<List<String>>() {}.type)!!
                                }
                                else -> {
                                    isMandatoryField = true
                                    fromJson<List<String>>(actions.get("mandate_fields") , object: TypeToken<List<String>>() {}.type)!!
                                }
                            }
                            mandateFields.forEach { field ->
                                var fieldName = field
                                if (field.startsWith("udf_fields.")) {
                                    fieldName = fieldName.removePrefix("udf_fields.")
                                } else if (fieldName.startsWith("resources.")) {
                                    fieldName = fieldName.removePrefix("resources.")
                                }
                                // Hidden fields and fields not on the form are skipped. The
                                // mandatory change itself is left to the observer, which receives
                                // the whole fields map.
                                if(viewModel.hiddenFields.contains(fieldName).not() && viewModel.fields.containsKey(fieldName)) {
                                    runOnMainThread{
                                        mandateEvent.value = Triple(isMandatoryField, viewModel.fields, fieldName)
                                    }
                                }
                            }
                        }
                    }
                    actions.has("add_options") || actions.has("remove_options") ->{
                        // The full viewModel is passed so that removals can rewrite service
                        // approvers and clear values.
                        addOrRemoveOptions(
                            jsonObject = actions,
                            fieldData = viewModel.fields,
                            additionalFieldData = viewModel.fieldValues,
                            viewModel = viewModel,
                            resourceData = viewModel.resourceFields,
                            hiddenFields = viewModel.hiddenFields
                        )
                    }
                    actions.has("show_resource") ->{
                        // A missing key yields null, which the elvis operator turns into an empty
                        // list, so an empty event is still sent.
                        val visibleFields = Gson().fromJson<List<String>>(actions.get("show_resource") , object: TypeToken<List<String>>() {}.type) as List<String>?
                            ?: emptyList()
                        // Only the "resources." prefix is removed. Unlike field actions, resource
                        // visibility skips the hidden-field and form checks.
                        val fields = visibleFields.map {
                            it.removePrefix("resources.")
                        }
                        runOnMainThread {
                            resourceVisibilityEvent.value = Pair(fields,1)
                        }
                    }
                    actions.has("hide_resource") ->{
                        val hiddenResources = Gson().fromJson<List<String>>(actions.get("hide_resource") , object: TypeToken<List<String>>() {}.type) as List<String>?
                            ?: emptyList()
                        val fields = hiddenResources.map {
                            it.removePrefix("resources.")
                        }
                        runOnMainThread {
                            resourceVisibilityEvent.value = Pair(fields,0)
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends fieldVisibilityEvent for each listed field that is not already in hiddenFields, so a
     * field held there can be neither shown nor re-hidden by a rule. The hiddenFields set is only
     * read, not changed. Names containing "udf_fields" are passed through removePrefix, and
     * "resources." names lose that prefix.
     */
    fun hideOrShowFields(jsonObject: JsonObject,state: Boolean,fieldName: String, hiddenFields: HashSet<String>){
        val gsonBuilder = GsonBuilder().serializeNulls()
        with(gsonBuilder.create()){
            val fields: List<String>? = this.fromJson(jsonObject.get(fieldName) , object: TypeToken<List<String>>() {}.type)
            (fields ?: emptyList()).forEach { field ->
                val fieldValueToCheckAndShowHide = when {
                    field.contains("udf_fields") -> {
                        field.removePrefix("udf_fields.")
                    }
                    field.startsWith("resources.") ->{
                        field.removePrefix("resources.")
                    }
                    else -> {
                        field
                    }
                }
                if(hiddenFields.contains(fieldValueToCheckAndShowHide).not()){
                    runOnMainThread{
                        fieldVisibilityEvent.value = Pair(state,fieldValueToCheckAndShowHide)
                    }
                }
            }
        }
    }

    /**
     * Clears every field that depends on the given field, then sends fieldResetEvent(field, true).
     * When there are no dependents the event is set at once on the calling thread, which must
     * therefore be the main thread. Otherwise the clearing runs on io and the event follows on the
     * main thread.
     */
    fun resetDependencyFields(field: String) {
        val onComplete = {
            fieldResetEvent.value = Pair(field, true)
        }
        if (addRequestViewModel.getDependentFields(field).isEmpty()) {
            onComplete()
        } else {
            val disposableForReset = Completable.fromRunnable {
                    // The dependent list is looked up again on the io thread, so it reflects the
                    // state when the clearing actually runs.
                    addRequestViewModel.getDependentFields(field).forEach { dependentField ->
                        addRequestViewModel.clearFieldValue(dependentField)
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The event is sent only after every dependent is cleared, so the UI redraws
                    // from the cleared values.
                    onComplete()
                }, {
                    getError(it)
                })
            disposables.add(disposableForReset)
        }
    }

    /**
     * Applies a set_value action, which is a list of field and value pairs. For each visible
     * target on the form, a value of the right kind is built and stored through setFieldValue. The
     * first matching branch of the when below decides the kind. After a target is handled,
     * fieldResetEvent is sent for it even when no value was stored.
     */
    fun setValueForFields(
        jsonObject: JsonObject,
        fieldData: LinkedHashMap<String, *>,
        additionalFieldData: HashMap<String, AddRequestData>,
        resourceData: LinkedHashMap<String, AddRequestResourcesData>,
        metaInfoResponse: MetaInfoResponse.RequestMetainfo?,
        fafrRuleType: FafrRuleType,
        hiddenFields: HashSet<String>
    ){
        with(GsonBuilder().serializeNulls().create()){
            // The set_value key must be present; a null result fails at action!! below and ends
            // the rule run.
            val action = this.fromJson<ArrayList<RequestFafrResponse.RequestFafr.Action>>(jsonObject.get("set_value") , object: TypeToken<ArrayList<RequestFafrResponse.RequestFafr.Action>>() {}.type)
            // Without meta info the UDF map is empty, so the UDF branch can never match.
            val udfFields = metaInfoResponse?.getUdfFields() ?: emptyMap()
            action!!.forEach {actions->
                var fieldValueToUpdateTheNewValue = actions.field
                if (fieldValueToUpdateTheNewValue.startsWith("udf_fields.")) {
                    fieldValueToUpdateTheNewValue = fieldValueToUpdateTheNewValue.removePrefix("udf_fields.")
                } else if (fieldValueToUpdateTheNewValue.startsWith("resources.")) {
                    fieldValueToUpdateTheNewValue = fieldValueToUpdateTheNewValue.removePrefix("resources.")
                }
                if(hiddenFields.contains(fieldValueToUpdateTheNewValue).not() && fieldData.containsKey(fieldValueToUpdateTheNewValue)){
                    // Stays false except for category-type fields that were set and have
                    // dependents; it becomes the flag in fieldResetEvent.
                    var saveDraftInQueue = false
                    when {
                        // Category-type values must pass canSetFieldValue before they are stored,
                        // and isValueSet records whether they were.
                        fieldValueToUpdateTheNewValue in SDPModelUtil.CATEGORY_FIELDS -> {
                            val isValueSet = when (fieldValueToUpdateTheNewValue) {
                                "status" -> {
                                    val item = SDPModelUtil.getObjectValueFromJsonElement(actions.listValues!!)
                                    val statusItem = AddRequestDataItem(id = item?.id, name = item?.name)
                                    if (RequestFafrUtil.canSetFieldValue(addRequestViewModel, fieldValueToUpdateTheNewValue, statusItem, additionalFieldData)) {
                                        addRequestViewModel.setFieldValue(fieldValueToUpdateTheNewValue, AddRequestData(addRequestObjectItem = statusItem))
                                        // Only form-load and form-submit runs send the status
                                        // change through uiThreadEvent; field-change runs rely on
                                        // fieldResetEvent alone.
                                        if (fafrRuleType == FafrRuleType.ON_FORM_LOAD || fafrRuleType == FafrRuleType.ON_FORM_SUBMIT) {
                                            runOnMainThread {
                                                uiThreadEvent.value = Pair(statusItem, fafrRuleType)
                                            }
                                        }
                                        true
                                    } else {
                                        false
                                    }
                                }
                                "item" -> {
                                    // The option name packs the parent names. The item is set only
                                    // when the current subcategory and category names equal the
                                    // second and third parts after trimming. For example, "Laptop
                                    // « Hardware « IT" with subcategory Hardware and category IT
                                    // stores an item named "Laptop" with the option's id.
                                    val item = SDPModelUtil.getObjectValueFromJsonElement(actions.listValues!!)
                                    // Name holds "item « subcategory « category"
                                    val names = item?.name?.split("\u00ab")
                                    var isSet = false
                                    if (names != null) {
                                        val subcategoryName = additionalFieldData["subcategory"]?.addRequestObjectItem?.name
                                        if (subcategoryName.equals(names[1].trim())) {
                                            val categoryName = additionalFieldData["category"]?.addRequestObjectItem?.name
                                            if (categoryName.equals(names[2].trim())) {
                                                val itemDataItem = AddRequestDataItem(id = item!!.id, name = names[0].trim())
                                                if (RequestFafrUtil.canSetFieldValue(addRequestViewModel, fieldValueToUpdateTheNewValue, itemDataItem, additionalFieldData)) {
                                                    addRequestViewModel.setFieldValue(fieldValueToUpdateTheNewValue, AddRequestData(addRequestObjectItem = itemDataItem))
                                                    isSet = true
                                                }
                                            }
                                        }
                                    }
                                    isSet
                                }
                                "group" -> {
                                    // Only the first part of the name is kept for the group's
                                    // display name.
                                    val item = SDPModelUtil.getObjectValueFromJsonElement(actions.listValues!!)
                                    val names = item?.name?.split("\u00ab")
                                    var isSet = false
                                    if (names != null && names.isNotEmpty()) {
                                        val groupItem = AddRequestDataItem(id = item!!.id, name = names[0].trim())
                                        if (RequestFafrUtil.canSetFieldValue(addRequestViewModel, fieldValueToUpdateTheNewValue, groupItem, additionalFieldData)) {
                                            addRequestViewModel.setFieldValue(fieldValueToUpdateTheNewValue, AddRequestData(addRequestObjectItem = groupItem))
                                            isSet = true
                                        }
                                    }
                                    isSet
                                }
                                "subcategory" -> {
                                    // A subcategory is set only when a category is stored and its
                                    // name equals the second part of the option name; the stored
                                    // name is the first part.
                                    val item = SDPModelUtil.getObjectValueFromJsonElement(actions.listValues!!)
                                    // Name holds "subcategory « category"
                                    val names = item?.name?.split("\u00ab")
                                    var isSet = false
                                    // containsKey alone lets the next line's !! pass the map
                                    // lookup; the stored item must also be non-null.
                                    if (names != null && additionalFieldData.containsKey("category")) {
                                        val categoryItem = additionalFieldData["category"]!!.addRequestObjectItem!!
                                        if (categoryItem.name.equals(names[1].trim())) {
                                            val subcategoryItem = AddRequestDataItem(id = item!!.id, name = names[0].trim())
                                            if (RequestFafrUtil.canSetFieldValue(addRequestViewModel, fieldValueToUpdateTheNewValue, subcategoryItem, additionalFieldData)) {
                                                addRequestViewModel.setFieldValue(fieldValueToUpdateTheNewValue, AddRequestData(addRequestObjectItem = subcategoryItem))
                                                isSet = true
                                            }
                                        }
                                    }
                                    isSet
                                }
                                else -> {
                                    // Any other category-type field stores the option's id and
                                    // name unchanged.
                                    val item = SDPModelUtil.getObjectValueFromJsonElement(actions.listValues!!)
                                    val dataItem = AddRequestDataItem(id = item?.id, name = item?.name)
                                    if (RequestFafrUtil.canSetFieldValue(addRequestViewModel, fieldValueToUpdateTheNewValue, dataItem, additionalFieldData)) {
                                        addRequestViewModel.setFieldValue(fieldValueToUpdateTheNewValue, AddRequestData(addRequestObjectItem = dataItem))
                                        // Setting impact or urgency marks the priority as stale,
                                        // so applyPriorityMatrix recomputes it when the run
                                        // completes.
                                        if (fieldValueToUpdateTheNewValue == "impact" || fieldValueToUpdateTheNewValue == "urgency") {
                                            isPriorityUpdatePending = true
                                        }
                                        true
                                    } else {
                                        false
                                    }
                                }
                            }
                            // Dependents are notified only when the value really changed and the
                            // field has dependents; the UI then gets true in fieldResetEvent.
                            saveDraftInQueue = isValueSet && addRequestViewModel.getDependentFields(fieldValueToUpdateTheNewValue).isNotEmpty()
                            if(saveDraftInQueue){
                                addRequestViewModel.onFieldValueChanged(fieldValueToUpdateTheNewValue)
                            }
                        }
                        fieldValueToUpdateTheNewValue in SDPModelUtil.TIME_FIELDS -> {
                            // stringValue holds epoch milliseconds as text. A null value skips the
                            // field, and a non-numeric value throws. The UdfData keeps the value
                            // formatted with the user's time format plus the raw milliseconds, so
                            // "0" is stored as the formatted Date(0) and "0".
                            actions.stringValue?.toLong()?.let {
                                val date = Date(it)
                                val dateInSdpFormat = PermissionHandler.getTimeFormatter().format(date)
                                val sdpDateFormat = it.toString()
                                val requestUdfData = RequestListResponse.Request.UdfData(dateInSdpFormat,sdpDateFormat)
                                addRequestViewModel.setFieldValue(fieldValueToUpdateTheNewValue,AddRequestData(
                                    udfDataItem = requestUdfData
                                ))
                            }
                        }
                        // These text fields take the rule's string as is, and a null value is
                        // stored as null.
                        fieldValueToUpdateTheNewValue == "impact_details" || fieldValueToUpdateTheNewValue == "description" || fieldValueToUpdateTheNewValue == "subject" || fieldValueToUpdateTheNewValue == "update_reason" -> {
                            addRequestViewModel.setFieldValue(fieldValueToUpdateTheNewValue,
                                AddRequestData(string = actions.stringValue)
                            )
                        }
                        fieldValueToUpdateTheNewValue == "email_ids_to_notify" -> {
                            // The value is a comma-separated list. The current notify list is
                            // emptied first, so the rule replaces it, and only entries that match
                            // Android's email pattern after trimming are added. A missing value
                            // therefore leaves the list empty.
                            val emails = actions.stringValue ?: ""
                            val filteredMails = emails.split(",").toSet()
                            addRequestViewModel.emailIdsToNotify().clear()
                            filteredMails.forEach {
                                if(Patterns.EMAIL_ADDRESS.matcher(it.trim()).matches()){
                                    addRequestViewModel.emailIdsToNotify().add(it.trim())
                                }
                            }
                        }
                        fieldValueToUpdateTheNewValue == "service_approvers" -> {
                            // Items whose id ends with "_orgroleid" become org roles and all
                            // others become users. A missing value gives two empty lists, which
                            // clears all approvers.
                            val serviceApproverOptions = Gson().fromJson<List<AddRequestDataItem>>(actions.listValues , object: TypeToken<List<AddRequestDataItem>>() {}.type)
                                ?: emptyList()
                            val newOrgRoles = ArrayList<AddRequestDataItem>()
                            val newUsers = ArrayList<AddRequestDataItem>()
                            serviceApproverOptions.forEach {
                                val id = (it.id ?: "")
                                if(id.endsWith("_orgroleid")){
                                    newOrgRoles.add(it)
                                }else{
                                    newUsers.add(it)
                                }
                            }
                            updateServiceApprovers(newOrgRoles,newUsers)
                        }
                        // The editor is looked up only when the target id differs from the current
                        // editor and from the logged-in technician id. A missing technician makes
                        // the comparison use the text "null".
                        fieldValueToUpdateTheNewValue == "editor" ->{
                            val valuesListItem = SDPModelUtil.getObjectValueFromJsonElement(actions.listValues!!)
                            if(valuesListItem != null){
                                val fieldValue: RequestEditorListResponse.Editor? = addRequestViewModel.editor
                                if(fieldValue?.id != valuesListItem.id){
                                    val technicianId: Long? = PermissionHandler.getTechnicianOrRequesterInfo()?.technicianid
                                    if (technicianId.toString() != valuesListItem.id){
                                        // The lookup blocks this io thread, with loading shown
                                        // around it. blockingGet rethrows any failure, which the
                                        // catch below turns into errorEvent.
                                        loadingEvent.postValue(true)
                                        try {
                                            val apiService = addRequestViewModel.apiService

                                           val requestEditorListResponse =   getOauthTokenFromIAM().flatMap { token->
                                               val headerMap = HashMap<String, String>().apply {
                                                   put("Authorization","Bearer $token")
                                                   put("Accept","application/json")
                                                   put("Content-Type","application/json")
                                               }
                                               val id: String? = valuesListItem.id
                                               // The JSON body asks for the editor list filtered to
                                               // the single target id.
                                               val input_data = JSONObject().apply {
                                                   this.put("list_info", JSONObject().apply {
                                                       this.put("filter_by", JSONObject().apply {
                                                           this.put("id", JSONArray().apply {
                                                               this.put(id)
                                                           })
                                                       })
                                                   })
                                               }
                                               apiService.getRequestEditorList(portalName, input_data.toString(), token)
                                           }.blockingGet()

                                            // The first returned editor becomes the request's
                                            // editor, and the UI gets it through uiThreadEvent. An
                                            // empty result leaves the editor unchanged.
                                            if(!requestEditorListResponse.editor.isNullOrEmpty()){
                                                addRequestViewModel.editor=requestEditorListResponse.editor[0]
                                                runOnMainThread{
                                                    uiThreadEvent.value = addRequestViewModel.editor
                                                }
                                            }
                                        }catch (e: Exception){
                                            // A failed lookup is reported without stopping the
                                            // rule run, and the loop goes on to the next target.
                                            errorEvent.postValue(getError(e).first)
                                        }
                                        loadingEvent.postValue(false)
                                    }
                                }
                            }
                        }
                        udfFields.containsKey(fieldValueToUpdateTheNewValue) ->{
                            // The display type from the meta info chooses how the value is parsed;
                            // an unknown or missing type stores nothing.
                            val udfProperty = metaInfoResponse?.getUdfProperty(fieldValueToUpdateTheNewValue)
                            val displayType = udfProperty?.displayType
                            if(displayType != null){
                                when (displayType) {
                                    "Check Box", "Multi Select" -> {
                                        val values = ArrayList<String>()
                                        SDPModelUtil.getObjectListValueFromJsonElement(actions.listValues!!).forEach { item ->
                                            if (item != null) {
                                                values.add(item.name!!)
                                            }
                                        }
                                        applyAddRemoveOptionsToList(fieldValueToUpdateTheNewValue, values)
                                        addRequestViewModel.setFieldValue(fieldValueToUpdateTheNewValue, AddRequestData(values))
                                    }
                                    "Multi Line", "Decimal", "Single Line", "Url", "Email", "Phone", "Currency", "Percent", "Numeric Field" -> {
                                        addRequestViewModel.setFieldValue(fieldValueToUpdateTheNewValue, AddRequestData(string = actions.stringValue))
                                    }
                                    "Pick List", "Radio Button" -> {
                                        // A single choice is stored only if it survives the
                                        // add/remove filtering. For example, "Red" with a recorded
                                        // removal of "Red" leaves the list empty, so nothing is
                                        // stored.
                                        val item = SDPModelUtil.getObjectValueFromJsonElement(actions.listValues!!)
                                        if (item != null) {
                                            val options = arrayListOf(item.name ?: "")
                                            applyAddRemoveOptionsToList(fieldValueToUpdateTheNewValue, options)
                                            if (options.contains(item.name ?: "")) {
                                                addRequestViewModel.setFieldValue(fieldValueToUpdateTheNewValue, AddRequestData(string = item.name))
                                            }
                                        }
                                    }
                                    "Multi Select Reference Entity" -> {
                                        // Each option becomes a reference entity whose display
                                        // name is the trimmed part before the separator, or the
                                        // whole name when there is none.
                                        val referenceEntities = ArrayList<RequestUdfReferenceEntity>()
                                        SDPModelUtil.getObjectListValueFromJsonElement(actions.listValues!!).forEach { item ->
                                            if (item != null) {
                                                val name = item.name ?: ""
                                                // Display name is the part before the « separator
                                                val displayName = if (name.contains("\u00ab")) {
                                                    item.name?.substringBefore("\u00ab")?.trim()
                                                } else {
                                                    item.name
                                                }
                                                referenceEntities.add(RequestUdfReferenceEntity(item.id, displayName, null))
                                            }
                                        }
                                        addRequestViewModel.setFieldValue(fieldValueToUpdateTheNewValue, AddRequestData(requestUdfMultiReferenceEntity = referenceEntities))
                                    }
                                    "Date/Time Field" -> {
                                        // The value must be epoch milliseconds as text; it is
                                        // stored formatted with the user's time format plus the
                                        // raw string.
                                        val time = actions.stringValue!!.toLong()
                                        val displayValue = PermissionHandler.getTimeFormatter().format(Date(time))
                                        val udfData = RequestListResponse.Request.UdfData(displayValue, actions.stringValue)
                                        addRequestViewModel.setFieldValue(fieldValueToUpdateTheNewValue, AddRequestData(udfDataItem = udfData))
                                    }
                                    "Reference Entity" -> {
                                        val item = SDPModelUtil.getObjectValueFromJsonElement(actions.listValues!!)
                                        if (item != null) {
                                            val referenceEntity = RequestUdfReferenceEntity(item.id, item.name, null)
                                            addRequestViewModel.setFieldValue(fieldValueToUpdateTheNewValue, AddRequestData(requestUdfReferenceEntity = referenceEntity))
                                        }
                                    }
                                    "Datestamp" -> {
                                        // The value is an ISO local date string. It is shown in
                                        // the user's date pattern while the raw string is kept.
                                        val displayValue = LocalDate.parse(actions.stringValue!!, DateTimeFormatter.ISO_LOCAL_DATE)
                                            .format(DateTimeFormatter.ofPattern(PermissionHandler.getDateFormatter().toPattern()))
                                        val udfData = RequestListResponse.Request.UdfData(displayValue, actions.stringValue!!)
                                        addRequestViewModel.setFieldValue(fieldValueToUpdateTheNewValue, AddRequestData(udfDataItem = udfData))
                                    }
                                }
                            }
                        }
                        resourceData.containsKey(fieldValueToUpdateTheNewValue) ->{
                            // Resource targets were checked against resourceData, so the !! lookup
                            // succeeds. listValues may be a JSON array for several answers or an
                            // object for one; any other shape leaves the list untouched.
                            val resourcesData = resourceData[fieldValueToUpdateTheNewValue]!!
                            (actions.listValues as? JsonArray)?.let { array ->
                                val items = Gson().fromJson<ArrayList<AddRequestDataItem>>(array, object: TypeToken<ArrayList<AddRequestDataItem>>() {}.type)
                                // Previous entries are kept aside so that a re-selected option
                                // keeps its existing entry instead of a fresh one.
                                val previousResources = ArrayList(resourcesData.resourcesListData)
                                // The stored list is emptied and rebuilt in the order of the
                                // rule's items, so any option not named by the rule is dropped.
                                resourcesData.resourcesListData.clear()
                                items?.forEach { item ->
                                    val resource = addRequestViewModel.getAssociatedResources().find {
                                        it.fieldKey == fieldValueToUpdateTheNewValue.toResourceKey()
                                    }
                                    val question = resource?.questions?.find {
                                        it.fieldKey == fieldValueToUpdateTheNewValue.toQuestionKey()
                                    } ?: return@forEach
                                    // Walks the question's options in order and stops at the first
                                    // one whose id equals the item. The previous entry for that
                                    // option is reused when present; otherwise a new ResourceData
                                    // is built from the option with 1 as its last argument.
                                    for (option in question.answerOptions) {
                                        val previousResource = previousResources.find { it.id == option.id }
                                        if (previousResource != null && previousResource.id == item.id) {
                                            resourcesData.resourcesListData.add(previousResource)
                                            break
                                        }
                                        if (option.id == item.id) {
                                            resourcesData.resourcesListData.add(
                                                AddRequestResourcesData.ResourceData(option.id, option.name, question.question, option.cost?.toDouble(), 1)
                                            )
                                            break
                                        }
                                    }
                                }
                            }
                            (actions.listValues as? JsonObject)?.let { listObject ->
                                val item = Gson().fromJson<AddRequestDataItem>(listObject, object: TypeToken<AddRequestDataItem>() {}.type)
                                // Single-answer form of the rebuild above: the list is emptied and
                                // refilled with at most one entry.
                                val previousResources = ArrayList(resourcesData.resourcesListData)
                                resourcesData.resourcesListData.clear()
                                if (item != null) {
                                    val resource = addRequestViewModel.getAssociatedResources().find {
                                        it.fieldKey == fieldValueToUpdateTheNewValue.toResourceKey()
                                    }
                                    val question = resource?.questions?.find {
                                        it.fieldKey == fieldValueToUpdateTheNewValue.toQuestionKey()
                                    }
                                    if (question != null) {
                                        for (option in question.answerOptions) {
                                            val previousResource = previousResources.find { it.id == option.id }
                                            if (previousResource != null && previousResource.id == item.id) {
                                                resourcesData.resourcesListData.add(previousResource)
                                                break
                                            }
                                            if (option.id == item.id) {
                                                resourcesData.resourcesListData.add(
                                                    AddRequestResourcesData.ResourceData(option.id, option.name, question.question, option.cost?.toDouble(), 1)
                                                )
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                            // The resource's string is replaced by the rule's stringValue in every
                            // case, so it becomes null when the rule gives none.
                            resourcesData.string = actions.stringValue
                        }
                    }
                    // One event per handled target, sent after its value is stored; the UI reloads
                    // the field from AddRequestViewModel.
                    runOnMainThread{
                        fieldResetEvent.value = Pair(fieldValueToUpdateTheNewValue,saveDraftInQueue)
                    }
                }
            }
        }
    }

    /**
     * With isAddOptionByField set for the field, the kept set is rebuilt by replaying recorded changes in order.
     * For example, adding [A, B] and then removing [B] keeps {A}, so the list [A, B, C] becomes
     * [A]. Otherwise only removals are applied.
     */
    fun applyAddRemoveOptionsToList(field :String,list : ArrayList<String>){
        with(addRequestViewModel){
            if(this.isAddOptionByField[field]== true){
                val listOfValuesToKeep  = HashSet<String>()
                // Changes for other fields are skipped; changes for this field are replayed in the
                // order they appear in addOrRemoveOptionsList.
                addOrRemoveOptionsList.forEach { fafrAddRemoveOption ->
                    if(fafrAddRemoveOption.field != field) return@forEach
                    fafrAddRemoveOption.options.forEach {
                        val name = it?.name
                        if(name!=null){
                            if(fafrAddRemoveOption.operation == "add") {
                                listOfValuesToKeep.add(name)
                            }else {
                                listOfValuesToKeep.remove(name)
                            }
                        }
                    }
                }
                list.removeAll{
                    !listOfValuesToKeep.contains(it)
                }
            }else{
                // Without the add flag, recorded additions are ignored, and each recorded removal
                // drops one occurrence of the name from the list.
                addOrRemoveOptionsList.forEach { fafrAddRemoveOption ->
                    if(fafrAddRemoveOption.field != field) return@forEach
                    fafrAddRemoveOption.options.forEach {
                        it?.name?.let {oValue->
                            if(fafrAddRemoveOption.operation != "add")
                                list.remove(oValue)
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the contents of serviceApprover's org role and user lists in place, so anything
     * holding those list objects sees the new contents. Callers pass separate lists; passing
     * serviceApprover's own lists would empty them at clear().
     */
    fun updateServiceApprovers(orgRoles: ArrayList<out SDPObjectFaFr>, users : ArrayList<out SDPObjectFaFr>){
        with(addRequestViewModel){
            serviceApprover.apply {
                this.orgRoles.clear()
                this.orgRoles.addAll(orgRoles)
                this.users.clear()
                this.users.addAll(users)
            }
        }
    }

    /**
     * clear() disposes the running subscriptions, and dispose() makes the composite dispose any
     * subscription added to it later at once.
     */
    override fun onCleared() {
        super.onCleared()
        with(disposables){
            clear()
            dispose()
        }
    }

}
