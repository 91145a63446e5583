/*
 * Loads every list view for a module and sorts them into picker groups. getListViewFilters pages
 * through the views through getListViewFiltersApi, adds an extra closure-code view for the change
 * module only, and hands the list to groupFilters. groupFilters always emits a Favorites header
 * first, then public, private and trash groups in that order, each only when it has views. The
 * result pairs those groups with a flat list of every view as filter items.
 */
package com.calvodex.sdp.ondemand.filters.domain

import android.app.Application
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.filters.model.FilterUiModel
import com.calvodex.sdp.ondemand.filters.model.FilterWrapper
import com.calvodex.sdp.ondemand.filters.model.ListViewFiltersResponse
import com.calvodex.sdp.ondemand.filters.util.FilterCategory
import com.calvodex.sdp.ondemand.filters.util.FiltersInputDataUtil

object FiltersApiHandler {

    /**
     * Public and private are split on isPublic, and trash on viewType alone. Example: a public
     * list A, a private list B and a private trash view C give Favorites, Public[A], My views[B],
     * then a group [C] with no category.
     */
    fun groupFilters(viewFilters: ArrayList<ListViewFiltersResponse.ViewFilters>): ArrayList<FilterWrapper> {
        val wrapperList = arrayListOf<FilterWrapper>()
        wrapperList.add(FilterWrapper(FilterUiModel.SDPFilterCategoryItem(FilterCategory.FAVORITES)))

        fun grouptViews(filterList: List<ListViewFiltersResponse.ViewFilters>) {
            // An empty public set adds no header.
            if (filterList.isEmpty()) return
            wrapperList.add(
                FilterWrapper(
                    FilterUiModel.SDPFilterCategoryItem(
                        FilterCategory.PUBLIC_VIEWS
                    ), filterList.map {
                        FilterUiModel.SDPFilterItem(it.id, it.name, it.id, it.viewType, it)
                    } as ArrayList<FilterUiModel.SDPFilterItem>)
            )
        }

        fun groupPublicViews() = viewFilters.filter {
            it.isPublic && it.viewType != "trash"
        }.let(::grouptViews)

        fun grouptMyViews() = viewFilters.filter {
            // Trash views are excluded here even when private, so each one lands only in the trash
            // group.
            !it.isPublic && it.viewType != "trash"
        }.let {
            if (it.isNotEmpty()) wrapperList.add(
                FilterWrapper(
                    FilterUiModel.SDPFilterCategoryItem(
                        FilterCategory.MY_VIEWS
                    ), it.map { item ->
                        FilterUiModel.SDPFilterItem(item.id, item.name, item.id, item.viewType, item)
                    } as ArrayList<FilterUiModel.SDPFilterItem>)
            )
        }

        fun grouptTrashViews() = viewFilters.filter {
            it.viewType == "trash"
        }.let {
            // Trash gets a null category, so it is the only group without a header item.
            if (it.isNotEmpty()) wrapperList.add(
                FilterWrapper(
                    null, it.map {
                        FilterUiModel.SDPFilterItem(it.id, it.name, it.id, it.viewType, it)
                    } as ArrayList<FilterUiModel.SDPFilterItem>)
            )
        }
        // The order of these calls sets the order of the groups in the returned list.
        groupPublicViews()
        grouptMyViews()
        grouptTrashViews()
        return wrapperList
    }

    suspend fun getListViewFilters(
        apiService: ApiService, authTokenHeader: String,
        portalUrl: String, moduleName: String, context: Application
    ): Pair<ArrayList<FilterWrapper>, ArrayList<FilterUiModel.SDPFilterItem>> {

        val viewFilters = getListViewFiltersApi(
            apiService, authTokenHeader, portalUrl, moduleName
        )

        // Only the change module gets the closure entry. It is appended last, so it follows the
        // fetched views in the flat list, and its module is borrowed from the first view, or null
        // if none were fetched.
        return if (moduleName == "change") {
            viewFilters.add(
                ListViewFiltersResponse.ViewFilters(
                    true, viewFilters.firstOrNull()?.module,
                    context.getString(R.string.closure_code_all_closure), null
                )
            )
            groupFilters(viewFilters) to viewFilters.map {
                FilterUiModel.SDPFilterItem(
                    it.id, it.name, it.id, it.viewType, it
                )
            } as ArrayList<FilterUiModel.SDPFilterItem>
        } else groupFilters(viewFilters) to viewFilters.map {
            FilterUiModel.SDPFilterItem(
                it.id, it.name, it.id, it.viewType, it
            )
        } as ArrayList<FilterUiModel.SDPFilterItem>
    }

    /**
     * Requests pages until hasMoreRows is false and collects views in server order; a null page
     * adds nothing. The request is built without a product type, unlike the asset variant.
     */
    suspend fun getListViewFiltersApi(
        apiService: ApiService, authTokenHeader: String,
        portalUrl: String,
        moduleName: String
    ): ArrayList<ListViewFiltersResponse.ViewFilters> {
        val listRes = arrayListOf<ListViewFiltersResponse.ViewFilters>()
        var page = 1
        while (true) {
            val response = apiService.getListViewFilters(
                portalName = portalUrl,
                inputData = FiltersInputDataUtil.buildListRequestJson(
                    page,
                    moduleName,
                    null
                ), oAuthToken = authTokenHeader
            )
            val hasMore = response.listInfo.hasMoreRows
            val filters = response.listViewFilters
            filters?.let {
                listRes.addAll(filters)
            }
            // the next request starts after the rows fetched so far
            page = listRes.size + 1
            if (!hasMore) {
                return listRes
            }
        }
    }
}
