/*
 * Loads the data for one request's properties screen and reports progress through two LiveData
 * states. Meta info comes either from the server, where it is stored through the request meta-info
 * DAO, or from that DAO directly. Both paths then load the request details for requestId. A
 * service request next has its answered catalog resources flattened into resourceData, and any
 * request then loads its template, which is turned into a hand-built system section followed by
 * the filtered sections of the role's layout. Every subscription goes into one
 * CompositeDisposable, which is released in onCleared.
 */
package com.calvodex.sdp.ondemand.requests.properties.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.database.DatabaseManager
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestResourcesData.ResourceData
import com.calvodex.sdp.ondemand.requests.model.MetaInfoResponse
import com.calvodex.sdp.ondemand.requests.model.MetaInfoResponse.RequestMetainfo
import com.calvodex.sdp.ondemand.requests.model.RequestDetailResponse
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.requests.model.TemplateDetailResponse
import com.calvodex.sdp.ondemand.requests.model.TemplateDetailResponse.RequestTemplate.Layout
import com.calvodex.sdp.ondemand.requests.model.TemplateDetailResponse.RequestTemplate.Layout.Section
import com.calvodex.sdp.ondemand.requests.model.TemplateDetailResponse.RequestTemplate.Layout.Section.Field
import com.calvodex.sdp.ondemand.requests.properties.model.RequestResourcesResponse
import com.calvodex.sdp.ondemand.requests.properties.model.RequestResourcesResponse.AnsweredResource
import com.calvodex.sdp.ondemand.requests.properties.model.RequestResourcesResponse.AnsweredResource.Question.Answer
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableCompletableObserver
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class RequestPropertiesViewModel(application: Application) : BaseViewModel(application) {

    /**
     * metaInfoState follows both meta-info paths, the server fetch and the database read;
     * requestState follows the chain of details, resources and template, which ends only when the
     * template is handled.
     */
    val metaInfoState = MutableLiveData<NetworkState>()
    val requestState = MutableLiveData<NetworkState>()

    /**
     * Must be assigned before either meta-info loader runs, because both read it on success;
     * reading it unset throws UninitializedPropertyAccessException.
     */
    lateinit var requestId: String

    /**
     * Assigned only after a successful DAO insert or read, so reading it before metaInfoState
     * reports SUCCESS throws.
     */
    lateinit var requestMetainfo: RequestMetainfo

    /**
     * Assigned in the details callback; getTemplateDetailsFromServer reads it for technicians, so
     * the template call depends on the details call having succeeded first.
     */
    lateinit var requestDetails: RequestListResponse.Request

    /**
     * Nullable: when the server returns no list, the safe-call loop in the resources callback
     * flattens nothing and resourceData becomes empty.
     */
    var answeredResources: ArrayList<AnsweredResource>? = arrayListOf()

    /**
     * Only appended to within this class; the system section is inserted at index 0 after the
     * layout sections have been added.
     */
    val sections = arrayListOf<Section>()

    /**
     * Nullable, which is why the calls below go through !! or ?.
     */
    val databaseManager = DatabaseManager.getDatabase(application)

    /**
     * Replaced as a whole after each resources response; every entry's id is the answered resource
     * id and the answer id joined by a pipe.
     */
    var resourceData = arrayListOf<ResourceData>()

    /**
     * The resource parsing below builds its own local Gson with the same serializeNulls setting,
     * which hides this one inside that lambda.
     */
    val gson: Gson by lazy {
        GsonBuilder().serializeNulls().create()
    }

    private val disposables = CompositeDisposable()

    /**
     * Loads the details for requestId, then either the service-catalog resources followed by the
     * template, or the template alone; every failure along the way lands on requestState.
     */
    fun getRequestDetailsFromServer(requestId: String) {
        if (isNetworkUnAvailableErrorThrown(requestState)) {
            return
        }
        requestState.setValue(NetworkState.RUNNING)
        // The token request and the details request run on the io scheduler, and results are
        // delivered on the main thread, where LiveData.setValue must be called.
        getOauthTokenFromIAM()
            .flatMap { oAuthTokenResponse ->
                SdpV3ApiHandler.getRequestDetailsService(oAuthTokenResponse, requestId)
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<RequestDetailResponse>() {
                override fun onSuccess(requestDetailResponse: RequestDetailResponse) {
                    val requestDetail = requestDetailResponse.request
                    // Stored before the template check, so a request with no template still keeps
                    // its details.
                    requestDetails = requestDetailResponse.request

                    val isServiceRequest = requestDetail.isServiceRequest
                    // A request without a template reports a failure through requestState.
                    val templateId = requestDetail.template?.id
                    if (templateId == null) {
                        requestState.setValue(NetworkState.failed(getString(R.string.no_template_found)))
                        return
                    }

                    // Service requests need their resources flattened before the template is
                    // loaded, so the template call waits for that response.
                    if (isServiceRequest) {
                        if (isNetworkUnAvailableErrorThrown(requestState)) {
                            return
                        }
                        // Still RUNNING from the outer call; the state stays RUNNING until the
                        // template callback or an error replaces it.
                        requestState.setValue(NetworkState.RUNNING)
                        getOauthTokenFromIAM()
                            .flatMap { oAuthTokenResponse ->
                                SdpV3ApiHandler.getServiceCatalogResourcesService(
                                    oAuthTokenResponse,
                                    requestId = requestId
                                )
                            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(object : DisposableSingleObserver<RequestResourcesResponse>() {
                                override fun onSuccess(requestResourcesResponse: RequestResourcesResponse) {
                                    val answeredResourcesFromServer = requestResourcesResponse.answeredResources
                                    answeredResources = answeredResourcesFromServer
                                    val resourceDataList = arrayListOf<ResourceData>()
                                    // Each answer becomes one ResourceData. For example, resource
                                    // 5 with answer 12, cost 40 and quantity 0 gives id "5|12",
                                    // cost 40.0 and quantity 1; a quantity of 3 stays 3, and a
                                    // null quantity also becomes 1.
                                    answeredResources?.forEach { answeredResource ->
                                        answeredResource.questions.forEach { question ->
                                            val gson = GsonBuilder().serializeNulls().create()
                                            // Questions that have no answer add nothing.
                                            if (question.answer != null) {
                                                val answerElement = question.answer
                                                // Multi-select answers come as an array, single answers as an object
                                                if (answerElement != null && answerElement is JsonArray) {
                                                    val type = object : TypeToken<List<Answer>>() {}.type
                                                    val answerList: List<Answer>? =
                                                        gson.fromJson(question.answer, type)
                                                    answerList!!.forEach { answer ->
                                                        val resourceData = ResourceData(
                                                            "${answeredResource.id}|${answer.id}",
                                                            answer.name,
                                                            question.question,
                                                            answer.cost?.toDouble(),
                                                            answer.quantity?.takeIf { it != 0 } ?: 1
                                                        )
                                                        resourceDataList.add(resourceData)
                                                    }
                                                } else if (question.type != "text") {
                                                    // An answer that is not an array is parsed as a
                                                    // single Answer only for questions whose type is not
                                                    // "text"; text questions add nothing.
                                                    val type = object : TypeToken<Answer>() {}.type
                                                    val answer =
                                                        gson.fromJson<Answer>(question.answer, type)
                                                    if (question.type != "text") {
                                                        val resourceData = ResourceData(
                                                            "${answeredResource.id}|${answer.id}",
                                                            answer.name,
                                                            question.question,
                                                            answer.cost?.toDouble(),
                                                            answer.quantity?.takeIf { it != 0 } ?: 1
                                                        )
                                                        resourceDataList.add(resourceData)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Replaced only after the whole loop has run, so observers
                                    // never see a half-built list.
                                    resourceData = resourceDataList
                                    // The template loads only when the resources call succeeds; if
                                    // the resources call fails, requestState carries that error
                                    // and sections stay unbuilt.
                                    getTemplateDetailsFromServer(templateId)
                                }

                                override fun onError(e: Throwable) {
                                    // getError yields the message and whether the token was
                                    // invalid, and updateError receives both for the given state.
                                    val pair: Pair<String, Boolean> = getError(e)
                                    val error: String = pair.first
                                    val invalidTokenOccurred: Boolean = pair.second
                                    updateError(requestState, error, invalidTokenOccurred)
                                }
                            }).also { disposables.add(it) }
                    } else {
                        // A non-service request goes straight to the template, and resourceData
                        // keeps whatever value it held before.
                        getTemplateDetailsFromServer(templateId)
                    }
                }

                override fun onError(e: Throwable) {
                    val pair: Pair<String, Boolean> = getError(e)
                    val error: String = pair.first
                    val invalidTokenOccurred: Boolean = pair.second
                    updateError(requestState, error, invalidTokenOccurred)
                }
            }).also { disposables.add(it) }
    }

    /**
     * Fetches the meta info, stores it through the DAO, and only then publishes it and starts the
     * details chain.
     */
    fun getRequestMetaInfoFromServer() {
        if (isNetworkUnAvailableErrorThrown(metaInfoState)) {
            return
        }
        metaInfoState.setValue(NetworkState.RUNNING)
            getOauthTokenFromIAM().flatMap { oAuthTokenResponse ->
                SdpV3ApiHandler.getMetaInfoService(
                    oAuthTokenResponse,
                    MetaInfoType.REQUEST
                )
            }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<MetaInfoResponse>() {
                override fun onSuccess(metainfoResponse: MetaInfoResponse) {
                    val requestMetainfo = metainfoResponse.requestMetainfo
                    // The field is set only after the insert completes, so a failed insert leaves
                    // requestMetainfo unset and reports the raw exception message, without going
                    // through getError.
                    databaseManager!!.requestMetaInfoDao()
                        .insert(requestMetainfo)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : DisposableCompletableObserver() {
                            override fun onComplete() {
                                this@RequestPropertiesViewModel.requestMetainfo = requestMetainfo
                                metaInfoState.setValue(NetworkState.SUCCESS)
                                // A successful meta-info load always moves on to loading the
                                // details, so requestId has to be set by this point.
                                getRequestDetailsFromServer(requestId)
                            }

                            override fun onError(e: Throwable) {
                                metaInfoState.setValue(NetworkState.failed(e.message))
                            }
                        }).also { disposables.add(it) }
                }

                override fun onError(e: Throwable) {
                    val pair: Pair<String, Boolean> = getError(e)
                    val error: String = pair.first
                    val invalidTokenOccurred: Boolean = pair.second
                    updateError(metaInfoState, error, invalidTokenOccurred)
                }
            }).also { disposables.add(it) }
    }

    /**
     * Database path with no network check; it publishes the stored meta info and then continues
     * the same details chain as the server path.
     */
    fun getRequestUdfFieldsFromDb() {
        metaInfoState.setValue(NetworkState.RUNNING)
        databaseManager?.requestMetaInfoDao()!!
            .getAllRequestMetaInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<RequestMetainfo>() {
                override fun onSuccess(metainfo: RequestMetainfo) {
                    requestMetainfo = metainfo
                    metaInfoState.setValue(NetworkState.SUCCESS)
                    getRequestDetailsFromServer(requestId)
                }

                override fun onError(e: Throwable) {
                    metaInfoState.setValue(NetworkState.failed(e.message))
                }
            }).also { disposables.add(it) }

    }

    /**
     * Does not set RUNNING itself; both callers set it before this runs.
     */
    fun getTemplateDetailsFromServer(templateId: String) {
        if (isNetworkUnAvailableErrorThrown(requestState)) {
            return
        }
        getOauthTokenFromIAM().flatMap { oAuthTokenResponse ->
            SdpV3ApiHandler.getTemplateDetailsService(
                oAuthTokenResponse,
                templateId,
                ConstantUtil.REQUEST_MODULE
            )
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<TemplateDetailResponse>() {
                override fun onSuccess(temaplateDetails: TemplateDetailResponse) {
                    // Order of the system section: template, then for technicians lifecycle,
                    // workflow and is_billable, then sla, then customer on MSP instances, then
                    // service_category for technician service requests. For example, a
                    // non-technician on a non-MSP instance gets template and sla, while a
                    // technician on MSP viewing a service request gets all seven.
                    val additionalSection: ArrayList<Field> = arrayListOf()
                    additionalSection.apply {
                        val templateField = Field(false, "template", null, false, false, null)
                        val slaField = Field(false, "sla", null, false, false, null)
                        add(templateField)
                        if (PermissionHandler.isTechnicianUser()) {
                            val workflowField = Field(false, "workflow", null, false, false, null)
                            val lifecycleField = Field(false, "lifecycle", null, false, false, null)
                            val billableField = Field(false, "is_billable", null, false, false, null)
                            add(lifecycleField)
                            add(workflowField)
                            add(billableField)
                        }
                        add(slaField)
                    }

                    if (PermissionHandler.isMspInstance()) {
                        val customerField = Field(false, "customer", null, false, false, null)
                        additionalSection.add(customerField)
                    }

                    // Technicians use the layout named "technician_layout" and everyone else uses
                    // "requester_layout"; if no layout has that name, only the system section is
                    // shown.
                    if (PermissionHandler.isTechnicianUser()) {
                        temaplateDetails.requestTemplate.layouts.firstOrNull { layout: Layout ->
                            layout.name == "technician_layout"
                        }?.apply {
                            // removeAll changes each section's field list in place, dropping any
                            // field whose name is a key of UDF_FIELDS (the Boolean values are not
                            // checked). A section left with no fields, such as one that held only
                            // attachments and sla, is not added.
                            sections.forEach { section: Section ->
                                section.fields.removeAll { field: Field ->
                                    UDF_FIELDS.contains(key = field.name)
                                }
                                if (section.fields.isNullOrEmpty().not()) {
                                    this@RequestPropertiesViewModel.sections.add(section)
                                }
                            }
                        }

                        // Reads requestDetails, which the details callback set before this chain
                        // began.
                        if (requestDetails.isServiceRequest) {
                            additionalSection.apply {
                                val serviceCategoryField = Field(false, "service_category", null, false, false, null)
                                add(serviceCategoryField)
                            }
                        }
                    } else {
                        temaplateDetails.requestTemplate.layouts.firstOrNull { layout: Layout ->
                            layout.name == "requester_layout"
                        }?.apply {
                            // Same filtering as the technician branch, applied to the requester
                            // layout.
                            sections.forEach { section: Section ->
                                section.fields.removeAll { field: Field ->
                                    UDF_FIELDS.contains(key = field.name)
                                }
                                if (section.fields.isNullOrEmpty().not()) {
                                    this@RequestPropertiesViewModel.sections.add(section)
                                }
                            }
                        }
                    }

                    // Fields outside the template layout are shown first as their own section
                    val systemSection: Section = Section("", "", additionalSection, "-1", null)
                    // Inserted at index 0 after the layout sections have been appended, so it
                    // always comes first.
                    this@RequestPropertiesViewModel.sections.add(0, systemSection)
                    // SUCCESS is set only here, so observers should read sections after this value
                    // arrives.
                    requestState.setValue(NetworkState.SUCCESS)
                }

                override fun onError(e: Throwable) {
                    val pair: Pair<String, Boolean> = getError(e)
                    val error: String = pair.first
                    val invalidTokenOccurred: Boolean = pair.second
                    updateError(requestState, error, invalidTokenOccurred)
                }
            }).also { disposables.add(it) }
    }

    /**
     * clear disposes every pending subscription, and dispose then makes the container dispose
     * anything added to it later.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
        disposables.dispose()
    }

    /**
     * The resources that carry a cost, for the cost sheet's list, with their count for its chip.
     */
    fun getChargeableResources(): Pair<List<ResourceData>, Int> {
        // Only a null cost excludes a resource, so a cost of 0.0 still counts. For example, costs
        // 10.0, null and 0.0 give a list of two and a count of 2.
        val chargeable = resourceData.filter { it.cost != null }
        return chargeable to chargeable.size
    }
}

/**
 * Fields left out of the template layout sections: the ones the additional section builds by hand
 * (so they are not listed twice) and attachments, which have no properties row.
 */
private val UDF_FIELDS: Map<String, Boolean> = mapOf(
    "template" to true,
    "lifecycle" to true,
    "workflow" to true,
    "is_billable" to true,
    "sla" to true,
    "customer" to true,
    "service_category" to true,
    "attachments" to true
)
