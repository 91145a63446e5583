/*
 * Holds the approval screens' state in LiveData and runs their loads. The approval list is fetched
 * once into allApprovals, and searches are then filtered locally from that copy into
 * filteredApprovals, including each filterQuery value seen by a forever observer. Change and
 * purchase order details come from RxJava zips of token-authorised calls and are built on the main
 * thread into approvalDetails, while release details use coroutines and postValue. Approve, reject
 * and delegation calls report through actionState and delegationState, and separate observer
 * classes apply the delegation results. Every Rx subscription is kept in disposables, which
 * onCleared disposes; it also removes the forever observer.
 */
package com.calvodex.sdp.ondemand.approval.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.calvodex.sdp.ondemand.utils.MetaInfoCoroutinesRepository
import com.calvodex.sdp.ondemand.utils.MetaInfoRepository
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.approval.model.ApprovalListResponse
import com.calvodex.sdp.ondemand.approval.model.ApprovalListResponse.Approval
import com.calvodex.sdp.ondemand.approval.model.ApprovalTakeActionResponse
import com.calvodex.sdp.ondemand.approval.model.DelegateApprovalResponse
import com.calvodex.sdp.ondemand.approval.model.ApprovalType
import com.calvodex.sdp.ondemand.change.model.ChangeDetailResponse
import com.calvodex.sdp.ondemand.change.model.ChangeMetaInfoResponse
import com.calvodex.sdp.ondemand.change.model.ChangeTemplateDetailResponse
import com.calvodex.sdp.ondemand.purchaseorder.model.PurchaseOrderDetailsResponse
import com.calvodex.sdp.ondemand.purchaseorder.model.OrganizationDetails
import com.calvodex.sdp.ondemand.purchaseorder.model.PurchaseOrderMetaInfoResponse
import com.calvodex.sdp.ondemand.purchaseorder.model.PurchaseOrderTemplateResponse
import com.calvodex.sdp.ondemand.purchaseorder.model.VendorDetails
import com.calvodex.sdp.ondemand.releases.Release
import com.calvodex.sdp.ondemand.releases.ReleaseDetailsResponse
import com.calvodex.sdp.ondemand.releases.ReleaseMetainfoResponse
import com.calvodex.sdp.ondemand.utils.ApprovalProperties
import com.calvodex.sdp.ondemand.utils.ApprovalProperties.ApprovalPropertiesListItem
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import com.calvodex.sdp.ondemand.utils.getElementOrNull
import com.calvodex.sdp.ondemand.utils.getJsonObjectOrNull
import com.calvodex.sdp.ondemand.utils.getStringOrNull
import com.calvodex.sdp.ondemand.utils.stringOrDefault
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.observers.DisposableSingleObserver
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * ViewModel for the approvals feature: loads and filters approvals across requests, changes,
 * releases and purchase orders, and builds [ApprovalProperties] for the approval detail screens.
 */
class ApprovalViewModel(application: Application) : BaseViewModel(application) {

    var isFilterPending = false


    /**
     * Becomes true whenever getApprovalsByType runs, and when a list load or search yields
     * approvals; this class never sets it back to false.
     */
    var hasAppliedFilter = false

    var isPurchaseOrderLoaded = false

    var isReleaseLoaded = false

    var isChangeLoaded = false

    var isRequestLoaded = false

    /**
     * Built on the first getApiService call and then shared by every request of this view model.
     */
    private val apiServiceInstance by lazy { ApiService.create() }

    /** Current search query. */
    var searchQuery: String = ""

    /** Master list of approvals fetched from the network: used as the source for local filtering. */
    val allApprovals = arrayListOf<ApprovalListResponse.Approval>()

    /** Filtered subset of [allApprovals] shown in the list: updated by search and filter actions. */
    val filteredApprovals = MutableLiveData<List<ApprovalListResponse.Approval>?>()

    /** Approval type of the last load, which a search typed in the list filters within. */
    private var lastApprovalType = ApprovalType.ALL_APPROVAL

    /**
     * The actions the approval detail screen offers, taken from the list row that opened it and
     * updated after a delegation.
     */
    var showTakeAction = false
    var showDelegation = false
    var showRevokeDelegation = false
    var showRemoveDelegation = false
    var showNoActionRequired = false

    /** Search text of the pending approvals list; each new value filters the loaded approvals. */
    val filterQuery = MutableLiveData<String>()

    /**
     * Keeps the query in searchQuery so that a later getAllApprovals still applies it, then
     * filters the cached list within the type of the last load.
     */
    private val filterQueryObserver = Observer<String> { query ->
        searchQuery = query
        searchApprovals(query, lastApprovalType)
    }

    /**
     * This init must stay below filterQueryObserver, because properties initialise in order and an
     * earlier block would register a null observer; onCleared undoes the forever registration.
     */
    init {
        filterQuery.observeForever(filterQueryObserver)
    }

    /** Grouped field properties used to populate the approval detail item screen. */
    val approvalDetails = MutableLiveData<ArrayList<ApprovalProperties>>()

    /**
     * Typed as Any. Per the comments in the detail loads below, the change and purchase order
     * builders publish onto these while running on the main thread.
     */
    val releaseApprovals = MutableLiveData<Any>()
    val purchaseOrderApprovals = MutableLiveData<Any>()

    /**
     * The release last loaded by getReleaseDetails, posted after its detail sections.
     */
    val releaseDetails = MutableLiveData<Release>()

    /** Network state for loading the approval list and approval details. */
    val loadingState = MutableLiveData<NetworkState>()

    /** Network state for approve/reject action operations. */
    val actionState = MutableLiveData<NetworkState>()

    /** Single-use event emitting a success or error message after an approval action. */
    val actionMessage = SingleLiveEvent<Any?>()

    /** Single-use event emitting the approver after a delegation update. */
    val approverEvent = SingleLiveEvent<Approval.Approver?>()

