/*
 * Holds the state of the add and edit request form and runs the server calls that fill it.
 * initAddRequest and initEditRequest clear the state, fetch an OAuth token and zip four or five
 * template, allowed-value, priority-matrix and request calls into a combiner and an observer.
 * Later steps chain onward: getRequestResources calls setStep(1), which loads field meta info; its
 * success calls finishUdfLoad, which marks the template loaded and fetches the form rules (FAFR).
 * Field values live in addRequestDataMap keyed by field name, with UDF keys stored bare, while
 * assets, spaces, configuration items and emails sit in private lists reached through many alias
 * getters. Subscriptions started here go into one CompositeDisposable that onCleared disposes.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.calvodex.sdp.ondemand.attachments.model.AttachmentListResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.PriorityMatrixListResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestSiteListResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.FafrAddOptionRemoveOption
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestFafrResponse
import okhttp3.MultipartBody
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.model.ErrorResponse
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.database.DatabaseManager
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestAllowedValuesResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestData
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestDataItem
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestResourcesData
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestResourcesResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.MandatoryState
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestEditorListResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestOnBehalfOfUsersResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequesterAssociatedColumnNamesResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequesterInfoResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequesterMetaInfoResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.requests.addrequest.model.ServiceApprover
import com.calvodex.sdp.ondemand.requests.addrequest.model.ServiceApproversByFAFR
import com.calvodex.sdp.ondemand.requests.addrequest.model.ServiceApproversOrgRolesResponse
import com.calvodex.sdp.ondemand.requests.assigntechnician.model.GroupListResponse
import com.calvodex.sdp.ondemand.requests.model.MetaInfoResponse
import com.calvodex.sdp.ondemand.requests.model.RequestDetailsResponse
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.requests.model.TechnicianListResponse
import com.calvodex.sdp.ondemand.requests.model.TemplateDetailResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.NullableSingleLiveEvent
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

/**
 * The Application is passed to BaseViewModel and also used to reach the ApiService and
 * DatabaseManager instances.
 */
class AddRequestViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Set to true and back to false around the blocking group and technician checks, the org-role
     * column lookup and the resource load; postValue is used where the caller may not be on the
     * main thread.
     */
    val isLoading = MutableLiveData<Boolean>()
    /**
     * Built on first use from the Application, so constructing the view model does not create the
     * service.
     */
    val apiService: ApiService by lazy {
        ApiService.getInstance(getApplication<Application>())
    }
    /**
     * Tracks the meta-info loads: LOADING first, then SUCCESS, or failed with the message part of
     * getErrorPair.
     */
    val networkState = MutableLiveData<NetworkState>()
    val resultLiveData = MutableLiveData<Boolean>()
    /**
     * Carries the pair built by getErrorPair; for any HTTP error the Boolean is false.
     */
    val errorEvent = SingleLiveEvent<Pair<String, Boolean>>()
    val fieldsLiveData = MutableLiveData<Boolean>()
    /**
     * Sent by getAssociatedColumnNamesForOrgRolesFromServerAndSaveRequest when no numeric org-role
     * id is found, in place of a server call.
     */
    val emptyEvent = NullableSingleLiveEvent<Boolean>()
    val networkError = SingleLiveEvent<String>()
    val successEvent = SingleLiveEvent<Boolean>()
    /**
     * Sent after the org-role column lookup and the resource load whether they succeed or fail,
     * and after a successful meta-info load.
     */
    val refreshEvent = NullableSingleLiveEvent<Boolean>()
    val closeEvent = NullableSingleLiveEvent<Boolean>()
    var lastUpdatedBy: RequestListResponse.Request.LastUpdatedBy? = null
    var approvalStatus: RequestListResponse.Request.ApprovalStatus? = null
    var templateName: String? = null
    var isRefreshing: Boolean = false
    var requester: RequestListResponse.Request.Requester? = null
    var onBehalfOf: RequestOnBehalfOfUsersResponse.OnBehalfOf? = null
    var selectedItem: AddRequestDataItem? = null
    var allowedValues: AddRequestAllowedValuesResponse.AllowedValues? = null
    /**
     * Filled by applyLayouts for every field left in the chosen layout and by updateUpdateReason
     * for update_reason; keys use the bare UDF name, and the linked map keeps insertion order.
     */
    val mandatoryFieldsMap = linkedMapOf<String, MandatoryState>()
    /**
     * Sections of the chosen layout after excluded fields are removed; a section whose field list
     * ends up empty is never added.
     */
    val layoutSections = arrayListOf<TemplateDetailResponse.RequestTemplate.Layout.Section>()
    var requestId: String? = null
    var requesterMetaInfo: RequesterMetaInfoResponse? = null
    var mode: String? = null
    var isFromTemplate: Boolean = false
    var template: TemplateDetailResponse.RequestTemplate? = null
    var isAssetRequest: Boolean = false
    var asset: AssetDetailResponse.Asset? = null

    /**
     * Lazy so the list is created on first access; it is cleared in place and returned by
     * reference by several getters.
     */
    private val assets: ArrayList<AssetDetailResponse.Asset> by lazy { arrayListOf() }
    private val spaceList: ArrayList<RequestListResponse.Request.Space> by lazy { arrayListOf() }

    /**
     * Returns the live list rather than a copy, so a caller that adds or clears changes the form's
     * spaces directly.
     */
    @JvmName("getSpaceListFn")
    fun getSpaceList(): ArrayList<RequestListResponse.Request.Space> {
      return spaceList
    }
    var isEditMode: Boolean = false
    var shouldLoadTemplate: Boolean = true
    var shouldLoadResources: Boolean = true
    var shouldLoadUdfFields: Boolean = true
    private val associatedResources: ArrayList<AddRequestResourcesResponse.AssociatedResource> by lazy { arrayListOf() }
    /**
     * The one store of field values; fieldMap, fieldValues, requestFields and apiCache all return
     * this same map, and UDF values are keyed without the "udf_fields." prefix.
     */
    val addRequestDataMap = hashMapOf<String, AddRequestData>()
    /**
     * Every subscription below is added here; disposables exposes the same instance.
     */
    private val dis = CompositeDisposable()
    val disposables get() = dis
    private val emailList: ArrayList<String> by lazy { arrayListOf() }
    val optionsLiveData = MutableLiveData<Boolean>()
    /**
     * Per-resource answers, keyed by field key (question keys start with "qstn_"); getTotalCost
     * sums the costs of all of their items.
     */
    val resourcesDataMap = linkedMapOf<String, AddRequestResourcesData>()
    /**
     * Kept for the view model's life; resetState and clearField empty its orgRoles and users lists
     * instead of replacing it, so addRequestData keeps pointing at the same object.
     */
    val serviceApprover = ServiceApprover()
    /**
     * Starting point of getTotalCost; serviceCost reads and writes this same value.
     */
    var baseCost: Double = 0.0
    var isServiceRequest: Boolean = false
    private val configurationItems: ArrayList<RequestListResponse.Request.ConfigurationItem> by lazy { arrayListOf() }
    val pendingList = arrayListOf<Pair<String, AddRequestData?>>()
    val associatedMap: HashMap<String, String> = hashMapOf()
    var requestSubject: String? = null
    var categoryId: String? = null
    val rawSections = arrayListOf<TemplateDetailResponse.RequestTemplate.Layout.Section>()
    var stateKey: String? = null

    /**
     * Fields the user or a rule changed; once technician, group, resolution.content or
     * service_approvers is in here, getEditableFields lists it for removal from the layout.
     */
    val touchedFields = hashSetOf<String>()

    val changedFields = hashSetOf<String>()
    val requiredFields = hashSetOf<String>()
    /**
     * Exposed read-only through additionalRequestFields and reset to null by resetState.
     */
    private var extraFields: Map<String, Any>? = null
    var resourceMap: Map<String, Any>? = null

    val visibleFields = hashSetOf<String>()
    val hiddenFields = hashSetOf<String>()
    val disabledFields = hashSetOf<String>()
    val sectionsCache = arrayListOf<TemplateDetailResponse.RequestTemplate.Layout.Section>()
    val optionCache = arrayListOf<RequestEditorListResponse.Editor>()

    /**
     * The declared type allows null; getRequestUdfFieldsFromDb dereferences it with !! in create
     * mode.
     */
    val databaseManager: DatabaseManager? = DatabaseManager.getInstance(application)

    /**
     * Initializes the create request flow.
     */
    fun initAddRequest() {
        // Clears whatever an earlier load left, so the combiner fills empty lists and maps.
        resetState()
        // Set on the main thread before the chain starts; showAddForm or showEditForm later moves
        // it to SUCCESS.
        templateState.value = NetworkState.LOADING
        // The handler receives this view model so it can write the zipped results into its fields.
        val responsesHandler = AddRequestResponsesHandler(this)
        dis.add(
            getOauthTokenFromIAM()
                // The combiners block on further calls, so they run off the thread the token arrives on.
                .observeOn(Schedulers.io())
                .flatMap {
                    // All four calls share one token and run in parallel; the zip emits only when
                    // every call succeeds, and the first failure goes to the observer's onError. A
                    // null templateId makes the !! throw inside flatMap, which RxJava also turns
                    // into an onError.
                    Single.zip(
                        apiService.getAddRequestAllowedValues(portalName, it),
                        apiService.getRequestTemplate(portalName, templateId!!, it),
                        apiService.getPriorityMatrices(portalName, it, listInfoJson()),
                        apiService.getAddRequestInitialData(portalName, it),
                        io.reactivex.functions.Function4(responsesHandler::invoke)
                    )
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(InitAddRequestObserver(this))
        )
    }

    /**
     * Same flow as initAddRequest for an existing request, adding the request's details and links
     * to the zip and passing requestId to the allowed-values and template calls.
     */
    fun initEditRequest() {
        // Checked before resetState, so a missing id throws to the caller and leaves the current
        // form state untouched.
        val requestId = requestId ?: throw IllegalArgumentException("Request Id cannot be null.")

        resetState()
        templateState.value = NetworkState.LOADING
        val responseCombiner = EditRequestResponseCombiner(this)
        dis.add(
            getOauthTokenFromIAM()
                // The combiners block on further calls, so they run off the thread the token arrives on.
                .observeOn(Schedulers.io())
                .flatMap {
                    // Five calls zipped with one token; any single failure fails the whole load.
                    Single.zip(
                        apiService.getAddRequestAllowedValues(portalName, requestId, it),
                        apiService.getRequestTemplateDetails(portalName, requestId, templateId!!, it),
                        apiService.getRequestDetail(portalName, requestId, it),
                        apiService.getPriorityMatrices(portalName, it, listInfoJson()),
                        apiService.getRequestLinks(portalName, requestId, it),
                        io.reactivex.functions.Function5(responseCombiner::invoke)
                    )
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(InitEditRequestObserver(this))
        )
    }


    /**
     * Only the exact string "create" counts; a null or other mode is treated as edit for layout
     * and update-reason rules.
     */
    val isCreateMode: Boolean
        get() = mode == "create"

    /**
     * For every field that depends on fieldKey, directly or through other fields, drops the stored
     * value, except that a chosen technician or group is re-checked against the server and kept if
     * still listed. Example: changing site yields group and, via group, technician; the group
     * stays if the site's groups still contain it. Items are handled in the order
     * getDependentFields returns them, which comes from a HashSet.
     */
    fun clearDependentFields(fieldKey: String) {
        getDependentFields(fieldKey).forEach { dependentKey ->

            when (dependentKey) {

                "technician" -> {
                    // The check below blocks, and postValue lets this run off the main thread.
                    isLoading.postValue(true)
                    val siteId = addRequestDataMap["site"]?.addRequestObjectItem?.id
                    val groupId = addRequestDataMap["group"]?.addRequestObjectItem?.id
                    val technicianId =
                        addRequestDataMap["technician"]?.addRequestObjectItem?.id

                    // With no technician chosen there is nothing to check and the map is left as
                    // it is.
                    technicianId?.let {
                        // isTechnicianValid also returns false when the call fails, so a network
                        // error removes the technician as well.
                        if (!isTechnicianValid(siteId, groupId, technicianId)) {
                            addRequestDataMap.remove("technician")
                        }
                    }

                    isLoading.postValue(false)
                }

                "item" -> {
                    // item, subcategory and every other dependent are simply removed; the user
                    // must pick them again.
                    addRequestDataMap.remove(dependentKey)
                }

                "group" -> {
                    isLoading.postValue(true)
                    val siteId = addRequestDataMap["site"]?.addRequestObjectItem?.id
                    val groupId = addRequestDataMap["group"]?.addRequestObjectItem?.id
                    groupId?.let {
                        if (!isGroupValid(siteId, groupId)) {
                            addRequestDataMap.remove("group")
                        }
                    }
                    isLoading.postValue(false)
                }

                "subcategory" -> {
                    addRequestDataMap.remove(dependentKey)
                }

                else -> {
                    addRequestDataMap.remove(dependentKey)
                }
            }
        }
    }

    /**
     * Empties the form state in place: lists, sets and maps are cleared rather than replaced, so
     * aliases and callers holding them see the empty state. template, templateId, mode, requestId,
     * editor and requestMetaInfo are not touched.
     */
    fun resetState(){
        mandatoryFieldsMap.clear()
        spaceList.clear()
        layoutSections.clear()
        assets.clear()
        associatedResources.clear()
        emailList.clear()
        associatedColumnNames = null
        requester = null
        isFromTemplate = false
        approvalStatus = null
        onBehalfOf = null
        extraFields = null
        resourceMap = null
        selectedItem = null
        configurationItems.clear()
        addRequestDataMap.clear()
        resourcesDataMap.clear()
        pendingList.clear()
        rawSections.clear()
        allowedValues = null
        visibleFields.clear()
        hiddenFields.clear()
        sectionsCache.clear()
        optionCache.clear()
        touchedFields.clear()
        changedFields.clear()
        requiredFields.clear()
        associatedMap.clear()
        serviceApprover.orgRoles.clear()
        serviceApprover.users.clear()
    }
    /**
     * Blocks with blockingGet until the token and the group list arrive, then looks for groupId
     * among at most 100 groups. With a site the query filters on site.id; with a null site the
     * criteria value is null, which Gson's default settings leave out of the JSON.
     */
    fun isGroupValid(siteId: String?, groupId: String): Boolean {

        return try {
            val groupsResponse: GroupListResponse =
                getOauthTokenFromIAM()
                    .flatMap {
                        apiService.getGroups(portalName, groupInputData(siteId), it).subscribeOn(Schedulers.io())
                    }.blockingGet()

            groupsResponse.group.any { it.id == groupId }

        } catch (e: Exception) {
            // Any failure is posted to networkError and reported as invalid, so the caller drops
            // the group.
            val msg = getError(e).first
            networkError.postValue(msg)
            false
        }
    }

    /**
     * Same blocking pattern as isGroupValid. The query carries one criterion for each of site and
     * group that is non-null, and the technician must appear in the first 100 results.
     */
    fun isTechnicianValid(
        siteId: String?,
        groupId: String?,
        technicianId: String
    ): Boolean {

        return try {
            val response: TechnicianListResponse =
                getOauthTokenFromIAM()
                    .flatMap {
                        apiService.getRequestTechnicians(portalName, technicianInputData(siteId, groupId), it).subscribeOn(Schedulers.io())
                    }.blockingGet()

            response.technician.any { it.id == technicianId }

        } catch (e: Exception) {
            // A failed call posts its message and counts the technician as invalid.
            networkError.postValue(getError(e).first)
            false
        }
    }


    /**
     * Stores the value of the specified field, replacing any earlier value.
     */
    fun updateFormValue(field: String, addRequestData: AddRequestData) {
        Log.e("update values in forms",field)
        addRequestDataMap[field] = addRequestData
    }

    /**
     * Collects numeric org-role ids from serviceApprover.orgRoles entries that are not OrgRole
     * objects, strips the "_orgroleid" suffix, then asks the server for the requester column names
     * tied to those ids. Example: "42_orgroleid" becomes "42" and is kept, while
     * "manager_orgroleid" becomes "manager" and is skipped by the digit check.
     */
    fun getAssociatedColumnNamesForOrgRolesFromServerAndSaveRequest() {
        val requestorAssociatedColumnsIds = arrayListOf<String>()
        serviceApprover.orgRoles.forEach {
            if (it !is ServiceApproversOrgRolesResponse.OrgRole) {
                // The !! throws if an entry has a null id, before any network work starts.
                val id = it.id!!.removeSuffix("_orgroleid")
                if (id.matches(Regex("[0-9]+"))) {
                    requestorAssociatedColumnsIds.add(id)
                }
            }
        }

        // With nothing to look up, emptyEvent fires, no call is made and isLoading is not changed.
        if(requestorAssociatedColumnsIds.isEmpty()){
            emptyEvent.sendEvent()
            return
        }

        // Returns early after the base class reports the missing network through networkError.
        if (isNetworkUnAvailableErrorThrown(networkError)) {
            return
        }

        isLoading.setValue(true)
        dis.add(
            getOauthTokenFromIAM()
                .flatMap {
                    // The body is {"org_roles":["42",...]}, built from the ids collected above.
                    apiService.getRequesterAssociatedColumnNames(
                        portalName, Gson().toJson(mapOf("org_roles" to requestorAssociatedColumnsIds)), it
                    )
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<RequesterAssociatedColumnNamesResponse>() {

                    override fun onSuccess(t: RequesterAssociatedColumnNamesResponse) {
                        // A null map in the response leaves the previous associatedColumnNames in
                        // place.
                        t.associatedColumnName?.let {
                            associatedColumnNames = it
                        }
                        isLoading.setValue(false)
                        refreshEvent.sendEvent()
                    }


                    // refreshEvent is sent on failure too, so the screen redraws with the state it
                    // already has.
                    override fun onError(e: Throwable) {
                        isLoading.setValue(false)
                        refreshEvent.sendEvent()
                        errorEvent.postValue(getErrorPair(e))
                    }

                })
        )
    }

    /**
     * Returns the names of the fields that are left out of the layout.
     */
    fun getEditableFields(): HashSet<String> {
        // In create mode the system timestamps and last_updated_by are excluded, plus on_behalf_of
        // for technicians. resolution.content is excluded when modifyResolution is false or the
        // permissions are unknown, and technician when a technician user lacks
        // assigningTechnician. The four touched fields checked below are excluded in any mode.
        val map = hashSetOf<String>()

        if (isCreateMode) {
            map.add("due_by_time")
            map.add("responded_time")
            map.add("first_response_due_by_time")
            map.add("completed_time")
            map.add("created_time")
            map.add("last_updated_time")
            map.add("last_updated_by")
            map.add("resolved_time")
            if (PermissionHandler.isTechnicianUser()) {
                map.add("on_behalf_of")
            }
        }
        // Null permissions count as not having the permission.
        if(!(PermissionHandler.getPermissions()?.userPermissions?.modifyResolution ?: false)){
            map.add("resolution.content")
        }

        if(PermissionHandler.isTechnicianUser()){
            if(!(PermissionHandler.getPermissions()?.userPermissions?.assigningTechnician ?: false)){
                map.add("technician")
            }
        }

        // A field the user has already set is taken out of the layout even if it was listed
        // before.
        if(touchedFields.contains("technician")){
            map.add("technician")
        }

        if(touchedFields.contains("group")){
            map.add("group")
        }

        if(touchedFields.contains("resolution.content")){
            map.add("resolution.content")
        }

        if(touchedFields.contains("service_approvers")){
            map.add("service_approvers")
        }

        return map
    }

    /**
     * Uses technician_layout for technician users and requester_layout otherwise; if the wanted
     * layout is absent nothing changes. Fields are removed from each section's own list, so the
     * layouts passed in are modified, and sections left empty are skipped. Each remaining field
     * adds its mandatory flag to mandatoryFieldsMap, and a repeated key keeps the last flag.
     */
    fun applyLayouts(
        layouts: List<TemplateDetailResponse.RequestTemplate.Layout>,
        request: RequestListResponse.Request?
    ) {
        if (PermissionHandler.isTechnicianUser()) {
            layouts.find { it.name == "technician_layout" }?.let { layout ->

                val editableFields = getEditableFields()

                // The removeAll inside works on the response objects themselves, so applying the
                // same layouts again sees sections already trimmed.
                layout.sections.forEach { section ->

                    section.fields.removeAll { editableFields.contains(it.name) }

                    if (section.fields.isNotEmpty()) {
                        section.fields.forEach { field ->
                            val key = field.name.let {
                                // UDF keys are stored without the "udf_fields." prefix, matching
                                // the keys used in addRequestDataMap.
                                if (it.startsWith("udf_fields")) it.removePrefix("udf_fields.") else it
                            }
                            // The layout's mandatory flag is passed as both constructor arguments.
                            mandatoryFieldsMap[key] = MandatoryState(field.mandatory, field.mandatory)
                        }

                        layoutSections.add(section)
                    }
                }

                // update_reason is only added in edit mode; a create-mode map never has it.
                if(!isCreateMode)
                    updateUpdateReason(request)
            }
        } else {
            layouts.find { it.name == "requester_layout" }?.let { layout ->

                val editableFields = getEditableFields()

                layout.sections.forEach { section ->

                    section.fields.removeAll { editableFields.contains(it.name) }

                    if (section.fields.isNotEmpty()) {

                        section.fields.forEach { field ->
                            val key = field.name.let {
                                if (it.startsWith("udf_fields")) it.removePrefix("udf_fields.") else it
                            }
                            mandatoryFieldsMap[key] = MandatoryState(field.mandatory, field.mandatory)
                        }

                        layoutSections.add(section)
                    }
                }

                if(!isCreateMode)
                    updateUpdateReason(request)
            }
        }
    }

    /**
     * The reason is mandatory only for a non-technician user whose technician id, as a string,
     * differs from the request editor's id. Example: a requester user with technicianid 5 editing
     * a request whose editor id is "5" gets false; with any other editor, or a null request, it is
     * true, since "null" or an id never equals a null editor id.
     */
    fun updateUpdateReason(request: RequestListResponse.Request?) {
        val isUpdateReasonMandatory = !(PermissionHandler.isTechnicianUser()) &&
                PermissionHandler.getTechnicianOrRequesterInfo()?.technicianid.toString() != request?.editor?.id
        mandatoryFieldsMap["update_reason"] = MandatoryState(
            isUpdateReasonMandatory,
            isUpdateReasonMandatory
        )
    }


    var associatedColumnNames: Map<String, Any>? = null

    /**
     * Values held outside addRequestDataMap are cleared in their own holder; any other key is
     * removed from the map, so UDF keys must be passed bare to match how they are stored.
     */
    fun clearField(key: String) {
        when {
            key == "requester" -> {
                requester = null
            }

            key == "editor" -> {
                editor = null
            }

            key == "on_behalf_of" -> {
                onBehalfOf = null
            }

            key == "configuration_items" -> {
                configurationItems.clear()
            }

            key == "space" -> {
                spaceList.clear()
            }

            key == "assets" -> {
                assets.clear()
            }

            key == "email_ids_to_notify" -> {
                emailList.clear()
            }

            // Question fields are reset to empty resource data rather than removed, so the key
            // stays present in resourcesDataMap.
            key.startsWith("qstn_") -> {
                resourcesDataMap[key] = AddRequestResourcesData()
            }

            key == "service_approvers" -> {
                serviceApprover.orgRoles.clear()
                serviceApprover.users.clear()
            }

            else -> {
                addRequestDataMap.remove(key)
            }
        }
    }

    /**
     * The argument is the start index of a page of up to 100 rules filtered by the current
     * templateId; FetchFafrRulesObserver receives the page.
     */
    fun fetchFafrRules(id: Int) {
        dis.add(
            getOauthTokenFromIAM()
                .flatMap {
                    apiService.getRequestFafr(portalName, fafrInputData(id), it)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(FetchFafrRulesObserver(this))
        )
    }

    @JvmName("getAssociatedResourcesFn")
    fun getAssociatedResources(): ArrayList<AddRequestResourcesResponse.AssociatedResource> {
        return associatedResources
    }

    @JvmName("getEmailListFn")
    fun getEmailList(): ArrayList<String> = emailList

    /**
     * Sums the base cost and the cost of every resource item, counting a zero quantity as one.
     */
    fun getTotalCost(): Double {
        var totalCost = baseCost + 0.0
        // Example: baseCost 10, an item costing 5 with quantity 3 and one costing 4 with quantity
        // 0 give 10 + 15 + 4 = 29. Items whose cost is null add nothing.
        for (data in resourcesDataMap.values) {
            for (resource in data.resourcesListData) {
                resource.cost?.let { cost ->
                    totalCost += if (resource.quantity != 0) cost * resource.quantity else cost * 1
                }
            }
        }
        return totalCost
    }

    /**
     * Returns an empty string when there is no template or the template has no customer.
     */
    fun getCustomerId(): String {
        return template?.customer?.id ?: ""
    }

    var editor: RequestEditorListResponse.Editor? = null

    @JvmName("getConfigurationItemsFn")
    fun getConfigurationItems(): ArrayList<RequestListResponse.Request.ConfigurationItem> {
        return configurationItems
    }

    fun getAssetList(): ArrayList<AssetDetailResponse.Asset> = assets

    /**
     * On success stores the meta info, marks networkState SUCCESS, sends refreshEvent and calls
     * finishUdfLoad, which shows the form and starts the rule fetch. On failure only networkState
     * changes, so finishUdfLoad is not reached.
     */
    fun getRequestMetaInfoFromServer() {
        if (isNetworkUnAvailableErrorThrown(networkState)) {
            return
        }

        networkState.setValue(NetworkState.LOADING)

        dis.add(
            getOauthTokenFromIAM()
                .flatMap {
                    apiService.getRequestMetaInfo(portalName, it)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<MetaInfoResponse>() {

                    override fun onSuccess(t: MetaInfoResponse) {
                        requestMetaInfo = t.requestMetainfo
                        networkState.setValue(
                            NetworkState.SUCCESS
                        )
                        refreshEvent.sendEvent()
                        // This is the step that ends the load chain: templateState becomes SUCCESS
                        // and page 1 of the rules is requested.
                        finishUdfLoad()
                    }


                    override fun onError(e: Throwable) {
                        networkState.postValue(
                            NetworkState.failed(getErrorPair(e).first)
                        )
                    }

                })
        )
    }

    /**
     * Keeps only resources that have questions, appending to associatedResources without clearing
     * it first; resetState is what empties the list. On success it moves on to step 1, the
     * meta-info load.
     */
    fun getRequestResources(templateId: String) {
        dis.add(
            getOauthTokenFromIAM()
                .flatMap {
                    apiService.getRequestTemplateResources(portalName, templateId, it)
                }
                .doOnSuccess {
                    // doOnSuccess runs before observeOn, so the list is filled on the io thread
                    // before the main-thread observer sees the response.
                    it.associatedResources?.forEach { resource ->
                        if (resource.questions.isNotEmpty()) {
                            associatedResources.add(resource)
                        }
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<AddRequestResourcesResponse>() {

                    override fun onSuccess(response: AddRequestResourcesResponse) {
                        refreshEvent.sendEvent()
                        isLoading.setValue(false)
                        fieldsLiveData.postValue(true)
                        // Chains into getRequestMetaInfoFromServer; a failed resource load never
                        // gets here, so the meta info is not loaded.
                        setStep(1)
                    }


                    override fun onError(e: Throwable) {
                        isLoading.setValue(false)
                        refreshEvent.sendEvent()
                        errorEvent.postValue(getErrorPair(e))
                    }

                })
        )
    }

    /**
     * Finds one template by name, then fetches the details of the first match, getting a fresh
     * token for each step. Nothing is subscribed here; the caller does that. If no template
     * matches, first() throws NoSuchElementException inside flatMap, and the returned Single fails
     * with it.
     */
    fun buildRequestDetailsFlow(
        id: String,
        requestTypeName: String
    ) = getOauthTokenFromIAM()
        .flatMap {
            apiService.getRequestTemplates(id, templateSearchInputData(requestTypeName), it)
        }
        .flatMap { templates ->
            getOauthTokenFromIAM().flatMap {
                // The search asks for a single row, so first() is the only match the server
                // returned.
                apiService.getRequestTemplate(id, templates.requestTemplates.first().id, it)
            }
        }


    /**
     * Create mode reads the meta info from the local database; edit mode fetches it from the
     * server. Unlike getRequestMetaInfoFromServer, success only stores the result and sets
     * SUCCESS, without refreshEvent or finishUdfLoad.
     */
    fun getRequestUdfFieldsFromDb() {
        networkState.setValue(NetworkState.LOADING)
        val single: Single<MetaInfoResponse.RequestMetainfo> =
            if (isCreateMode) {
                // If databaseManager is null this throws at once, before any subscription exists.
                databaseManager!!.requestMetaInfoDao().getAllRequestMetaInfo()
            } else {
                getOauthTokenFromIAM()
                    .flatMap {
                        apiService.getRequestMetaInfo(portalName, it)
                    }.map {
                        it.requestMetainfo
                    }
            }

        dis.add(
            single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<MetaInfoResponse.RequestMetainfo>() {

                    override fun onSuccess(requestMetainfo: MetaInfoResponse.RequestMetainfo) {
                        requestMetaInfo = requestMetainfo
                        networkState.setValue(
                            NetworkState.SUCCESS
                        )
                    }


                    override fun onError(e: Throwable) {
                        networkState.postValue(
                            NetworkState.failed(getErrorPair(e).first)
                        )
                    }

                })
        )
    }

    /**
     * Blocks until the requester's details arrive and stores them as requester, replacing any
     * earlier one. For non-technician users it also reads the VIP flag from the requester meta
     * info, and any error there gives false. A failure of the first call is thrown to the caller.
     */
    fun loadRequesterInfo(requesterId: Long, accessToken: String) {
        val requesterInfo: RequesterInfoResponse = getOauthTokenFromIAM()
            .flatMap {
                apiService.getRequesterInfo(portalName, requesterId, accessToken)
            }.blockingGet()
        val user = requesterInfo.user
        if (!PermissionHandler.isTechnicianUser()) {
            user.isVipUser = getOauthTokenFromIAM()
                .flatMap {
                    apiService.getRequesterMetaInfo(portalName, it)
                }.map {
                    // Reads fields["is_vip_user"]["is_mobile_vip"] as a boolean; if either key is
                    // missing the result is false.
                    it.metainfo.fields["is_vip_user"]?.get("is_mobile_vip")?.asBoolean ?: false
                }.onErrorReturn {
                    false
                }.blockingGet()
        }
        requester = user
    }

    /**
     * Searches every layout section for the first field named requester; with none, or none with
     * sub-fields, returns an empty list.
     */
    fun getRequesterSubFields(): List<String> {
        val fields = layoutSections.flatMap { it.fields }
        return fields.find { it.name == "requester" }?.subFields ?: emptyList()
    }

    var requestMetaInfo: MetaInfoResponse.RequestMetainfo? = null


    /**
     * A template customer with a non-null id wins; otherwise the portal's default site from
     * general settings; null when neither is set.
     */
    fun getDefaultSite(): AddRequestDataItem? {
        return if(template?.customer?.id != null){
            template?.customer?.let { AddRequestDataItem(it.id, it.name) }
        } else{
            AppDelegate.getInstance().permissions?.generalSettings?.defaultSite?.let { AddRequestDataItem(it.id, it.name) }
        }
    }

    /**
     * Returns the given fields plus, for each UDF entry, the fields it depends on, recursively.
     * Example: ["udf_fields.udf_city"], where udf_city depends on "udf_fields.udf_state", yields
     * both. Non-UDF entries are kept but not expanded, and the HashSet drops duplicates and order.
     */
    fun expandUdfDependencies(dependents: List<String>): List<String> {
        val result = hashSetOf<String>()

        result.addAll(dependents)
        dependents.forEach { dep ->
            if (dep.startsWith("udf_fields.")) {
                val udfKey = dep.removePrefix("udf_fields.")
                // Looked up by bare key; with no meta info loaded the field adds no dependencies.
                val udfProperty = requestMetaInfo?.getUdfProperty(udfKey)

                val dependsOn = udfProperty?.dependsOn ?: emptyList()

                // recursive call
                result.addAll(expandUdfDependencies(dependsOn))
            }
        }

        return result.toList()
    }

    /**
     * Walks the opposite direction to expandUdfDependencies: it returns the fields that depend on
     * fieldKey. Built-in chains are site → group → technician and category → subcategory → item. A
     * UDF is added, by its bare key, when its dependsOn names the normalized fieldKey, and every
     * result is then expanded the same way.
     */
    fun getDependentFields(
        fieldKey: String
    ): List<String> {

        val result = hashSetOf<String>()

        // 1. Direct non-UDF dependencies
        val direct = when (fieldKey) {
            "site" -> listOf("group")
            "category" -> listOf("subcategory")
            "group" -> listOf("technician")
            "subcategory" -> listOf("item")
            else -> emptyList()
        }

        result.addAll(direct)

        // 2. UDF-based dependencies
        (requestMetaInfo?.getUdfFields()?.keys ?: emptySet()).forEach { udfKey ->

            val dependsOn = requestMetaInfo?.getUdfProperty(udfKey)?.dependsOn ?: emptyList()

            // normalize fieldKey into udf_fields space
            val normalizedMain = if (!fieldKey.startsWith("udf_fields.")) {
                // A bare key that names a UDF gets the "udf_fields." prefix, since dependsOn lists
                // use that form; requester maps to department, so UDFs that depend on the
                // department follow a requester change; other standard keys stay as they are.
                if (requestMetaInfo?.getUdfFields()?.containsKey(fieldKey) == true) {
                    "udf_fields." + fieldKey
                } else if (fieldKey == "requester") {
                    "department"
                } else fieldKey
            } else "udf_fields." + fieldKey

            if (dependsOn.contains(normalizedMain)) {
                result.add(udfKey)
            }
        }

        // 3. Recursive expansion
        val expanded = hashSetOf<String>()
        expanded.addAll(result)

        // Children found through UDFs are bare keys, which the containsKey check above turns back
        // into prefixed form on the next level.
        result.forEach { child ->
            val deeper = getDependentFields(child)
            expanded.addAll(deeper)
        }

        return expanded.toList()
    }



    /**
     * Returns null for a null or empty list. Otherwise it expands UDF dependencies, nests UDF
     * values under "udf_fields", takes department from the loaded requester, and converts every
     * other field with extractValue. Example: ["subject", "udf_fields.udf_a"] with subject
     * "Printer" gives {"subject":"Printer","udf_fields":{"udf_a":...}}.
     */
    fun buildRequestJson(
        editedFields: List<String>?
    ): String? {
        if (editedFields.isNullOrEmpty()) return null

        val expandedFields = expandUdfDependencies(editedFields)

        val payload = hashMapOf<String, Any?>()
        val udfFieldsMap = hashMapOf<String, Any?>()

        for (field in expandedFields) {

            when {
                // UDF fields
                field.startsWith("udf_fields.") -> {
                    val udfKey = field.removePrefix("udf_fields.")
                    // UDF values are stored in addRequestDataMap under the bare key, without the
                    // "udf_fields." prefix, and are nested under "udf_fields" in the payload.
                    udfFieldsMap[udfKey] = extractValue(addRequestDataMap[udfKey])
                }


                // Other fields
                else -> {
                    // Department comes from the requester object, not from the map; it is
                    // {"id":...} only when a requester, its department and that department's id
                    // all exist, and null otherwise.
                    if(field == "department"){
                        val department = requester?.department
                        val departmentId = department?.id
                        val departmentMap = if (requester != null && department != null && departmentId != null) {
                            mapOf("id" to departmentId)
                        } else null
                        payload[field] = departmentMap
                    } else {
                        payload[field] = extractValue(addRequestDataMap[field])
                    }
                }
            }
        }

        if (udfFieldsMap.isNotEmpty()) {
            payload["udf_fields"] = udfFieldsMap
        }

        // serializeNulls keeps fields without a value as explicit nulls, so a cleared field is
        // sent as null rather than omitted.
        return GsonBuilder().serializeNulls().create().toJson(payload)
    }


    /**
     * Converts a form value into the shape it takes in the request payload.
     */
    private fun extractValue(data: AddRequestData?): Any? {
        // The first check that matches wins, so the order matters. Example: data holding both an
        // object item and a string is sent as {"id":...}. Empty lists fall through to later
        // checks, and data with nothing set becomes null.
        if (data == null) return null

        return when {

            !data.addRequestListItem.isNullOrEmpty() ->
                data.addRequestListItem

            data.addRequestObjectItem != null ->
                mapOf("id" to data.addRequestObjectItem?.id)

            data.string != null ->
                data.string

            data.boolean != null ->
                data.boolean

            !data.listOfStrings.isNullOrEmpty() ->
                data.listOfStrings

            data.udfDataItem != null ->
                mapOf("value" to data.udfDataItem?.value)

            data.requestUdfReferenceEntity != null ->
                mapOf("id" to data.requestUdfReferenceEntity?.id)

            !data.requestUdfMultiReferenceEntity.isNullOrEmpty() ->
                data.requestUdfMultiReferenceEntity?.map {
                    mapOf("id" to it.id)
                }

            else -> null
        }
    }

    /**
     * Display names are resolved in this order: the UDF name from requestMetaInfo, then the resource
     * question text, then the bare key with its "udf_fields." or "resources." prefix removed.
     */
    fun getFieldNames(fields: List<String>): ArrayList<String> {
        // Question texts come from every associated resource's questions, keyed by fieldKey.
        // Unlike the rest of this class, the returned list keeps the input order and length.
        val resultList = ArrayList<String>()

        val questionsList = getAssociatedResources().flatMap {
            it.questions
        }
        // associateBy keeps the last question when two share a fieldKey.
        val qstnMap = questionsList.associateBy({ it.fieldKey }, { it })

        for (fieldName in fields) {
            val key = when {
                fieldName.startsWith("udf_fields.") -> fieldName.removePrefix("udf_fields.")
                fieldName.startsWith("resources.") -> fieldName.removePrefix("resources.")
                else -> fieldName
            }
            val displayName = when {
                (requestMetaInfo?.getUdfFields() ?: emptyMap()).containsKey(key) -> {
                    requestMetaInfo?.getUdfProperty(key)?.name
                }

                qstnMap.containsKey(key) -> {
                    qstnMap.getValue(key).question
                }

                else -> {
                    key
                }
            }
            // A UDF present in the meta info but with a null name falls back to the bare key.
            resultList.add(displayName ?: key)
        }
        return resultList
    }


    // ---- Members the form's classes call under these names: the screen, its observers, sheets
    // and the rule (FAFR) view model. Names that mean the same state read the one member above.
    var templateId: String? = null
    var subjectOverride: String? = null
    var descriptionOverride: String? = null
    var requesterOverride: RequestListResponse.Request.Requester? = null
    var editorOverride: RequestEditorListResponse.Editor? = null
    var mspCustomerId: String? = null
    var requesterName: String? = null
    /** The last requester name searched in the pick list, offered again when it reopens. */
    var searchedRequesterName: String? = null
    /** VIP state of the chosen on-behalf-of user; cleared when another one is picked. */
    var onBehalfVip: Boolean? = null
    var assetSearchTerm: String? = null
    var hasCostDetails: Boolean = false
    @JvmField var shouldRaiseRequest: Boolean = false
    var shouldAddAsset: Boolean = false
    var requesterDetails: RequestListResponse.Request.Requester? = null
    var pendingStatus: AddRequestDataItem? = null
    var pendingFieldMap: MutableMap<String, AddRequestData>? = null
    var resourceFieldValues: JsonObject? = null
    val attachments = arrayListOf<AttachmentListResponse.Attachment>()
    val nonEditableFields = arrayListOf<String>()
    val priorityMatrices = arrayListOf<PriorityMatrixListResponse.PriorityMatrice>()
    val onFormLoadRules = arrayListOf<RequestFafrResponse.RequestFafr>()
    val onFieldChangeRules = arrayListOf<RequestFafrResponse.RequestFafr>()
    val onFormSubmitRules = arrayListOf<RequestFafrResponse.RequestFafr>()
    /**
     * Another name for onFieldChangeRules, the same list object.
     */
    val fafrRules get() = onFieldChangeRules
    var isCustomScriptEnabled: Boolean = false
    var previousStatus: AddRequestDataItem? = null
    var previousRequestState: String? = null
    var requestState: String? = null
    val formLoadedEvent = NullableSingleLiveEvent<Boolean>()
    val customScriptEvent = NullableSingleLiveEvent<Boolean>()
    val submitEvent = NullableSingleLiveEvent<Boolean>()
    val orgRolesLoadedEvent = NullableSingleLiveEvent<Boolean>()
    val attachmentsState = MutableLiveData<NetworkState>()
    val createRequestState = MutableLiveData<NetworkState>()
    val requesterState = MutableLiveData<NetworkState>()
    val metaInfoState = MutableLiveData<NetworkState>()
    val addedRequest = SingleLiveEvent<RequestListResponse.Request>()
    /**
     * Private, and reached through getTemplateState; LOADING is set by the two init methods and
     * SUCCESS by showAddForm and showEditForm.
     */
    private val templateState = MutableLiveData<NetworkState>()
    private val udfState = MutableLiveData<NetworkState>()

    /**
     * The setter copies into the existing map instead of replacing it, so every alias of
     * addRequestDataMap still sees the new values.
     */
    var fieldMap: MutableMap<String, AddRequestData>
        get() = addRequestDataMap
        set(value) {
            addRequestDataMap.clear()
            addRequestDataMap.putAll(value)
        }
    val fieldValues get() = addRequestDataMap
    val requestFields get() = addRequestDataMap
    val apiCache get() = addRequestDataMap
    val resourceFields get() = resourcesDataMap
    val addRequestData get() = serviceApprover
    val readOnlyFields get() = nonEditableFields
    val updateState get() = createRequestState
    var requestTemplate
        get() = template
        set(value) { template = value }
    var isServiceTemplate
        get() = isServiceRequest
        set(value) { isServiceRequest = value }
    var serviceCost
        get() = baseCost
        set(value) { baseCost = value }

    fun getTemplateState(): MutableLiveData<NetworkState> = templateState
    fun getUdfState(): MutableLiveData<NetworkState> = udfState
    /**
     * Depends only on isEditMode, not on mode, so the two can disagree if only one is set.
     */
    fun isAddRequest(): Boolean = !isEditMode
    fun isEditRequest(): Boolean = isEditMode
    fun getRequestedPortalId(): String = portalName
    fun getEmailIds(): ArrayList<String> = emailList
    fun getEmailIdsToNotify(): ArrayList<String> = emailList
    fun emailIdsToNotify(): ArrayList<String> = emailList
    fun selectedEmailIdsToNotify(): ArrayList<String> = emailList
    @JvmName("getAssetsFn")
    fun getAssets(): ArrayList<AssetDetailResponse.Asset> = assets
    fun getSelectedAssets(): ArrayList<AssetDetailResponse.Asset> = assets
    fun selectedAssets(): ArrayList<AssetDetailResponse.Asset> = assets
    fun assetList(): ArrayList<AssetDetailResponse.Asset> = assets
    fun getSelectedConfigurationItems(): ArrayList<RequestListResponse.Request.ConfigurationItem> = configurationItems
    fun selectedConfigurationItems(): ArrayList<RequestListResponse.Request.ConfigurationItem> = configurationItems
    fun getSpaces(): ArrayList<RequestListResponse.Request.Space> = spaceList
    fun selectedSpaces(): ArrayList<RequestListResponse.Request.Space> = spaceList
    fun spaces(): ArrayList<RequestListResponse.Request.Space> = spaceList
    fun resourcesList(): ArrayList<AddRequestResourcesResponse.AssociatedResource> = associatedResources
    /**
     * True if any kept section still has fields; an empty layout gives false.
     */
    fun hasLayoutFields(): Boolean = layoutSections.any { it.fields.isNotEmpty() }

    /** Groups of the chosen site; without a site, every group. */
    private fun groupInputData(siteId: String?): String = Gson().toJson(
        mapOf("list_info" to mapOf("start_index" to 1, "row_count" to 100,
            "search_criteria" to siteId?.let { listOf(mapOf("field" to "site.id", "condition" to "is", "value" to it)) }))
    )

    /** Technicians of the chosen site and group. */
    private fun technicianInputData(siteId: String?, groupId: String?): String = Gson().toJson(
        mapOf("list_info" to mapOf("start_index" to 1, "row_count" to 100,
            "search_criteria" to listOfNotNull(
                siteId?.let { mapOf("field" to "site.id", "condition" to "is", "value" to it) },
                groupId?.let { mapOf("field" to "group.id", "condition" to "is", "value" to it) })))
    )

    /** One page of form rules from startIndex, for the current template. */
    private fun fafrInputData(startIndex: Int): String = Gson().toJson(
        mapOf("list_info" to mapOf("start_index" to startIndex, "row_count" to 100,
            "search_criteria" to templateId?.let { listOf(mapOf("field" to "templates.id", "condition" to "is", "value" to it)) }))
    )

    /**
     * Asks for exactly one row whose name matches, used by buildRequestDetailsFlow.
     */
    private fun templateSearchInputData(name: String): String = Gson().toJson(
        mapOf("list_info" to mapOf("start_index" to 1, "row_count" to 1,
            "search_fields" to mapOf("name" to name)))
    )

    /** Step 1 follows the template (and its resources): the meta info of the form's fields. */
    fun setStep(step: Int) {
        // Only step 1 does anything; any other value is ignored.
        if (step == 1) getRequestMetaInfoFromServer()
    }

    fun loadResourceLayout(templateId: String) = getRequestResources(templateId)

    fun loadUdfFields() = getRequestUdfFieldsFromDb()

    /** The fields are known: the rules are fetched and the form is shown. */
    fun finishUdfLoad() {
        // Picks the screen by isEditMode; both branches mark the template loaded and fetch rule
        // page 1.
        if (isEditRequest()) showEditForm() else showAddForm()
    }

    /**
     * The body is the same as showEditForm.
     */
    fun showAddForm() {
        templateState.value = NetworkState.SUCCESS
        fetchFafrRules(1)
    }

    fun showEditForm() {
        templateState.value = NetworkState.SUCCESS
        fetchFafrRules(1)
    }

    /** The space is sent as its id only; with none chosen it is sent as null. */
    fun getSpace(): Map<String, String?>? = spaceList.firstOrNull()?.let { mapOf("id" to it.id) }

    val hasResources: Boolean
        get() = associatedResources.isNotEmpty()

    /** Extra request fields the launching screen passed in, sent as they are. */
    val additionalRequestFields: Map<String, Any>?
        get() = extraFields

    fun currentSite(): AddRequestDataItem? = getDefaultSite()

    /** The requester sub-fields the layout shows under the requester. */
    val requesterSubFieldsInput: List<String>
        get() = getRequesterSubFields()

    /** Loads the requester's details for the sub-fields sheet (RequesterDetailsObserver). */
    fun getRequesterDetailsFromServer(requesterId: Long, subFields: List<String>) {
        // With no network the base class reports it through requesterState and nothing is sent.
        if (isNetworkUnAvailableErrorThrown(requesterState)) return
        // RUNNING rather than LOADING marks this load; RequesterDetailsObserver receives the
        // result.
        requesterState.value = NetworkState.RUNNING
        dis.add(
            getOauthTokenFromIAM()
                .flatMap { apiService.getRequesterInfo(portalName, requesterId, it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(RequesterDetailsObserver(this))
        )
    }

    /** The site with the given id, if the user may pick it for a request. */
    fun getSitesById(oauthToken: String, id: String?): Single<RequestSiteListResponse> =
        apiService.getRequestSites(portalName, oauthToken, Gson().toJson(
            mapOf("list_info" to mapOf("start_index" to 1, "row_count" to 1,
                "search_criteria" to listOf(mapOf("field" to "id", "condition" to "is", "value" to id))))
        ))

    /** Options that form rules added to or removed from a field's choices, in the order applied. */
    val addOrRemoveOptionsList = arrayListOf<FafrAddOptionRemoveOption>()
    /** True for a field whose choices are limited to the options rules added. */
    val isAddOptionByField = hashMapOf<String, Boolean>()
    /**
     * Another name for mandatoryFieldsMap, the same map.
     */
    val fields get() = mandatoryFieldsMap

    /** The request's resource answers as the server sent them, read when the resources load. */
    var resources: JsonElement? = null
    /**
     * Null when no resources were stored, or when they are a JSON array, primitive or JsonNull
     * instead of an object.
     */
    val resourceJsonMap: JsonObject?
        get() = resources?.takeIf { it.isJsonObject }?.asJsonObject

    fun selectRequester(requesterId: Long, requestId: String?) = loadRequesterDetails(requesterId, requestId)

    /**
     * Loads the requester's details (blocking; called off the main thread) as the requester, and
     * puts them in the form's requester field as a pick from the list would.
     */
    fun loadRequesterDetails(requesterId: Long, requestId: String?) {
        // The token is fetched with a blocking call first; loadRequesterInfo then blocks again for
        // the requester and, for non-technicians, the VIP flag.
        loadRequesterInfo(requesterId, getOauthTokenFromIAM().blockingGet())
        requesterDetails = requester
        requester?.let {
            // Stored as an object item, so buildRequestJson sends the requester as {"id":...}.
            addRequestDataMap["requester"] = AddRequestData(addRequestObjectItem = it.toAddRequestDataItem())
            requesterName = it.name
        }
    }

    fun setFieldValue(field: String, addRequestData: AddRequestData) = updateFormValue(field, addRequestData)

    fun setFieldData(field: String, addRequestData: AddRequestData) = updateFormValue(field, addRequestData)

    fun clearFieldValue(field: String) = clearField(field)

    /** Marks a field as changed by the user or by a rule, so it is sent on update. */
    fun onFieldValueChanged(field: String) {
        touchedFields.add(field)
        changedFields.add(field)
    }

    /** The value of the first field a lookup depends on, as the server filters by it. */
    fun getDependsOnValue(dependsOn: List<String>?): String? {
        // Only the first dependency is used; a null or empty list gives null.
        val key = dependsOn?.firstOrNull() ?: return null
        // Tries the key as given, then without the "udf_fields." prefix, since UDF values are
        // stored bare.
        val data = addRequestDataMap[key] ?: addRequestDataMap[key.removePrefix("udf_fields.")] ?: return null
        // Order of preference: object item id, reference id, UDF value, then string. Example:
        // dependsOn ["udf_fields.udf_region"] with udf_region holding a UDF item whose value is
        // "North" returns "North".
        return data.addRequestObjectItem?.id ?: data.requestUdfReferenceEntity?.id
            ?: data.udfDataItem?.value ?: data.string
    }

    /** The submit rules have run: the screen builds the request body and sends it. */
    fun submitRequest() = submitEvent.postValue(true)

    /**
     * attachmentsState goes to LOADING here; AddAttachmentsObserver receives the upload result.
     */
    fun uploadAttachment(filePart: MultipartBody.Part) {
        attachmentsState.value = NetworkState.LOADING
        dis.add(
            getOauthTokenFromIAM()
                .flatMap { apiService.uploadRequestAttachment(portalName, filePart, it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(AddAttachmentsObserver(this))
        )
    }

    /**
     * inputData is the JSON body the caller built; createRequestState, also reachable as
     * updateState, tracks both create and update.
     */
    fun createRequest(inputData: String) {
        createRequestState.value = NetworkState.LOADING
        dis.add(
            getOauthTokenFromIAM()
                .flatMap { apiService.addRequest(portalName, inputData, it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(CreateRequestObserver(this))
        )
    }

    /**
     * Same flow as createRequest against the request's id; UpdateRequestObserver receives the
     * result.
     */
    fun updateRequest(inputData: String, requestId: String) {
        createRequestState.value = NetworkState.LOADING
        dis.add(
            getOauthTokenFromIAM()
                .flatMap { apiService.updateRequest(portalName, inputData, it, requestId) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(UpdateRequestObserver(this))
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing and then disposing stops every pending subscription, so no observer writes to
        // LiveData after the screen is gone; anything added after dispose is disposed at once.
        dis.clear()
        dis.dispose()
    }

    companion object {
        /**
         * The first 100 rows with no filter, used for the priority-matrix list in both init flows.
         */
        fun listInfoJson(): String {
            return Gson().toJson(
                mapOf(
                    "list_info" to mapOf(
                        "start_index" to 1,
                        "row_count" to 100
                    )
                )
            )
        }
    }

    /**
     * A 401 gives the restart-session text. Other HTTP errors parse the error body as
     * ErrorResponse, and a parse failure gives the generic text plus the exception message.
     * Non-HTTP errors go to getError, so only that branch can set the flag to anything other than
     * false.
     */
    private fun getErrorPair(
        throwable: Throwable
    ): Pair<String, Boolean> {
        return if (throwable is HttpException) {
            // The body is not read for 401; the message is always the session text.
            val errorString = if (throwable.code() == 401) {
                getString(R.string.restart_session)
            } else {
                try {
                    val reader = throwable.response()?.errorBody()?.charStream()
                    parseErrorMessage(
                        Gson().fromJson(
                            reader,
                            ErrorResponse::class.java
                        )
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    getString(R.string.something_went_wrong) + "\n " + e.localizedMessage
                }
            }
            Pair(errorString, false)
        } else {
            getError(throwable)
        }
    }

    /**
     * Returns the generic text for a null response or an empty status list; otherwise each status
     * yields a message.
     */
    private fun parseErrorMessage(smdpErrorResponse: ErrorResponse?): String {
        if (smdpErrorResponse == null) {
            return getString(R.string.something_went_wrong)
        }
        var errorMessage: String?
        val responseStatuses = smdpErrorResponse.responseStatus
        if (!responseStatuses.isNullOrEmpty()) {
            errorMessage = null
            // Each pass overwrites errorMessage, so with several statuses the last one decides. A
            // status containing "success" yields the status text. One with messages uses the first
            // message and names its fields through getFieldNames. Example: field
            // ["udf_fields.udf_cost"] is shown by its UDF name.
            responseStatuses.forEach { responseStatus ->
                errorMessage = if (responseStatus.status.contains("success")) {
                    responseStatus.status
                } else if (!responseStatus.messages.isNullOrEmpty()) {
                    val fieldNames = getFieldNames(
                        responseStatus.messages[0].field
                            .orEmpty()
                    )
                    val originalMessage =
                        responseStatus.messages[0].message

                    // The field list is empty when the message names no fields; then the message
                    // alone is used, or the status if the message is null.
                    if (fieldNames.isEmpty()) {
                        originalMessage ?: responseStatus.status
                    } else {
                        val field =
                            originalMessage?.let { message ->
                                getString(R.string.resources_input).format(message)
                            } ?: ""
                        getString(R.string.smdp_error_message).format(
                            fieldNames.joinToString(),
                            field
                        ).trim()
                    }
                } else {
                    responseStatus.status
                }
            }
        } else {
            errorMessage = getString(R.string.something_went_wrong)
        }
        return errorMessage ?: getString(R.string.something_went_wrong)
    }
}
