/*
 * Fetches the request list view filters and, for technician users, their groups and request tags.
 * It then shapes them into two results: a flat list of selectable filter items and a list of
 * categorised filter sections. getListViewFiltersApi pages through the view filter endpoint, while
 * getRequestFilters runs it alongside the group and tag calls in one coroutineScope, awaits all
 * three and builds both lists. The section order is fixed: favorites, groups, public views, my
 * views, shared requests, tags, then trash.
 */
package com.calvodex.sdp.ondemand.filters.domain

import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.filters.model.FilterUiModel.SDPFilterCategoryItem
import com.calvodex.sdp.ondemand.filters.model.FilterUiModel.SDPFilterItem
import com.calvodex.sdp.ondemand.filters.model.FilterWrapper
import com.calvodex.sdp.ondemand.filters.model.ListViewFiltersResponse
import com.calvodex.sdp.ondemand.filters.model.TechnicianResponse
import com.calvodex.sdp.ondemand.filters.model.TechnicianResponse.Technician.Group
import com.calvodex.sdp.ondemand.filters.util.FilterCategory
import com.calvodex.sdp.ondemand.filters.util.FiltersInputDataUtil
import com.calvodex.sdp.ondemand.requests.details.RequestTagsListResponse
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

object RequestFiltersApiHandler {

    suspend fun getListViewFiltersApi(service : ApiService, authToken : String, portalName : String, inputData : String) : ArrayList<ListViewFiltersResponse.ViewFilters> {
        val tempList = ArrayList<ListViewFiltersResponse.ViewFilters>()

        // The first request passes 1 as the first argument; later requests pass the count
        // collected so far plus one, so a first page of 100 views makes the next call use 101.
        val resp = service.getListViewFilters(portalName, FiltersInputDataUtil.buildListRequestJson(1, inputData, null), authToken)
        var hasMoreRow = resp.listInfo.hasMoreRows
        // A null page list adds nothing, but hasMoreRows from the same response still decides
        // whether another page is requested.
        resp.listViewFilters?.let { tempList.addAll(it) }

        // Keep requesting the next page until the server reports no more rows
        var limit = tempList.size
        while(hasMoreRow) {
            val ip = FiltersInputDataUtil.buildListRequestJson(limit+1, inputData, null)
            val r = service.getListViewFilters(portalName, ip, authToken)
            hasMoreRow = r.listInfo.hasMoreRows
            r.listViewFilters?.let { tempList.addAll(it) }
            limit = tempList.size
        }
        return tempList
    }