    val delegationEvent = SingleLiveEvent<Any>()

    /** Original approver of a delegated approval; cleared when the delegation is removed. */
    var originalApprover: Approval.OriginalApprover? = null

    /**
     * Set true by a successful delegation and false by a successful revoke.
     */
    var isDelegated = false
    /**
     * Cleared when a delegation or revoke succeeds, and set true when a removal succeeds.
     */
    var isDelegationUpdating = false

    /** Network state for delegation operations. */
    val delegationState = MutableLiveData<NetworkState>()

    /**
     * Every Rx subscription started here is added, so that onCleared can dispose any that are
     * still running.
     */
    val disposables = CompositeDisposable()

    /** Lazily created meta info repository. */
    private val metaInfoRepository: MetaInfoRepository by lazy {
        ApprovalRepositoryFactory.getRepository(
            ApprovalRepositoryType.CHANGE,
            this
        )
    }

    /** Lazily created approval repository. */
    private val approvalCoroutinesRepository: MetaInfoCoroutinesRepository by lazy {
        ApprovalRepositoryFactory.getRepository(
            ApprovalRepositoryType.APPROVAL,
            this
        )
    }

    /** Lazily created repository used to fetch the release meta info. */
    private val releaseMetaInfoRepository: MetaInfoCoroutinesRepository by lazy {
        // Created only when getReleaseDetails first reads it.
        ApprovalRepositoryFactory.getRepository(
            ApprovalRepositoryType.RELEASE,
            this
        )
    }

    /**
     * Filters the cached approvals by [query] and [approvalFilterType] and publishes the result.
     */
    fun searchApprovals(query: String, approvalFilterType: ApprovalType) {
        // An empty query makes filterApprovals return the plain type list, so clearing the search
        // restores every approval of that type.
        val approvals = filterApprovals(query, approvalFilterType)
        // When nothing matches, only loadingState changes; filteredApprovals keeps whatever it
        // held before.
        if (approvals.isEmpty()) {
            loadingState.value = NetworkState.empty(getString(R.string.msg_approval_no_data_description))
        } else {
            hasAppliedFilter = true
            // The list is posted, so it reaches observers on a later main-thread pass than the
            // SUCCESS state, which is set synchronously below.
            filteredApprovals.postValue(approvals)
            loadingState.value = NetworkState.SUCCESS
        }
    }

