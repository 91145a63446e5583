/*
 * Backs the assign-technician screen: it loads paged group and technician lists for a site, checks
 * whether a chosen technician is in a chosen group, and sends the final assignment. Each call
 * first gets an OAuth token through getOauthTokenFromIAM, runs the request on the io scheduler and
 * delivers the result on the main thread. Each call also adds its disposable to one
 * CompositeDisposable, which onCleared disposes. Results flow through shared handlers
 * (handleGroupListResponse, handleTechnicianListResponse and their error twins) into LiveData
 * fields the UI watches; the observer classes in this package also call these handlers. requestId
 * must be set before assignRequest, and selectedGroupName before a technician search.
 */
package com.calvodex.sdp.ondemand.requests.assigntechnician.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.google.gson.GsonBuilder
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.SDPSiteObject
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.requests.assigntechnician.model.GroupListResponse
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.requests.model.TechnicianListResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.Constants
import com.calvodex.sdp.ondemand.utils.NullableSingleLiveEvent
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import imageloader.LazyValueProvider
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.io.InterruptedIOException
import java.util.concurrent.TimeUnit

class AssignTechnicianViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Groups shown in the picker; each response rebuilds the whole list and replaces it.
     */
    val groupList = MutableLiveData<List<RequestListResponse.Request.Group>>()
    val groupState = MutableLiveData<PaginationNetworkState>()
    val technicianState = MutableLiveData<PaginationNetworkState>()
    val assignState = SingleLiveEvent<NetworkState>()
    val toastMessage = SingleLiveEvent<String>()

    val lazyValue by lazy(LazyValueProvider(4))
    /**
     * Holds technician entries typed as Any; a load-more page is appended to the current contents,
     * and any other page replaces them.
     */
    val technicianList = MutableLiveData<MutableList<Any>>()

    /**
     * Read by assignRequest and requestId(); in Kotlin, reading it before it is set throws
     * UninitializedPropertyAccessException.
     */
    lateinit var requestId: String

    /**
     * When null, technician queries fall back to the signed-in user's site, while group queries
     * send a null site id.
     */
    var site: SDPSiteObject? = null
    var sdpObject: SDPObjectFaFr? = null
    /**
     * Cleared by checkIsSelectedTechnicianBelongToThisGroup when the technician turns out not to
     * be in the group.
     */
    var selectedTechnicianId: String? = null
    /**
     * Read with !! by the technician search pipeline in init.
     */
    var selectedGroupName: String? = null
    var isSearching = false

    var hasMoreGroups = false
    var hasMoreTechnicians = false

    /**
     * The UI pushes group search text here; init turns it into at most one request after 500 ms
     * without new text, and skips text equal to the previous value.
     */
    val groupSearchSubject = PublishSubject.create<String>()
    private val technicianSearchSubject = PublishSubject.create<String>()
    private val disposables = CompositeDisposable()
    /**
     * Built on first use; it receives portalName through a lambda rather than as a fixed value.
     */
    private val assignRequestDataProvider by lazy { AssignRequestDataProvider { portalName } }

    /**
     * Set by GroupBelongsToSiteObserver to the first group of its response, or to null when there
     * is none.
     */
    val belongingGroup = SingleLiveEvent<Any>()
    /**
     * Fired when the chosen technician is not in the chosen group.
     */
    val noTechnicianEvent = NullableSingleLiveEvent<Any>()

    init {
        // Both outer streams subscribe on io and observe on main, and each subscription is kept in
        // disposables so that onCleared ends it.
        groupSearchSubject
            .debounce(500, TimeUnit.MILLISECONDS)
            .distinctUntilChanged()
            .filter { it != null }
            .switchMapSingle { searchText ->
                // The request is handled by its own observer; the outer stream only drives it.
                Single.just(
                    requestWithToken(buildGroupListJson(0, searchText))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(GroupSearchObserver(this, searchText))
                        .also { disposables.add(it) }
                )
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { }
            .also { disposables.add(it) }

        // Has the same shape as the group search, but each emission fetches the technicians of
        // selectedGroupName, using the text as the query. TechnicianListObserver gets false here,
        // so the result replaces technicianList.
        technicianSearchSubject
            .debounce(500, TimeUnit.MILLISECONDS)
            .distinctUntilChanged()
            .switchMapSingle { searchQuery ->
                Single.just(
                    getOauthTokenFromIAM()
                        .flatMap { oauthToken ->
                            assignRequestDataProvider.getTechnicianListInSelectedGroupWithToken(
                                oauthToken,
                                site?.id ?: appDelegate.userDetails!!.site.id,
                                selectedGroupName!!,
                                searchQuery
                            )
                        }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(TechnicianListObserver(this, false))
                        .also { disposables.add(it) }
                )
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { }
            .also { disposables.add(it) }
    }

    /**
     * Asks for technicians that match both the group and the technician id. An empty answer means
     * the technician is outside the group, so the selection is cleared and noTechnicianEvent
     * fires. A non-empty answer changes nothing, and errors only post a toast.
     */
    fun checkIsSelectedTechnicianBelongToThisGroup(
        siteId: String?,
        selectedGroupName: String?,
        selectedTechnicianId: String
    ) {
        // When the helper reports no network (with toastMessage to report through), no request is
        // made.
        if (isNetworkUnAvailableErrorThrown(toastMessage))
            return
        getOauthTokenFromIAM()
            .flatMap {
                assignRequestDataProvider.checkSelectedTechnicianBelongToSelectedGroupWithToken(
                    it,
                    siteId,
                    selectedGroupName,
                    selectedTechnicianId
                )

            }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<TechnicianListResponse>() {
                override fun onError(e: Throwable) {
                    toastMessage.postValue(getError(e).first)
                }

                override fun onSuccess(response: TechnicianListResponse) {
                    if (response.technician.isEmpty()) {
                        this@AssignTechnicianViewModel.selectedTechnicianId = null
                        noTechnicianEvent.sendEvent()
                    }
                }
            }).also { disposables.add(it) }

    }


    /**
     * Loads one page of all groups of the site; isLoadMore chooses LOADMORE over RUNNING and makes
     * the page append.
     */
    fun getGroupList(pageIndex: Int, isLoadMore: Boolean) {
        if (isNetworkUnAvailableErrorThrown(groupState, isLoadMore))
            return
        if (isLoadMore)
            groupState.value = PaginationNetworkState.LOADMORE
        else
            groupState.value = PaginationNetworkState.RUNNING

        // The search text is empty, so handleGroupListResponse puts the NO_TECHNICIAN_GROUP entry
        // in the list.
        requestWithToken(buildGroupListJson(pageIndex, ""))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<GroupListResponse>() {
                override fun onError(e: Throwable) {
                    handleGroupListError(e, isLoadMore)
                }

                override fun onSuccess(groupListResponse: GroupListResponse) {
                    handleGroupListResponse(groupListResponse, "", isLoadMore)
                }
            }).also { disposables.add(it) }
    }


    /**
     * A page of groups whose name is like searchText; a pageIndex above 1 is a load-more that
     * appends, like getGroupList with isLoadMore.
     */
    fun searchGroupList(pageIndex: Int, searchText: String) {
        // Example: pageIndex 1 starts a fresh search with running(), while pageIndex 2 appends its
        // results to groupList.
        val isLoadMore = pageIndex > 1
        if (isNetworkUnAvailableErrorThrown(groupState, isLoadMore))
            return
        groupState.value = if (isLoadMore) PaginationNetworkState.LOADMORE else PaginationNetworkState.running()

        requestWithToken(buildGroupListJson(pageIndex, searchText))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<GroupListResponse>() {
                override fun onError(e: Throwable) {
                    handleGroupListError(e, isLoadMore)
                }

                override fun onSuccess(groupListResponse: GroupListResponse) {
                    handleGroupListResponse(groupListResponse, searchText, isLoadMore)
                }
            }).also { disposables.add(it) }
    }

    /**
     * Example: pageIndex 51 with "net" asks for 50 groups from start_index 51, sorted by name
     * ascending, in the site and with a name like "net". start_index takes pageIndex as given, and
     * a null site id is sent as [null] in values.
     */
    internal fun buildGroupListJson(pageIndex: Int, searchText: String): String = GsonBuilder().serializeNulls().create().toJson(
        mapOf(
            "list_info" to mapOf(
                "start_index" to pageIndex,
                "row_count" to 50,
                "sort_order" to "asc",
                "sort_field" to "name",
                "search_criteria" to mapOf(
                    "field" to "site",
                    "condition" to "is",
                    "values" to arrayOf(site?.id),
                    "children" to arrayOf(
                        mapOf(
                            "field" to "name",
                            "condition" to "like",
                            "values" to arrayOf(searchText),
                            "logical_operator" to "and"
                        )
                    )
                )
            )
        )
    )

    /**
     * The group-list call starts only after the token Single emits, and it receives that token.
     */
    internal fun requestWithToken(json: String): Single<GroupListResponse> {
        return getOauthTokenFromIAM()
            .flatMap {
                assignRequestDataProvider.getGroupListWithToken(
                    it,
                    json
                )
            }

    }

    fun handleGroupListError(error: Throwable, isLoadMore: Boolean) {
        // An InterruptedIOException, which includes socket timeouts, ends loading as SUCCESS and
        // keeps the current list, so no error state is shown.
        val isTimeOutError = error is InterruptedIOException
        if (isTimeOutError) {
            groupState.value = PaginationNetworkState.SUCCESS
            return
        }
        val (errorMessage, errorCodeSDP) = getError(error)
        groupState.updateError(isLoadMore, errorMessage, errorCodeSDP)
    }

    fun handleTechnicianListError(error: Throwable, isLoadMore: Boolean) {
        // Applies the same timeout rule as handleGroupListError to technicianState.
        val isTimeOutError = error is InterruptedIOException
        if (isTimeOutError) {
            technicianState.value = PaginationNetworkState.SUCCESS
            return
        }
        val (errorMessage, errorCodeSDP) = getError(error)
        technicianState.updateError(isLoadMore, errorMessage, errorCodeSDP)
    }

    /**
     * Starts from the previous list on load-more, adds this page, then sets groupState to empty or
     * SUCCESS and stores the result in groupList.
     */
    fun handleGroupListResponse(
        response: GroupListResponse,
        searchText: String,
        isLoadMore: Boolean
    ) {
        val resultList = ArrayList<RequestListResponse.Request.Group>()
        hasMoreGroups = !response.listInfo.hasMoreRows
        if (isLoadMore)
            groupList.value?.let { resultList.addAll(it) }

        // Without search text the NO_TECHNICIAN_GROUP entry leads the list, and the check on the
        // first element stops a load-more from adding it twice. Example: page 1 gives
        // [NO_TECHNICIAN_GROUP, g1..g50]; page 2 starts from that list, finds the entry at index 0
        // and only appends g51 onward.
        if (searchText == "") {
            if (resultList.getOrNull(0) != Constants.NO_TECHNICIAN_GROUP)
                resultList.add(Constants.NO_TECHNICIAN_GROUP)
        }
        resultList.addAll(response.group)

        // The text of the empty state depends on whether a search was active.
        if (resultList.isEmpty())
            groupState.value = PaginationNetworkState.empty(
                R.drawable.ic_no_bg_items,
                getString(
                    if (searchText.isEmpty()) {
                        R.string.no_groups_found
                    } else {
                        R.string.no_groups_found_in_search
                    }

                )
            )
        else
            groupState.value = PaginationNetworkState.SUCCESS
        // groupList is set after groupState, so observers see the new state before the new list.
        groupList.value = resultList
    }

    /**
     * Works like handleGroupListResponse, but there is no leading special entry and only one
     * empty-state message.
     */
    fun handleTechnicianListResponse(response: TechnicianListResponse, isLoadMore: Boolean) {
        hasMoreTechnicians = !response.listInfo.hasMoreRows
        val resultList = ArrayList<Any>()
        if (isLoadMore) {
            technicianList.value?.let {
                resultList.addAll(it)
            }
        }

        resultList.addAll(response.technician)

        technicianState.value = if (resultList.isEmpty()) {
            PaginationNetworkState.empty(
                R.drawable.ic_no_bg_items,
                getString(R.string.no_technicians_found)
            )
        } else {
            PaginationNetworkState.SUCCESS
        }
        technicianList.value = resultList
    }

    /**
     * clear disposes the tracked calls, then dispose stops the container so that any disposable
     * added later is disposed at once.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
        disposables.dispose()
    }

    /** What the assign dialog has chosen so far; "-1" as group id means no group. */
    var selectedGroup: SDPObjectFaFr? = null
    var selectedTechnician: RequestListResponse.Request.Technician? = null
    var selectedSite: SDPObjectFaFr? = null

    fun requestId(): String = requestId

    /**
     * A page of the technicians of the named group (no name: the site's technicians without a
     * group) whose name is like searchQuery; a load-more page is appended.
     */
    fun getTechnicians(groupName: String?, startIndex: Int, searchQuery: String, isLoadMore: Boolean) {
        if (isNetworkUnAvailableErrorThrown(technicianState, isLoadMore))
            return
        technicianState.value = if (isLoadMore) PaginationNetworkState.LOADMORE else PaginationNetworkState.running()
        getOauthTokenFromIAM()
            .flatMap {
                // If site is null this uses the signed-in user's site. If userDetails is also
                // missing, the !! throws inside flatMap and the error reaches
                // TechnicianListObserver.onError.
                assignRequestDataProvider.getTechnicianListInSelectedGroupWithToken(
                    it,
                    site?.id ?: appDelegate.userDetails!!.site.id,
                    groupName,
                    searchQuery,
                    startIndex
                )
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(TechnicianListObserver(this, isLoadMore))
            .also { disposables.add(it) }
    }

    /**
     * Assigns the request to the chosen group and technician (either may be none); the site is
     * sent too when the template has a site field.
     */
    fun assignRequest(showSite: Boolean) {
        if (isNetworkUnAvailableErrorThrown(assignState))
            return
        assignState.value = NetworkState.RUNNING
        // A group id of "-1" sends no group. Example: group "-1", technician "7" and showSite
        // false give {"request":{"group":null,"technician":{"id":"7"}}}, because serializeNulls
        // keeps the null key instead of dropping it.
        val group = selectedGroup?.id?.takeIf { it != "-1" }?.let { mapOf("id" to it) }
        val technician = selectedTechnician?.id?.let { mapOf("id" to it) }
        val request = mutableMapOf<String, Any?>("group" to group, "technician" to technician)
        // The site key is present only when showSite is true; in that case a missing site is sent
        // as null.
        if (showSite) {
            request["site"] = selectedSite?.id?.let { mapOf("id" to it) }
        }
        val inputData = GsonBuilder().serializeNulls().create().toJson(mapOf("request" to request))
        getOauthTokenFromIAM()
            .flatMap { apiService.assignRequestTechnician(portalName, requestId, inputData, it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(AssignRequestObserver(this))
            .also { disposables.add(it) }
    }

    /**
     * Created on first use by assignRequest.
     */
    val apiService by lazy { com.calvodex.sdp.ondemand.apiservice.ApiService() }
}
