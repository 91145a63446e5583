/*
 * Backs a multi-select picker that pages through requesters, technicians, technician groups or
 * organization roles, with entityType choosing which. Each fetch gets a token from
 * getOauthTokenFromIAM, sends a JSON list_info body asking for 100 rows through apiService, and
 * passes the reply to handleResponse, which merges pages into entitiesLiveData and sets
 * networkStateLiveData. Typed queries go through searchSubject, which debounces them and reloads
 * from start index 1, while retry and the fetch methods with append true add later pages.
 * Organization roles take a separate path: their pages collect in orgRoles and filteredOrgRoles,
 * and buildOrgRoleTree turns them into a category, role and permission tree in roleTreeLiveData.
 * Ids in selectedEntities are left out of technician and group queries, and they decide which tree
 * nodes start expanded.
 */
package com.calvodex.sdp.ondemand.multi_select_roles

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.requests.details.share.RequestShareEntity
import com.calvodex.sdp.ondemand.requests.details.share.RequestShareEntityType
import com.calvodex.sdp.ondemand.requests.model.OrganizationRolesListResponse
import com.calvodex.sdp.ondemand.requests.model.OrganizationRolesListResponse.OrgRole
import com.calvodex.sdp.ondemand.requests.model.RequestShareRequestersListResponse
import com.calvodex.sdp.ondemand.requests.model.RequestShareTechnicianGroupsListResponse
import com.calvodex.sdp.ondemand.requests.model.RequestShareTechnicianListResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class MultiSelectRolesViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Holds the search stream and every fetch subscription, so onCleared can cancel requests still
     * in flight when the view model goes away.
     */
    val disposables = CompositeDisposable()
    /**
     * Query strings pushed here are subscribed to only by the stream built in init; nothing is
     * sent until 500 ms pass without a new value.
     */
    val searchSubject = PublishSubject.create<String>()
    /**
     * Built on first use rather than at construction, passing this view model as the
     * traffic-expired listener of the helper.
     */
    val apiService: ApiService by lazy {
        RdRestApiHelper(null).getApiService(trafficExpiredListener = this)
    }

    companion object {
        /**
         * Builds the technician search body, which matches on name or email and leaves out already
         * picked ids. For example, searchText "ann", startIndex 101 and ids ["5","9"] give
         * start_index 101, row_count 100, name and email_id "contains" "ann", and a neq value of
         * [{"id":"5"},{"id":"9"}]. An empty id list sends an empty neq array. An empty searchText
         * is still sent as a "contains" value.
         */
        fun buildSearchRequestBody(
            searchText: String, startIndex: Int, selectedEntityIds: ArrayList<String>
        ): String {
            val excludeItems = ArrayList<Map<String, String>>()

            // The "neq" child is sent with one {"id": ...} per selected id, so those entities are
            // left out of the results.
            selectedEntityIds.forEach {
                excludeItems.add(mapOf("id" to it))
            }
            // fields_required limits the reply to the four columns that handleResponse copies into
            // RequestShareEntity.
            val listInfo = mapOf(
                "row_count" to 100,
                "start_index" to startIndex,
                "fields_required" to arrayOf("id", "name", "email_id", "photo_url"),
                "search_criteria" to mapOf(
                    "field" to "name",
                    "condition" to "contains",
                    "value" to searchText,
                    "logical_operator" to "and",
                    "children" to arrayOf(
                        mapOf(
                            "field" to "email_id",
                            "condition" to "contains",
                            "value" to searchText,
                            "logical_operator" to "OR"
                        ),
                        mapOf(
                            "field" to "id",
                            "value" to excludeItems,
                            "condition" to "neq",
                            "logical_operator" to "and"
                        )
                    )
                )
            )
            val data = mapOf(
                "list_info" to listInfo
            )

            // Gson writes the nested maps and arrays as JSON objects and arrays. A new Gson
            // instance is made on each call.
            return Gson().toJson(data)
        }

        /**
         * Same paging and exclusion as buildSearchRequestBody, but it matches on name only and
         * asks for no fixed field list. fetchTechnicianGroups and the group branch of the search
         * stream use it.
         */
        fun buildCompactSearchRequestBody(
            searchText: String, startIndex: Int, selectedEntityIds: ArrayList<String>
        ): String {
            val excludeItems = ArrayList<Map<String, String>>()

            selectedEntityIds.forEach {
                excludeItems.add(mapOf("id" to it))
            }
            val listInfo = mapOf(
                "row_count" to 100,
                "start_index" to startIndex,
                "search_criteria" to mapOf(
                    "field" to "name",
                    "condition" to "contains",
                    "value" to searchText,
                    "children" to arrayOf(
                        mapOf(
                            "field" to "id",
                            "value" to excludeItems,
                            "condition" to "neq",
                            "logical_operator" to "and"
                        )
                    )
                )
            )
            val data = mapOf(
                "list_info" to listInfo
            )

            return Gson().toJson(data)
        }

        @JvmStatic
        fun handleResponse(
            viewModel: MultiSelectRolesViewModel, query: String, response: Any, append: Boolean
        ) {
            val networkStateLiveData = viewModel.networkStateLiveData
            val entitiesLiveData = viewModel.entitiesLiveData
            when (viewModel.entityType) {
                RequestShareEntityType.REQUESTERS -> {
                    if (response is RequestShareRequestersListResponse) {
                        // Stored for the list's paging logic. The value always reflects the most
                        // recent page handled.
                        viewModel.hasMoreRows = response.listInfo.hasMoreRows
                        val tempList = ArrayList<RequestShareEntity>()
                        // With append, the earlier pages come first and the new page is added
                        // after them. Without append, the new page replaces the list.
                        if (append) {
                            entitiesLiveData.value?.let { tempList.addAll(it) }
                        }

                        val requesters = ArrayList<RequestShareEntity>()
                        response.requesters.forEach {
                            requesters += RequestShareEntity(
                                it.id, it.name, it.emailId,
                                profileUrl = it.photoUrl, entityType = RequestShareEntityType.REQUESTERS
                            )
                        }
                        tempList.addAll(requesters)
                        // postValue delivers later on the main thread, so reading
                        // entitiesLiveData.value straight after this may still return the old
                        // list.
                        entitiesLiveData.postValue(tempList)
                        // The empty state shows only when the merged list is empty. An empty later
                        // page added to earlier items still counts as success.
                        if (tempList.isEmpty()) {
                            networkStateLiveData.postValue(
                                PaginationNetworkState.empty(
                                    R.drawable.ic_no_search_results,
                                    viewModel.getString(R.string.res_0x7f1305bf_ams_no_search_results)
                                )
                            )
                        } else {
                            networkStateLiveData.postValue(PaginationNetworkState.SUCCESS)
                            // isDataLoaded is set only by a first-page success, never by a later
                            // page.
                            if (!append) viewModel.isDataLoaded = true
                        }
                    }
                }
                RequestShareEntityType.TECHNICIANS -> {
                    if (response is RequestShareTechnicianListResponse) {
                        viewModel.hasMoreRows = response.listInfo.hasMoreRows
                        val allEntities = ArrayList<RequestShareEntity>()
                        // Adds a synthetic "all_technician" entry ahead of the real technicians.
                        // It is not counted by retry when it works out the next start index.
                        val allTechniciansItem = RequestShareEntity(
                            "all_technician",
                            viewModel.getString(R.string.res_0x7f130071_assets_assignee_allt),
                            entityType = RequestShareEntityType.TECHNICIANS
                        )
                        // The entry is kept when there is no query or when its localized label
                        // contains the query, ignoring case. A query that matches no part of the
                        // label drops it from the list.
                        if (query.isEmpty() || viewModel.getString(R.string.res_0x7f130071_assets_assignee_allt)
                                .contains(query, ignoreCase = true)
                        ) {
                            allEntities += allTechniciansItem
                        }
                        // Earlier pages already begin with the synthetic entry, so it is removed
                        // from the copy before the copy is added. Otherwise a second copy would
                        // appear. The removal depends on RequestShareEntity equality treating the
                        // fresh item as equal to the stored one.
                        if (append) {
                            val existingItems = entitiesLiveData.value ?: listOf()
                            val mutableExistingItems = ArrayList(existingItems)
                            mutableExistingItems.remove(allTechniciansItem)
                            allEntities += mutableExistingItems
                        }

                        val technicianItems = ArrayList<RequestShareEntity>()
                        response.technicians.forEach {
                            technicianItems += RequestShareEntity(
                                it.id, it.name, it.emailId,
                                profileUrl = it.photoUrl, entityType = RequestShareEntityType.TECHNICIANS
                            )
                        }
                        // Example: [All, t1..t100] plus a page t101..t200 with an empty query
                        // gives [All, t1..t200].
                        allEntities += technicianItems
                        entitiesLiveData.postValue(allEntities)
                        // Whenever the synthetic entry is present this list is not empty. The
                        // no-technician message therefore shows only when the query excludes that
                        // entry and the server returns no rows.
                        if (allEntities.isEmpty()) {
                            networkStateLiveData.postValue(
                                PaginationNetworkState.empty(
                                    R.drawable.ic_no_search_results,
                                    viewModel.getString(R.string.res_0x7f1305cc_ams_noitem_techsearch)
                                )
                            )
                        } else {
                            networkStateLiveData.postValue(PaginationNetworkState.SUCCESS)
                            if (!append) viewModel.isDataLoaded = true
                        }
                    }
                }
                RequestShareEntityType.TECHNICIAN_GROUPS -> {
                    if (response is RequestShareTechnicianGroupsListResponse) {
                        viewModel.hasMoreRows = response.listInfo.hasMoreRows
                        val tempList = ArrayList<RequestShareEntity>()
                        if (append) {
                            entitiesLiveData.value?.let { tempList.addAll(it) }
                        }

                        val technicianGroupItems = ArrayList<RequestShareEntity>()
                        response.groups.forEach {
                            // Group rows carry the site name and description instead of an email
                            // and photo, and they read it.site.name with no null handling.
                            technicianGroupItems += RequestShareEntity(
                                it.id, it.name, siteName = it.site.name,
                                description = it.description,
                                entityType = RequestShareEntityType.TECHNICIAN_GROUPS
                            )
                        }
                        tempList.addAll(technicianGroupItems)
                        entitiesLiveData.postValue(tempList)
                        if (tempList.isEmpty()) {
                            networkStateLiveData.postValue(
                                PaginationNetworkState.empty(
                                    R.drawable.ic_no_search_results,
                                    viewModel.getString(R.string.no_technician_groups)
                                )
                            )
                        } else {
                            networkStateLiveData.postValue(PaginationNetworkState.SUCCESS)
                            if (!append) viewModel.isDataLoaded = true
                        }
                    }
                }
                // Organization roles never reach this method. fetchOrganizationRoles builds a tree
                // for them instead of a flat list.
                RequestShareEntityType.ORG_ROLES -> {
                }
                // ROLE and GROUPS are rows of the share summary, not tabs of this picker.
                else -> {}
            }
        }
    }

    /**
     * Carries the running, load-more, success, empty and error states for the list and the role
     * tree.
     */
    val networkStateLiveData = MutableLiveData<PaginationNetworkState>()

    val entitiesLiveData = MutableLiveData<List<RequestShareEntity>>()
    /**
     * The ids in this list are excluded from technician and group requests. Its ORG_ROLES entries
     * are compared by category id and xpath in buildOrgRoleTree. Requester requests do not read
     * it.
     */
    val selectedEntities = ArrayList<RequestShareEntity>()

    /**
     * retry reads this and treats null as an empty query.
     */
    var searchText: String? = null
    var lastSearchText: String? = null
    /**
     * Becomes true after the first successful first-page load of any entity type.
     */
    var isDataLoaded = false
    var hasMoreRows = false
    /**
     * It is read when each search emission arrives, not when the stream is built. Changing it
     * affects the next query, retry, and how handleResponse reads replies.
     */
    var entityType = RequestShareEntityType.TECHNICIANS
    lateinit var requestId: String
    var shareId: String? = null

    /** The footer's retry: loads the next page of the current type again, with the last query. */
    fun retry() {
        val query = searchText ?: ""
        // The next start index is the count of real rows plus one, leaving out the synthetic
        // "all_technician" entry. For example, [All, t1..t200] gives 201. Org roles use
        // filteredOrgRoles.size + 1 instead.
        val next = (entitiesLiveData.value?.count { it.entityId != "all_technician" } ?: 0) + 1
        when (entityType) {
            RequestShareEntityType.REQUESTERS -> fetchRequesters(query, next, true)
            RequestShareEntityType.TECHNICIANS -> fetchTechnicians(query, next, true)
            RequestShareEntityType.TECHNICIAN_GROUPS -> fetchTechnicianGroups(query, next, true)
            else -> fetchOrganizationRoles(query, filteredOrgRoles.size + 1, true)
        }
    }

    init {
        // debounce waits 500 ms of quiet, and distinctUntilChanged skips a query equal to the
        // previous one. The filter drops queries while ORG_ROLES is active, because role search is
        // done locally by buildOrgRoleTree.
        disposables.add(searchSubject
            .debounce(500L, TimeUnit.MILLISECONDS)
            .distinctUntilChanged()
            .filter { entityType != RequestShareEntityType.ORG_ROLES }
            .switchMapSingle { query ->
                when (entityType) {
                    RequestShareEntityType.REQUESTERS -> {
                        // flatMap<Any> widens every branch to a common type, and handleResponse
                        // then checks the real class. The requester search sorts by name and,
                        // unlike the other two branches, sends no excluded ids.
                        getOauthTokenFromIAM().flatMap<Any> {
                            val inputData = Gson().toJson(
                                mapOf(
                                    "list_info" to mapOf(
                                        "row_count" to 100,
                                        "start_index" to 1,
                                        "sort_field" to "name",
                                        "search_criteria" to mapOf(
                                            "field" to "name",
                                            "condition" to "contains",
                                            "value" to query
                                        )
                                    )
                                )
                            )
                            apiService.getRequestShareRequestersList(it, inputData)
                        }
                    }
                    RequestShareEntityType.TECHNICIANS -> {
                        getOauthTokenFromIAM().flatMap<Any> {
                            val selectedEntityIds = ArrayList(selectedEntities.map { entity -> entity.entityId })
                            apiService.getRequestShareTechniciansList(
                                it, buildSearchRequestBody(query, 1, selectedEntityIds)
                            )
                        }
                    }
                    RequestShareEntityType.TECHNICIAN_GROUPS -> {
                        getOauthTokenFromIAM().flatMap<Any> {
                            val selectedEntityIds = ArrayList(selectedEntities.map { entity -> entity.entityId })
                            apiService.getRequestShareTechnicianGroupsList(
                                it, buildCompactSearchRequestBody(query, 1, selectedEntityIds)
                            )
                        }
                    }
                    // Unreachable while the filter above removes ORG_ROLES. It gives the when a
                    // Single for every enum value.
                    RequestShareEntityType.ORG_ROLES -> Single.never()
                    else -> Single.never()
                }.doOnSuccess { response ->
                    handleResponse(this@MultiSelectRolesViewModel, query, response, false)
                }.onErrorReturn { it }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                if (result is Throwable) {
                    // The error is reported as a first-page failure, matching the search having
                    // replaced the list.
                    val error = getError(result)
                    updateError(networkStateLiveData, false, error.first, error.second)
                }
            })

    }

    /**
     * Loads one page of requesters starting at startIndex. With append true the page is added to
     * the current list; with append false it replaces it.
     */
    fun fetchRequesters(searchQuery: String, startIndex: Int, append: Boolean) {
        // When this returns true, no state is set here and no request is made.
        if (isNetworkUnAvailableErrorThrown(networkStateLiveData, append)) return

        // This uses setValue, not postValue, so the method must be called on the main thread.
        networkStateLiveData.value = if (append) PaginationNetworkState.LOADMORE else PaginationNetworkState.RUNNING

        getOauthTokenFromIAM().flatMap {
            val listInfo = mutableMapOf<String, Any>(
                "row_count" to 100,
                "start_index" to startIndex
            )
            // search_criteria is added only for a non-empty query, so an empty query asks for an
            // unfiltered page. This criterion passes the query in a "values" array, while the
            // search stream uses "value".
            if (searchQuery.isNotEmpty()) {
                listInfo["search_criteria"] = mapOf(
                    "field" to "name",
                    "values" to arrayOf(searchQuery),
                    "condition" to "contains"
                )
            }
            apiService.getRequestShareRequestersList(it, Gson().toJson(mapOf("list_info" to listInfo)))
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object :
                DisposableSingleObserver<RequestShareRequestersListResponse>() {
                override fun onError(e: Throwable) {
                    val error = getError(e)
                    updateError(networkStateLiveData, append, error.first, error.second)
                }

                override fun onSuccess(response: RequestShareRequestersListResponse) {
                    handleResponse(this@MultiSelectRolesViewModel, searchQuery, response, append)
                }
            })
            .let { disposables.add(it) }
    }

    /**
     * Loads one page of technicians. Selected ids are excluded even when the query is empty,
     * because buildSearchRequestBody always adds the neq clause.
     */
    fun fetchTechnicians(searchQuery: String, startIndex: Int, append: Boolean) {
        if (isNetworkUnAvailableErrorThrown(networkStateLiveData, append)) return

        networkStateLiveData.value = if (append) PaginationNetworkState.LOADMORE else PaginationNetworkState.RUNNING

        getOauthTokenFromIAM().flatMap {
            // The ids are read when the token arrives, so selections made before then are included
            // in the request.
            val selectedEntityIds = ArrayList(selectedEntities.map { entity -> entity.entityId })
            apiService.getRequestShareTechniciansList(
                it, buildSearchRequestBody(searchQuery, startIndex, selectedEntityIds)
            )
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<RequestShareTechnicianListResponse>() {
                override fun onError(e: Throwable) {
                    val error = getError(e)
                    updateError(networkStateLiveData, append, error.first, error.second)
                }

                override fun onSuccess(response: RequestShareTechnicianListResponse) {
                    handleResponse(this@MultiSelectRolesViewModel, searchQuery, response, append)
                }
            })
            .let { disposables.add(it) }
    }

    /**
     * Loads one page of technician groups with the name-only body from
     * buildCompactSearchRequestBody.
     */
    fun fetchTechnicianGroups(searchQuery: String, startIndex: Int, append: Boolean) {
        if (isNetworkUnAvailableErrorThrown(networkStateLiveData, append)) return

        networkStateLiveData.value = if (append) PaginationNetworkState.LOADMORE else PaginationNetworkState.RUNNING

        getOauthTokenFromIAM().flatMap {
            val selectedEntityIds = ArrayList(selectedEntities.map { entity -> entity.entityId })
            apiService.getRequestShareTechnicianGroupsList(
                it, buildCompactSearchRequestBody(searchQuery, startIndex, selectedEntityIds)
            )
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<RequestShareTechnicianGroupsListResponse>() {
                override fun onError(e: Throwable) {
                    val error = getError(e)
                    updateError(networkStateLiveData, append, error.first, error.second)
                }

                override fun onSuccess(response: RequestShareTechnicianGroupsListResponse) {
                    handleResponse(this@MultiSelectRolesViewModel, searchQuery, response, append)
                }
            })
            .let { disposables.add(it) }
    }

    /**
     * orgRoles and filteredOrgRoles are filled with the same rows in the shown code. retry uses
     * the size of filteredOrgRoles to work out the next start index.
     */
    val orgRoles = arrayListOf<OrgRole>()
    val filteredOrgRoles = arrayListOf<OrgRole>()
    /**
     * Null means no role matched. buildOrgRoleTree sets it together with the empty network state.
     */
    val roleTreeLiveData = MutableLiveData<ShareRoleTreeNode?>()

    /**
     * Sends no search criteria, so the server returns every role page by page. searchQuery is
     * applied locally when the tree is built.
     */
    fun fetchOrganizationRoles(searchQuery: String, startIndex: Int, append: Boolean) {
        if (isNetworkUnAvailableErrorThrown(networkStateLiveData, append)) return

        networkStateLiveData.value = if (append) PaginationNetworkState.LOADMORE else PaginationNetworkState.RUNNING
        getOauthTokenFromIAM().flatMap {
            val inputData = Gson().toJson(
                mapOf(
                    "list_info" to mapOf(
                        "row_count" to 100,
                        "start_index" to startIndex
                    )
                )
            )
            apiService.getOrganizationRolesList(it, inputData)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<OrganizationRolesListResponse>() {
                override fun onError(e: Throwable) {
                    val error = getError(e)
                    updateError(networkStateLiveData, append, error.first, error.second)
                }

                override fun onSuccess(response: OrganizationRolesListResponse) {
                    // Set before the tree is built, so paging logic sees the new flag by the time
                    // the tree is posted.
                    hasMoreRows = response.listInfo.hasMoreRows

                    // A later page is added to both lists and the whole tree is rebuilt from all
                    // rows so far. A first page clears both lists first and sets isDataLoaded.
                    if (append) {
                        orgRoles.addAll(response.orgRoles)
                        filteredOrgRoles.addAll(response.orgRoles)
                        buildOrgRoleTree(searchQuery, filteredOrgRoles)
                    } else {
                        isDataLoaded = true
                        orgRoles.clear()
                        orgRoles.addAll(response.orgRoles)
                        filteredOrgRoles.clear()
                        filteredOrgRoles.addAll(response.orgRoles)
                        buildOrgRoleTree(searchQuery, filteredOrgRoles)
                    }
                }

            })
            .let { disposables.add(it) }
    }

    /**
     * Builds a fresh tree every call from all rows passed in, then posts it along with SUCCESS.
     * Roles with no paths or with exactly one path are added through addRole. Roles with several
     * paths are built by hand as a category node, a role node and one node for each path.
     */
    fun buildOrgRoleTree(searchQuery: String, orgRolesList: ArrayList<OrgRole>) {
        val filteredList = if (searchQuery.isEmpty()) orgRolesList else orgRolesList.filter { role ->
            val name = role.name
            // Roles with zero or several paths are matched on the role name. A role with exactly
            // one path is matched on that path's displayName, because that is the label its node
            // shows.
            if (role.paths.isNullOrEmpty() || role.paths.size != 1) name.contains(searchQuery, true) else
                role.paths[0].displayName.contains(searchQuery, true)
        }
        // With no match, the empty state is shown and the tree is set to null, so any earlier tree
        // is cleared.
        if (filteredList.isEmpty()) {
            networkStateLiveData.value =
                PaginationNetworkState.empty(R.drawable.ic_no_search_results, getString(R.string.no_roles))
            roleTreeLiveData.value = null
            return
        }
        val selectedOrgRoles = selectedEntities.filter { it.entityType == RequestShareEntityType.ORG_ROLES }
        val root = ShareRoleTreeNode("root", "root", null)
        root.expanded = false
        filteredList.forEach { orgRole ->
            val categoryId = orgRole.orgRoleCategory.id
            val categoryName = orgRole.orgRoleCategory.name
            // A category starts expanded only when no selected org role has its category id. It
            // also starts expanded when nothing is selected.
            val shouldExpandRole = selectedOrgRoles.isEmpty() ||
                    selectedOrgRoles.none { entity -> entity.orgRoleCategoryId == categoryId }
            val roleId = orgRole.id
            val roleName = orgRole.name
            if (orgRole.paths.isNullOrEmpty()) {
                // A role with no paths is keyed by its associated column name with the prefix
                // "orgroles.".
                val associatedColumnName = "orgroles.${orgRole.associatedColumnName}"
                val data =
                    OrgRoleInfo(roleName, null, associatedColumnName, categoryId, categoryName, orgRole.description)
                root.addRole(categoryId, categoryName, roleId, roleName, data, shouldExpandRole)
            } else if (orgRole.paths.size == 1) {
                val path = orgRole.paths[0]
                val permissionContext = path.context
                val permissionName = path.displayName
                val data =
                    OrgRoleInfo(
                        permissionName, permissionContext, path.xpath,
                        categoryId, categoryName, orgRole.description
                    )
                // The single path's displayName is used as the label in place of the role name.
                root.addRole(categoryId, categoryName, roleId, permissionName, data, shouldExpandRole)
            } else {
                orgRole.paths.forEach { permission ->
                    val permissionContext = permission.context
                    val permissionName = permission.displayName
                    val xpath = permission.xpath
                    val data =
                        OrgRoleInfo(
                            permissionName, permissionContext, xpath, categoryId,
                            categoryName, orgRole.description
                        )

                    // Despite its name, this is true when no selected role has this path's xpath.
                    // A false value collapses the role and path nodes below.
                    val containsXpath =
                        selectedOrgRoles.isEmpty() || selectedOrgRoles.none { it.entityId == xpath }

                    // Category and role nodes are reused by id, so a role with paths p1 and p2
                    // makes category C and role R on p1. It then only adds p2 under the same R.
                    val categoryNodeIndex = ShareRoleTreeNode.indexOfId(categoryId, root.children)

                    val categoryNode = if (categoryNodeIndex == -1) {
                        ShareRoleTreeNode(categoryId, categoryName, null)
                    } else root.children[categoryNodeIndex]

                    // Tree levels are marked by type: 1 for category nodes, 2 for role nodes, and
                    // 3 for path nodes.
                    categoryNode.type = 1
                    categoryNode.updateExpandedState(shouldExpandRole)

                    // Reused nodes are already attached, so only a newly made node is added to
                    // root here.
                    if (!root.children.contains(categoryNode)) root.children.add(categoryNode)


                    val roleNodeIndex = ShareRoleTreeNode.indexOfId(roleId, categoryNode.children)
                    val roleNode = if (roleNodeIndex == -1) {
                        ShareRoleTreeNode(roleId, roleName, null)
                    } else categoryNode.children[roleNodeIndex]

                    roleNode.type = 2
                    // The role node is collapsed if it is expanded and a selected entity has this
                    // path's xpath. It is never expanded again on a later path.
                    if (roleNode.expanded && !containsXpath) roleNode.expanded = false

                    if (!categoryNode.children.contains(roleNode)) categoryNode.children.add(roleNode)


                    // The path node uses permissionContext as both id and label, and its data
                    // carries the displayName and xpath.
                    val node = ShareRoleTreeNode(permissionContext, permissionContext, data)
                    node.type = 3
                    if (node.expanded && !containsXpath) node.expanded = false

                    // Path nodes are always added and not looked up, so two paths with the same
                    // context give two children.
                    roleNode.children.add(node)

                }
            }
        }
        // The tree is posted before SUCCESS, so an observer of the state already finds the new
        // tree.
        roleTreeLiveData.value = root
        networkStateLiveData.value = PaginationNetworkState.SUCCESS
    }

    override fun onCleared() {
        super.onCleared()
        // clear disposes every subscription held, and dispose then makes any later add be disposed
        // at once.
        disposables.clear()
        disposables.dispose()
    }
}