    /**
     * Fetches the approval list and publishes the approvals matching [approvalType]
     * and the current search query.
     */
    fun getAllApprovals(approvalType: ApprovalType) {
        // Recorded before the network guard, so searches typed afterwards filter within this type
        // even if the fetch is skipped.
        lastApprovalType = approvalType

        // When the guard trips, nothing is fetched and the current list and state stay as they
        // are.
        if (isNetworkUnAvailableErrorThrown(loadingState)) return

        // Stale rows are cleared only when some are shown, so an already empty list is not posted
        // again.
        if (filteredApprovals.value?.isNotEmpty() == true) {
            filteredApprovals.postValue(null)
        }
        loadingState.value = NetworkState.RUNNING

        // The token and list calls run on the io scheduler, and the result comes back on the main
        // thread, where the observer sets LiveData values directly.
        val observable = getOauthTokenFromIAM()
            .flatMap { oauthToken -> getApiService().getApprovals(portalName, oauthToken) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        val eventsObserver = object : DisposableSingleObserver<ApprovalListResponse>() {

            override fun onSuccess(approvalListResponse: ApprovalListResponse) {
                // The master copy is replaced wholesale, so later local searches see exactly this
                // response.
                allApprovals.clear()
                allApprovals.addAll(approvalListResponse.approvals)
                // Both branches give the same result for an empty query, because filterApprovals
                // falls back to getApprovalsByType. For example, query "net" with CHANGE_APPROVAL
                // keeps only change approvals whose id, created time, requester or title contains
                // "net".
                val filteredApprovals = if (searchQuery.isNotEmpty()) {
                    filterApprovals(searchQuery, approvalType)
                } else {
                    getApprovalsByType(approvalType)
                }

                if (filteredApprovals.isEmpty()) {
                    loadingState.value = NetworkState.empty(getString(R.string.msg_approval_no_data_description))
                } else {
                    hasAppliedFilter = true
                    loadingState.value = NetworkState.SUCCESS
                }

                // Unlike in searchApprovals, the list is assigned even when it is empty, and only
                // after loadingState has been set.
                this@ApprovalViewModel.filteredApprovals.value = filteredApprovals
            }

            // On failure allApprovals keeps the previous response, so local searches still work on
            // it.
            override fun onError(e: Throwable) {
                val errorMessageAndIsNetworkError = getError(e)
                val errorMessage = errorMessageAndIsNetworkError.first
                val isNetworkUnAvailableErrorThrown = errorMessageAndIsNetworkError.second
                loadingState.updateError(errorMessage, isNetworkUnAvailableErrorThrown)
            }
        }

        // subscribeWith returns the same observer, which is added so that onCleared disposes it if
        // the call is still pending.
        observable.subscribeWith(eventsObserver)
        disposables.add(eventsObserver)

    }

    /**
     * Approves or rejects one approval ([action] is "_approve" or "_reject") with the typed
     * [comments]; [actionState] follows the call and [actionMessage] carries the server's message.
     */
    fun runApprovalTakeActionTask(
        comments: String,
        approvalType: String,
        moduleId: String,
        approvalLevelId: String,
        approvalId: String,
        action: String
    ) {
        if (isNetworkUnAvailableErrorThrown(actionState)) return
        actionState.value = NetworkState.RUNNING

        // The function object is built once from the form values and is called with the token
        // inside flatMap below.
        val takeAction = ApprovalCommentsFunction(
            comments, this, approvalType, moduleId, approvalLevelId, approvalId, action
        )
        val observer = object : DisposableSingleObserver<ApprovalTakeActionResponse>() {
            override fun onSuccess(response: ApprovalTakeActionResponse) {
                // If the response has no messages, actionMessage receives null; the message is set
                // before actionState turns SUCCESS.
                actionMessage.value = response.responseStatus.messages.firstOrNull()?.message
                actionState.value = NetworkState.SUCCESS
            }

            // Failures reach only actionState; actionMessage gets nothing here.
            override fun onError(e: Throwable) {
                val errorMessageAndIsNetworkError = getError(e)
                actionState.updateError(
                    errorMessageAndIsNetworkError.first,
                    errorMessageAndIsNetworkError.second
                )
            }
        }
        // The cast checks only that the result is a Single, because its type argument is erased at
        // runtime.
        getOauthTokenFromIAM()
            .flatMap { oauthToken ->
                @Suppress("UNCHECKED_CAST")
                takeAction(oauthToken) as Single<ApprovalTakeActionResponse>
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
        disposables.add(observer)
    }

    /**
     * Loads a change, its template and the change meta info, and builds the change approval's
     * detail sections into [approvalDetails]; [loadingState] follows the load.
     */
    fun getChangeApprovalDetail(changeId: String) {
        if (isNetworkUnAvailableErrorThrown(loadingState)) return
        loadingState.value = NetworkState.RUNNING

        // Chains a token, the change details, a second token and the template for the change's own
        // template id. ApprovalDetailsFunction in CHANGE_WITH_TEMPLATE mode then pairs the details
        // with the template, and each request asks getOauthTokenFromIAM for its own token.
        val changeWithTemplate = getOauthTokenFromIAM()
            .flatMap { oauthToken -> getApiService().getChangeDetails(portalName, changeId, oauthToken) }
            .flatMap { changeDetails ->
                getOauthTokenFromIAM()
                    .flatMap { oauthToken ->
                        getApiService().getChangeTemplateDetail(
                            portalName, changeId, changeDetails.change.template.id, oauthToken
                        )
                    }
                    .map { template ->
                        @Suppress("UNCHECKED_CAST")
                        ApprovalDetailsFunction(changeDetails, CHANGE_WITH_TEMPLATE).invoke(template)
                            as Pair<ChangeDetailResponse, ChangeTemplateDetailResponse>
                    }
            }
        // The change meta info does not depend on changeId, so it is a separate source that the
        // zip joins to the change.
        val changeMetaInfo = getOauthTokenFromIAM()
            .flatMap { oauthToken -> getApiService().getChangeMetaInfo(portalName, oauthToken) }
            .map { it.metaInfo }

        val observer = ChangeApprovalDetailObserver(this)
        // zip emits only when both sources succeed; an error from any request, cast or the builder
        // ends in ChangeApprovalDetailObserver.onError.
        Single.zip(
            changeWithTemplate,
            changeMetaInfo,
            BiFunction<Pair<ChangeDetailResponse, ChangeTemplateDetailResponse>, ChangeMetaInfoResponse.MetaInfo,
                    Pair<Pair<ChangeDetailResponse, ChangeTemplateDetailResponse>, ChangeMetaInfoResponse.MetaInfo>> { details, metaInfo ->
                Pair(details, metaInfo)
            }
        )
            .subscribeOn(Schedulers.io())
            // The items builder publishes the change on releaseApprovals, so it runs on the main
            // thread.
            .observeOn(AndroidSchedulers.mainThread())
            .map { (details, metaInfo) ->
                @Suppress("UNCHECKED_CAST")
                ChangeApprovalItemsBuilder(this, 0).invoke(details, metaInfo) as ArrayList<ApprovalProperties>
            }
            .subscribeWith(observer)
        disposables.add(observer)
    }

    /**
     * Loads a purchase order with its template, vendor address, the purchase order meta info and
     * the organisation details, and maps them into the purchase order approval's detail sections.
     */
    fun getPurchaseOrderApprovalDetail(purchaseOrderId: String) {
        if (isNetworkUnAvailableErrorThrown(loadingState)) return
        loadingState.value = NetworkState.RUNNING

        // Fetches the purchase order, then flatMaps it into ApprovalDetailsFunction in
        // PURCHASE_ORDER_FOLLOW_UP mode, whose Single yields the order with its template and
        // vendor details.
        val orderTemplateAndVendor = getOauthTokenFromIAM()
            .flatMap { oauthToken ->
                getApiService().getPurchaseOrderDetails(portalName, purchaseOrderId, "{}", oauthToken)
            }
            .flatMap { purchaseOrderDetails ->
                @Suppress("UNCHECKED_CAST")
                ApprovalDetailsFunction(this, PURCHASE_ORDER_FOLLOW_UP).invoke(purchaseOrderDetails)
                    as Single<Triple<PurchaseOrderDetailsResponse, PurchaseOrderTemplateResponse, VendorDetails>>
            }
        val purchaseOrderMetaInfo = getOauthTokenFromIAM()
            .flatMap { oauthToken -> getApiService().getPurchaseOrderMetaInfo(portalName, oauthToken) }
            .map { it.metainfo }
        // Organisation details need no order id, so they are a third independent source of the
        // zip.
        val organizationDetails = getOauthTokenFromIAM()
            .flatMap { oauthToken -> getApiService().getOrganizationDetails(portalName, oauthToken) }

        val observer = PurchaseOrderApprovalDetailObserver(this)
        // All three sources must succeed before the mapper runs, and the first failure goes to
        // PurchaseOrderApprovalDetailObserver.onError. The mapper's list is copied into an
        // ArrayList because the observer expects that type.
        Single.zip(
            orderTemplateAndVendor,
            purchaseOrderMetaInfo,
            organizationDetails,
            Function3<Triple<PurchaseOrderDetailsResponse, PurchaseOrderTemplateResponse, VendorDetails>,
                    PurchaseOrderMetaInfoResponse.MetaInfo, OrganizationDetails,
                    Triple<Triple<PurchaseOrderDetailsResponse, PurchaseOrderTemplateResponse, VendorDetails>,
                            PurchaseOrderMetaInfoResponse.MetaInfo, OrganizationDetails>> { order, metaInfo, organization ->
                Triple(order, metaInfo, organization)
            }
        )
            .subscribeOn(Schedulers.io())
            // The mapper publishes the order on purchaseOrderApprovals, so it runs on the main
            // thread.
            .observeOn(AndroidSchedulers.mainThread())
            .map { (order, metaInfo, organization) ->
                ArrayList(PurchaseOrderApprovalPropertiesMapper(this).invoke(order, metaInfo, organization))
            }
            .subscribeWith(observer)
        disposables.add(observer)
    }

    /** Delegates the approval to the approver [approverId]; the result comes on [approverEvent]. */
    fun approvalDelegation(
        approvalType: String,
        moduleId: String,
        approvalLevelId: String,
        approvalId: String,
        approverId: String
    ) {
        if (isNetworkUnAvailableErrorThrown(delegationState)) return
        delegationState.value = NetworkState.RUNNING
        // ApprovalApiCallFunction receives the chosen approverId and the DELEGATE_APPROVAL kind,
        // and is called with the token below.
        val delegate = ApprovalApiCallFunction(
            this, approverId, approvalType, moduleId, approvalLevelId, approvalId, DELEGATE_APPROVAL
        )
        // ApprovalDelegationObserver writes the result into this view model's delegation flags,
        // approverEvent and delegationState.
        val observer = ApprovalDelegationObserver(this)
        getOauthTokenFromIAM()
            .flatMap { oauthToken ->
                @Suppress("UNCHECKED_CAST")
                delegate(oauthToken) as Single<DelegateApprovalResponse>
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
        disposables.add(observer)
    }

    /** Takes a delegated approval back from its delegate. */
    fun revokeApprovalDelegation(
        approvalType: String,
        moduleId: String,
        approvalLevelId: String,
        approvalId: String
    ) {
        if (isNetworkUnAvailableErrorThrown(delegationState)) return
        delegationState.value = NetworkState.RUNNING
        // On success the observer clears isDelegated and stores the original approver that the
        // server returns.
        val observer = RevokeApprovalDelegationObserver(this)
        getOauthTokenFromIAM()
            .flatMap { oauthToken ->
                getApiService().revokeApprovalDelegation(
                    portalName, approvalType, moduleId, approvalLevelId, approvalId, oauthToken
                )
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
        disposables.add(observer)
    }

    /** Hides an approval delegated to the current user from their pending list. */
    fun removeApprovalDelegation(
        approvalType: String,
        moduleId: String,
        approvalLevelId: String,
        approvalId: String
    ) {
        if (isNetworkUnAvailableErrorThrown(delegationState)) return
        delegationState.value = NetworkState.RUNNING
        // On success the observer clears originalApprover and sets isDelegationUpdating to true.
        val observer = RemoveApprovalDelegationObserver(this)
        getOauthTokenFromIAM()
            .flatMap { oauthToken ->
                getApiService().hideDelegatedApproval(
                    portalName, approvalType, moduleId, approvalLevelId, approvalId, oauthToken
                )
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
        disposables.add(observer)
    }

    /** Display name of a change field from the change meta info, or the key itself. */
    fun resolveChangeFieldName(key: String, metaInfo: ChangeMetaInfoResponse.MetaInfo): String =
        metaInfo.resolveChangeFieldName(key)

    /**
     * Always returns the same lazily built instance.
     */
    fun getApiService(): ApiService {
        return apiServiceInstance
    }

    /**
     * Case-insensitive multi-field search helper.
     *
     * Tests whether [query] appears as a substring in any of the supplied string fields.
     */
    private fun matchesSearch(
        query: String,
        displayId: String,
        createdTime: String,
        requesterName: String,
        title: String
    ): Boolean {
        // The comparison ignores case, so query "UPG" matches the title "Server upgrade"; a field
        // passed as an empty string matches no non-empty query.
        return listOf(displayId, createdTime, requesterName, title)
            .any { it.contains(query.lowercase(Locale.ROOT), ignoreCase = true) }
    }

    /**
     * Applies the given [query] and [approvalType] to the cached [allApprovals] list
     * (local filtering, no network call) and returns the matching approvals.
     */
    fun filterApprovals(
        query: String,
        approvalType: ApprovalType
    ): ArrayList<Approval> {
        // An empty query skips text matching entirely and returns all cached approvals of the
        // type.
        return if (query.isEmpty()) {
            getApprovalsByType(approvalType)
        } else {
            val filteredList = arrayListOf<Approval>()
            allApprovals.asSequence().forEach {
                val approvalLevel = it.approvalLevel
                // Branches are tried in order, and only the first whose type and module object
                // match is searched. Under ALL_APPROVAL, an approval with a request is judged by
                // its request fields alone, even if it also carries a change.
                val isSatisfied = when {
                    (approvalType == ApprovalType.ALL_APPROVAL || approvalType == ApprovalType.REQUEST_APPROVAL) && approvalLevel.request != null -> {
                        matchesSearch(
                            query,
                            approvalLevel.request.displayKey.displayValue,
                            it.createdTime.displayValue,
                            approvalLevel.request.requester.name,
                            approvalLevel.request.subject
                        )
                    }

                    (approvalType == ApprovalType.ALL_APPROVAL || approvalType == ApprovalType.CHANGE_APPROVAL) && approvalLevel.change != null -> {
                        // A change without a requester passes an empty name, so it can match only
                        // on its id, created time or title.
                        matchesSearch(
                            query,
                            approvalLevel.change.displayId,
                            it.createdTime.displayValue,
                            approvalLevel.change.requester?.name ?: "",
                            approvalLevel.change.title
                        )
                    }

                    (approvalType == ApprovalType.ALL_APPROVAL || approvalType == ApprovalType.RELEASE_APPROVAL) && approvalLevel.release != null -> {
                        matchesSearch(
                            query,
                            approvalLevel.release.displayId,
                            it.createdTime.displayValue,
                            approvalLevel.release.releaseRequester?.name ?: "",
                            approvalLevel.release.title
                        )
                    }

                    (approvalType == ApprovalType.ALL_APPROVAL || approvalType == ApprovalType.PURCHASE_ORDER_APPROVAL) && approvalLevel.purchaseOrder != null -> {
                        // An unnamed purchase order requester likewise becomes an empty string.
                        matchesSearch(
                            query,
                            approvalLevel.purchaseOrder.displayId,
                            it.createdTime.displayValue,
                            approvalLevel.purchaseOrder.requestedBy.name ?: "",
                            approvalLevel.purchaseOrder.name
                        )
                    }

                    else -> false
                }
                // Approvals whose module does not fit the type fall to the else branch and are
                // never added, whatever the query.
                if (isSatisfied) {
                    filteredList.add(it)
                }
            }
            // The result keeps the server order of allApprovals, unlike getApprovalsByType with
            // ALL_APPROVAL.
            filteredList
        }
    }

    /**
     * Returns the subset of [allApprovals] whose approval level matches the given [approvalType].
     * For [ApprovalType.ALL_APPROVAL] this concatenates the results of all modules.
     */
    fun getApprovalsByType(approvalType: ApprovalType): ArrayList<Approval> {
        // Runs on every call, including the four recursive calls made for ALL_APPROVAL.
        hasAppliedFilter = true
        return when (approvalType) {
            ApprovalType.REQUEST_APPROVAL -> allApprovals.filterTo(arrayListOf()) { approval -> approval.approvalLevel.request != null }
            ApprovalType.CHANGE_APPROVAL -> allApprovals.filterTo(arrayListOf()) { approval -> approval.approvalLevel.change != null }
            ApprovalType.RELEASE_APPROVAL -> allApprovals.filterTo(arrayListOf()) { approval -> approval.approvalLevel.release != null }
            ApprovalType.PURCHASE_ORDER_APPROVAL -> allApprovals.filterTo(arrayListOf()) { approval -> approval.approvalLevel.purchaseOrder != null }
            // ALL_APPROVAL concatenates the four module lists. Results are therefore grouped as
            // request, change, release, then purchase order rather than in server order, and an
            // approval with more than one module object appears once per module.
            ApprovalType.ALL_APPROVAL -> {
                val approvals = arrayListOf<Approval>()
                listOf(
                    ApprovalType.REQUEST_APPROVAL,
                    ApprovalType.CHANGE_APPROVAL,
                    ApprovalType.RELEASE_APPROVAL,
                    ApprovalType.PURCHASE_ORDER_APPROVAL
                ).forEach { approvals.addAll(getApprovalsByType(it)) }
                approvals
            }
        }
    }

    /**
     * Maps one release field name from a template layout to a labelled item. The label comes from
     * the meta info's display_name or the key, missing values get the empty-property text,
     * description is rich text, and every other field is plain text.
     */
    fun getReleaseProperty(
        fieldName: String,
        releaseMetaInfo: ReleaseMetainfoResponse.MetaInfo,
        release: Release
    ): ApprovalPropertiesListItem? {
        // Looked up once per call, whichever branch is taken.
        val emptyReplacement = getString(R.string.msg_approval_empty_property)
        // List fields such as assets are joined with ", " and unnamed entries become empty, so
        // assets named A and null give "A, ". Unknown field names return null, which callers drop.
        return when (fieldName) {
            "description" -> ApprovalPropertiesListItem(
                releaseMetaInfo.resolveReleaseFieldName("description"),
                release.description.stringOrDefault(emptyReplacement),
                ApprovalPropertiesListItem.FieldType.RICH_TEXT
            )

            "scheduled_end_time" -> ApprovalPropertiesListItem(
                releaseMetaInfo.resolveReleaseFieldName("scheduled_end_time"),
                release.scheduledEndTime?.displayValue.stringOrDefault(
                    emptyReplacement
                ),
                ApprovalPropertiesListItem.FieldType.TEXT
            )

            "assets" -> ApprovalPropertiesListItem(
                releaseMetaInfo.resolveReleaseFieldName("assets"),
                release.assets?.joinToString { asset ->
                    asset.name ?: ""
                }.stringOrDefault(emptyReplacement),
                ApprovalPropertiesListItem.FieldType.TEXT
            )

            "template" -> ApprovalPropertiesListItem(
                releaseMetaInfo.resolveReleaseFieldName("template"),
                release.template.name
                    .stringOrDefault(emptyReplacement),
                ApprovalPropertiesListItem.FieldType.TEXT
            )

            "impact" -> ApprovalPropertiesListItem(
                releaseMetaInfo.resolveReleaseFieldName("impact"),
                release.impact?.name.stringOrDefault(
                    emptyReplacement
                ),
                ApprovalPropertiesListItem.FieldType.TEXT
            )

            "priority" -> ApprovalPropertiesListItem(
                releaseMetaInfo.resolveReleaseFieldName("priority"),
                release.priority?.name.stringOrDefault(
                    emptyReplacement
                ),
                ApprovalPropertiesListItem.FieldType.TEXT
            )

            "scheduled_start_time" -> ApprovalPropertiesListItem(
                releaseMetaInfo.resolveReleaseFieldName("scheduled_start_time"),
                release.scheduledStartTime?.displayValue.stringOrDefault(
                    emptyReplacement
                ),
                ApprovalPropertiesListItem.FieldType.TEXT
            )

            "configuration_items" -> ApprovalPropertiesListItem(
                releaseMetaInfo.resolveReleaseFieldName("configuration_items"),
                release.configurationItems?.joinToString { ci -> ci.name ?: "" }
                    .stringOrDefault(emptyReplacement),
                ApprovalPropertiesListItem.FieldType.TEXT
            )

            "release_engineer" -> ApprovalPropertiesListItem(
                releaseMetaInfo.resolveReleaseFieldName("release_engineer"),
                release.releaseEngineer?.name.stringOrDefault(
                    emptyReplacement
                ),
                ApprovalPropertiesListItem.FieldType.TEXT
            )

            "urgency" -> ApprovalPropertiesListItem(
                releaseMetaInfo.resolveReleaseFieldName("urgency"),
                release.urgency?.name.stringOrDefault(
                    emptyReplacement
                ),
                ApprovalPropertiesListItem.FieldType.TEXT
            )

            "item" -> ApprovalPropertiesListItem(
                releaseMetaInfo.resolveReleaseFieldName("item"),
                release.item?.name.stringOrDefault(emptyReplacement),
                ApprovalPropertiesListItem.FieldType.TEXT
            )

            "risk" -> ApprovalPropertiesListItem(
                releaseMetaInfo.resolveReleaseFieldName("risk"),
                release.risk?.name.stringOrDefault(emptyReplacement),
                ApprovalPropertiesListItem.FieldType.TEXT
            )

            "site" -> ApprovalPropertiesListItem(
                releaseMetaInfo.resolveReleaseFieldName("site"),
                release.site?.name.stringOrDefault(emptyReplacement),
                ApprovalPropertiesListItem.FieldType.TEXT
            )

            "workflow" -> ApprovalPropertiesListItem(
                releaseMetaInfo.resolveReleaseFieldName("workflow"),
                release.workflow?.name.stringOrDefault(emptyReplacement),
                ApprovalPropertiesListItem.FieldType.TEXT
            )

            "category" -> ApprovalPropertiesListItem(
                releaseMetaInfo.resolveReleaseFieldName("category"),
                release.category?.name.stringOrDefault(emptyReplacement),
                ApprovalPropertiesListItem.FieldType.TEXT
            )

            "group" -> ApprovalPropertiesListItem(
                releaseMetaInfo.resolveReleaseFieldName("group"),
                release.group?.name.stringOrDefault(emptyReplacement),
                ApprovalPropertiesListItem.FieldType.TEXT
            )

            "release_manager" -> ApprovalPropertiesListItem(
                releaseMetaInfo.resolveReleaseFieldName("release_manager"),
                release.releaseManager?.name.stringOrDefault(
                    emptyReplacement
                ),
                ApprovalPropertiesListItem.FieldType.TEXT
            )

            "subcategory" -> ApprovalPropertiesListItem(
                releaseMetaInfo.resolveReleaseFieldName("subcategory"),
                release.subcategory?.name.stringOrDefault(emptyReplacement),
                ApprovalPropertiesListItem.FieldType.TEXT
            )

            "services" -> ApprovalPropertiesListItem(
                releaseMetaInfo.resolveReleaseFieldName("services"),
                release.services?.joinToString { service ->
                    service.name ?: ""
                }.stringOrDefault(emptyReplacement),
                ApprovalPropertiesListItem.FieldType.TEXT
            )

            "completed_time" -> ApprovalPropertiesListItem(
                releaseMetaInfo.resolveReleaseFieldName("completed_time"),
                release.completedTime?.displayValue.stringOrDefault(
                    emptyReplacement
                ),
                ApprovalPropertiesListItem.FieldType.TEXT
            )

            else -> null
        }
    }

    /**
     * Returns the human-readable display label for a purchase order metadata field.
     */
    fun getPurchaseOrderFieldLabel(key: String, purchaseOrderMetaInfo: PurchaseOrderMetaInfoResponse.MetaInfo): String {
        // Custom fields are looked up under fields["udf_fields"].fields by the name after the
        // prefix; a missing entry leaves currentMetaInfo null.
        if (key.startsWith("udf_fields.")) {
            val fieldName = key.removePrefix("udf_fields.")
            val udfValue = purchaseOrderMetaInfo.fields["udf_fields"]
            val udfMetaInfo = udfValue?.getJsonObjectOrNull("fields")
            val currentMetaInfo = if (udfValue != null && udfMetaInfo != null) {
                udfMetaInfo.getElementOrNull(fieldName)
            } else {
                null
            }
            // Custom cost fields get a sign from display_type. For example, udf_fields.udf_cost_1
            // with display_name "Freight" gives "+ Freight" for type ADD and "- Freight" for
            // SUBSTRACT, and any other type gives the bare label.
            return if (fieldName.startsWith("udf_cost")) {
                // Without a display_name, the label falls back to the whole key, prefix included.
                val fieldLabel = currentMetaInfo?.getStringOrNull("display_name") ?: key
                when (currentMetaInfo?.getStringOrNull("display_type")) {
                    "SUBSTRACT" -> {
                        "- $fieldLabel"
                    }

                    "ADD" -> {
                        "+ $fieldLabel"
                    }

                    else -> {
                        fieldLabel
                    }
                }
            } else {
                val fieldLabel = currentMetaInfo?.getStringOrNull("display_name")
                fieldLabel
                    ?: key
            }
        } else {
            // Built-in fields read display_name directly from fields[key], falling back to the
            // key.
            val fieldValue = purchaseOrderMetaInfo.fields[key]
            val fieldLabel = fieldValue?.getStringOrNull("display_name")
                ?: key
            // Known cost fields wrap the label in the minus, price-adjustment or plus string
            // resources; other keys return the label as it is.
            return when (key) {
                "discount" -> getString(
                    R.string.msg_minus_custom_cost,
                    fieldLabel
                )

                "price_adjustment" -> getString(
                    R.string.msg_price_adjustment_custom_cost,
                    fieldLabel
                )

                "additional_tax",
                "shipping_price",
                "sales_tax" -> getString(
                    R.string.msg_plus_custom_cost,
                    fieldLabel
                )

                else -> fieldLabel
            }
        }
    }

    /**
     * Returns the display value of a field from [PurchaseOrderDetailsResponse].
     */
    fun getValueForPurchaseOrderFields(
        fieldName: String,
        purchaseOrderDetailsResponse: PurchaseOrderDetailsResponse,
        udfFieldType: String
    ): String {
        // Custom fields are formatted according to udfFieldType; built-in fields go to
        // getPurchaseOrderValue.
        if (fieldName.startsWith("udf_fields.")) {

            val key = fieldName.removePrefix("udf_fields.")

            // Null when the order has no value under the key; every branch below treats a JSON
            // null the same way.
            val jsonElement: JsonElement? = purchaseOrderDetailsResponse.purchaseOrder.udfFields[key]

            val empty = getString(R.string.msg_approval_empty_property)

            return when (udfFieldType) {

                "Multi Select",
                "Check Box" -> {

                    // Multi Select and Check Box values must be JSON arrays of strings; ["A","B"]
                    // becomes "A,B", joined without spaces.
                    if (jsonElement != null && jsonElement !is JsonNull) {

                        val udfValue: ArrayList<String>? =
                            GsonBuilder().serializeNulls().create()
                                .fromJson(jsonElement.asJsonArray, object : TypeToken<ArrayList<String>>() {}.type)

                        udfValue?.joinToString(",").stringOrDefault(empty)
                    } else empty
                }

                "Datestamp",
                "Auto Number Field",
                "Date/Time Field" -> {

                    // Date-like fields show the element's display_value, and the never-set text
                    // when it is absent.
                    if (jsonElement != null && jsonElement !is JsonNull)

                        jsonElement.getStringOrNull("display_value")
                            .stringOrDefault(getString(R.string.msg_approval_never_description))

                    else getString(R.string.msg_approval_never_description)
                }

                "Currency" -> {

                    // Currency fields fill the currency format resource with the raw value and the
                    // symbol from PermissionHandler; an empty string shows the empty-property
                    // text.
                    if (jsonElement != null && jsonElement !is JsonNull) {
                        jsonElement.asString
                            ?.takeIf { it.isNotEmpty() }
                            ?.let { udfValue ->
                                String.format(
                                    getString(R.string.msg_approval_currency_value),
                                    udfValue, PermissionHandler.getDefaultCurrencySymbol()
                                )
                            } ?: empty
                    } else empty
                }

                "Percent" -> {

                    // Percent reuses the currency format, with "%" in place of the symbol.
                    if (jsonElement != null && jsonElement !is JsonNull) {
                        jsonElement.asString
                            ?.takeIf { it.isNotEmpty() }
                            ?.let { udfValue ->
                                String.format(
                                    getString(R.string.msg_approval_currency_value),
                                    udfValue.toString(), "%"
                                )
                            } ?: empty
                    } else empty
                }

                "Decision Box" -> {
                    // A missing or null Decision Box reads as no, rather than as the
                    // empty-property text.
                    if (jsonElement != null && jsonElement !is JsonNull) {
                        if (jsonElement.asBoolean) {
                            getString(R.string.msg_approval_default_yes)
                        } else {
                            getString(R.string.msg_approval_default_no)
                        }
                    } else getString(R.string.msg_approval_default_no)
                }

                else -> {

                    // Any other type shows the element's string form.
                    if (jsonElement != null && jsonElement !is JsonNull) jsonElement.asString ?: empty else empty
                }
            }

        } else {
            // Fields that getPurchaseOrderValue does not know come back as their own name, so
            // "vendor" shows "vendor"; only a known field with a null value gets the hyphen
            // string.
            return getPurchaseOrderValue(
                purchaseOrderDetailsResponse.purchaseOrder,
                fieldName
            ) ?: getString(R.string.msg_society_notifications_hyphen_string)
        }
    }

    fun getPurchaseOrderValue(
        purchaseOrder: PurchaseOrderDetailsResponse.PurchaseOrder,
        fieldName: String
    ): String? {
        // Names not listed fall to else and return the field name itself.
        return when (fieldName) {
            "owner" -> purchaseOrder.owner.name
            "gl_code" -> purchaseOrder.glCode?.name
            "place" -> purchaseOrder.place
            "terms" -> purchaseOrder.terms
            "remarks" -> purchaseOrder.remarks
            "requested_by" -> purchaseOrder.requestedBy.name
            "sign_authority" -> purchaseOrder.signAuthority
            "created_date" -> purchaseOrder.createdDate?.displayValue
            "cost_center" -> purchaseOrder.costCenter?.costCenterCode
            else -> fieldName
        }
    }

    /**
     * Fetches the release details and renders them into [approvalDetails] for display in the
     * release approval detail screen.
     */
    fun getReleaseDetails(requestOrChangeId: String) {
        // Runs in viewModelScope, so the load is cancelled when the view model is cleared; state
        // is published with postValue throughout.
        viewModelScope.launch {

            loadingState.postValue(NetworkState.RUNNING)

            try {

                // One token is fetched up front and shared by all three release requests.
                val oauthToken = getOAuthTokenFromIAM()

                // coroutineScope ties the two async tasks together: if either fails, the other is
                // cancelled and the exception reaches the catch below.
                coroutineScope {

                    val releaseMetainfoTask = async<ReleaseMetainfoResponse.MetaInfo> {
                        // A null meta info throws a NullPointerException here, which the catch
                        // turns into an error state like any failed request.
                        releaseMetaInfoRepository.getReleaseMetainfo()!!

                    }

                    val releaseDetailsTask = async<ReleaseDetailsResponse> {
                        getApiService().getReleaseDetails(
                            portalName,
                            requestOrChangeId,
                            oauthToken
                        )
                    }

                    // Both results are awaited before the template call, because that call needs
                    // the release's template id.
                    val releaseMetaInfo = releaseMetainfoTask.await()

                    val releaseDetailsResponse = releaseDetailsTask.await()

                    val releaseTemplateDetailsResponse =
                        getApiService().getReleaseTemplateDetails(
                            portalName,
                            requestOrChangeId,
                            releaseDetailsResponse.release.template.id,
                            oauthToken
                        )

                    // The first section has no title and holds only the template and workflow
                    // fields.
                    val approvalFieldProperties: ArrayList<ApprovalProperties> = arrayListOf()
                    val fieldList =
                        arrayListOf<ApprovalPropertiesListItem>()

                    getReleaseProperty(
                        "template",
                        releaseMetaInfo,
                        releaseDetailsResponse.release
                    )?.let {
                        fieldList.add(it)
                    }

                    getReleaseProperty(
                        "workflow",
                        releaseMetaInfo,
                        releaseDetailsResponse.release
                    )?.let {
                        fieldList.add(it)
                    }

                    approvalFieldProperties.add(
                        ApprovalProperties(
                            null,
                            fieldList
                        )
                    )

                    // Only the first layout not marked as a role layout is used; if there is none,
                    // only the header section is shown.
                    releaseTemplateDetailsResponse.releaseTemplate.layouts.firstOrNull { layout ->
                        !layout.isRoleLayout
                    }?.let { releaseDetailsLayout ->
                        releaseDetailsLayout.sections.forEach { releaseDetailsSection ->

                            val requestPropertyListItems =
                                arrayListOf<ApprovalPropertiesListItem>()

                            // Fields are resolved in layout order through getReleaseProperty, and
                            // names it does not know yield null and are skipped.
                            releaseDetailsSection.fields.forEach { field ->
                                getReleaseProperty(
                                    field.name,
                                    releaseMetaInfo,
                                    releaseDetailsResponse.release
                                )?.let {
                                    requestPropertyListItems.add(it)
                                }
                            }

                            // Sections whose fields are all unknown are dropped, and a section
                            // named "-1" gets no title.
                            if (requestPropertyListItems.isNotEmpty()) {
                                approvalFieldProperties.add(
                                    ApprovalProperties(
                                        if (releaseDetailsSection.name != "-1") releaseDetailsSection.name else null,
                                        requestPropertyListItems
                                    )
                                )
                            }
                        }
                    }

                    // Posted in this order, so the sections, then the release, then SUCCESS reach
                    // the main thread in sequence.
                    approvalDetails.postValue(approvalFieldProperties)
                    releaseDetails.postValue(releaseDetailsResponse.release)
                    loadingState.postValue(NetworkState.SUCCESS)
                }
            } catch (exception: Exception) {
                val errorMessageAndIsNetworkError =
                    getError(exception)

                val errorMessage = errorMessageAndIsNetworkError.first
                val isNetworkUnAvailableErrorThrown = errorMessageAndIsNetworkError.second

                // Any exception from the token, the three requests or the section building ends
                // here and becomes loadingState's error.
                loadingState.updateError(errorMessage, isNetworkUnAvailableErrorThrown)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // The forever observer must be removed by hand, because no lifecycle owner removes it.
        filterQuery.removeObserver(filterQueryObserver)
        with(disposables) {
            // clear disposes the pending subscriptions; dispose then marks the container so that
            // anything added later is disposed at once.
            clear()
            dispose()
        }
    }

    /**
     * Integer codes passed to ApprovalDetailsFunction and ApprovalApiCallFunction to select what
     * they do.
     */
    companion object {
        /** ApprovalDetailsFunction's mode that pairs a change with its template. */
        private const val CHANGE_WITH_TEMPLATE = 3

        /** ApprovalApiCallFunction's kind that delegates an approval. */
        private const val DELEGATE_APPROVAL = 0

        /** ApprovalDetailsFunction's mode that loads a purchase order's template and vendor. */
        private const val PURCHASE_ORDER_FOLLOW_UP = 1
        /**
         * Maps a display type name to a field type; any other name becomes TEXT.
         */
        fun String.toFieldType() = when (this) {
            "Email" -> ApprovalPropertiesListItem.FieldType.EMAIL
            "Phone" -> ApprovalPropertiesListItem.FieldType.PHONE
            "Url" -> ApprovalPropertiesListItem.FieldType.WEB_URL
            else -> ApprovalPropertiesListItem.FieldType.TEXT
        }

        /**
         * Looks up a field's display_type the same way getPurchaseOrderFieldLabel looks up labels,
         * and returns the key itself when the field or its type is missing.
         */
        fun resolveDisplayType(
            key: String,
            metaInfo: PurchaseOrderMetaInfoResponse.MetaInfo
        ): String {
            if (key.startsWith("udf_fields.")) {
                val fieldName = key.removePrefix("udf_fields.")
                val udfValue = metaInfo.fields["udf_fields"]
                val udfFields = udfValue?.getJsonObjectOrNull("fields")
                val fieldMetaInfo =
                    if (udfValue != null && udfFields != null) {
                        udfFields.getElementOrNull(fieldName)
                    } else null
                // For example, an unknown udf_fields.udf_x returns "udf_fields.udf_x", which would
                // take the plain string branch if passed to getValueForPurchaseOrderFields.
                return fieldMetaInfo?.getStringOrNull("display_type") ?: key
            }
            val fieldValue = metaInfo.fields[key] ?: return key
            return fieldValue.getStringOrNull("display_type") ?: key
        }

        /**
         * Returns the display_name of fields[key], or the key when the field or its name is
         * missing, so an unlisted "risk" stays "risk".
         */
        private fun ChangeMetaInfoResponse.MetaInfo.resolveChangeFieldName(key: String) =
            fields[key]?.getStringOrNull("display_name")
                ?: key

        private fun ReleaseMetainfoResponse.MetaInfo.resolveReleaseFieldName(key: String) =
            fields[key]?.getStringOrNull("display_name")
                ?: key
    }
}