     /**
      * The pair holds the section wrappers first and the flat item list second; a failure in any
      * async call propagates out of coroutineScope and cancels the other calls.
      */
     suspend fun getRequestFilters(service : ApiService, authToken : String, portalName : String) : Pair<ArrayList<FilterWrapper>, ArrayList<SDPFilterItem>> = coroutineScope {
        val viewFiltersResp = async { getListViewFiltersApi(service, authToken, portalName, "request") }
        var goupsResp : Deferred<List<TechnicianResponse.Technician.Group>>? = null
        var tagsResp : Deferred<List<RequestTagsListResponse.Tag>>? = null
        // For non-technicians both deferreds stay null, so techGroups and tags are null and every
        // group and tag item and section is skipped.
        if(PermissionHandler.isTechnicianUser) {
             // Throwing here also cancels the view filter request already started in this scope.
             val techId = PermissionHandler.getTechnicianOrRequesterInfo()?.technicianid ?: throw IllegalArgumentException("Technician Id cannot be null")
            goupsResp = async { service.getTechnician(oAuthToken = authToken, technicianId = techId.toString(), portalId = portalName).technician.groups ?: emptyList() }
            tagsResp = async { service.getRequestTags(oAuthToken = authToken, inputData = FiltersInputDataUtil.DEFAULT_LIST_INFO, portalName = portalName)?.tags ?: emptyList() }
        }

        val viewFilters = viewFiltersResp.await()
        val techGroups = goupsResp?.await()
        val tags = tagsResp?.await()

        val filterItems = ArrayList<SDPFilterItem>()

        val viewFilterItems = ArrayList(viewFilters.map { SDPFilterItem(id = it.id, name = it.name, favoriteId = it.id, internalName = it.internalName, filterSDPObjectFaFr = it) })
        filterItems.addAll(viewFilterItems)

        // Keeps the first group for each name, and copies into an ArrayList so an entry can be
        // appended below.
        val distinctGroups = techGroups?.distinctBy { it.name }?.run { ArrayList<TechnicianResponse.Technician.Group>(this) }
        if(!distinctGroups.isNullOrEmpty()) {
            // Adds a Group built only with deleted = false after the real ones, only when at least
            // one named group exists, so the group lists hold one more entry than the server
            // returned.
            distinctGroups.add(Group(deleted = false))
            // A group whose id is "all_my_groups" uses that id as its favoriteId; any other group
            // uses its name, so a group named Network gets "tech_group_filter-Network".
            val groupFilterItems = ArrayList(distinctGroups.map { SDPFilterItem(id = it.id, name = it.name, favoriteId = if(it.id == "all_my_groups") it.id else "tech_group_filter-${it.name}", internalName = null, filterSDPObjectFaFr = it) })
            filterItems.addAll(groupFilterItems)
        }

        if(!tags.isNullOrEmpty()) {
            // Tag favoriteIds are built from the id, so tag id 5 becomes "tag_filter-5".
            val tagFilterItems = ArrayList(tags.map { SDPFilterItem(id = it.id, name = it.name, favoriteId = "tag_filter-${it.id}", internalName = null, filterSDPObjectFaFr = it) })
            filterItems.addAll(tagFilterItems)
        }

        val filterWrappers = ArrayList<FilterWrapper>()
        // The favorites section is always first and starts with no items.
        filterWrappers.add(FilterWrapper(SDPFilterCategoryItem(FilterCategory.FAVORITES), emptyList()))

        if(!distinctGroups.isNullOrEmpty()) {
            val groupCategoryItem = SDPFilterCategoryItem(FilterCategory.MY_GROUPS)
            // Maps the groups again with the same favoriteId rule, so this section gets separate
            // item objects from the flat list.
            val groupFilterItems = ArrayList(distinctGroups.map { SDPFilterItem(id = it.id, name = it.name, favoriteId = if(it.id == "all_my_groups") it.id else "tech_group_filter-${it.name}", internalName = null, filterSDPObjectFaFr = it) })
            filterWrappers.add(FilterWrapper(groupCategoryItem, groupFilterItems))
        }

        // Trash and the two shared views are excluded here because each gets its own section
        // further down.
        val publicViewItems = viewFilters.filter { it.isPublic && it.internalName != "trash" && it.internalName != "sdp.requests.viewrequest.allmyshared" && it.internalName != "sdp.requests.viewrequest.allmypendingshared" }

        if (publicViewItems.isNotEmpty()) {
            val publicCategoryItem = SDPFilterCategoryItem(FilterCategory.PUBLIC_VIEWS)
            val publicViewFilterItems = ArrayList(publicViewItems.map { SDPFilterItem(it.id, it.name, it.id, it.internalName, it) })

            filterWrappers.add(FilterWrapper(publicCategoryItem, publicViewFilterItems))
        }

        // Non-public views under the same exclusions, so each view outside those three falls into
        // exactly one of the public or my views sections.
        val myViewItems = viewFilters.filter { it.isPublic.not() && it.internalName != "trash" && it.internalName != "sdp.requests.viewrequest.allmyshared" && it.internalName != "sdp.requests.viewrequest.allmypendingshared" }
        if (myViewItems.isNotEmpty()) {
            val myViewCategoryItem = SDPFilterCategoryItem(FilterCategory.MY_VIEWS)
            val myViewFilterItems = ArrayList(myViewItems.map { SDPFilterItem(it.id, it.name, it.id, it.internalName, it) })

            filterWrappers.add(FilterWrapper(myViewCategoryItem, myViewFilterItems))
        }

        // Both the all-shared view and the pending-shared view go into one shared requests
        // section.
        val allMySharedRequestViewItems = viewFilters.filter { it.internalName == "sdp.requests.viewrequest.allmyshared" || it.internalName == "sdp.requests.viewrequest.allmypendingshared" }
        if (allMySharedRequestViewItems.isNotEmpty()) {
            val myViewCategoryItem = SDPFilterCategoryItem(FilterCategory.SHARED_REQUEST)
            val myViewFilterItems = ArrayList(allMySharedRequestViewItems.map { SDPFilterItem(it.id, it.name, it.id, it.internalName, it) })

            filterWrappers.add(FilterWrapper(myViewCategoryItem, myViewFilterItems))
        }

        if (tags != null && tags.isNotEmpty()) {
            val tagsCategoryItem = SDPFilterCategoryItem(FilterCategory.REQUEST_TAGS)
            val tagsFilterItems = ArrayList(tags.map { SDPFilterItem(it.id, it.name, "tag_filter-${it.id}", null, it) })

            filterWrappers.add(FilterWrapper(tagsCategoryItem, tagsFilterItems))
        }

        val trashItem = viewFilters.filter { it.internalName == "trash" }
        if (trashItem.isNotEmpty()) {
            val myViewFilterItems = ArrayList(trashItem.map { SDPFilterItem(it.id, it.name, it.id, it.internalName, it) })

            // The trash section has a null category and is added last.
            filterWrappers.add(FilterWrapper(null, myViewFilterItems))
        }
        return@coroutineScope Pair(filterWrappers, filterItems)
    }
}
