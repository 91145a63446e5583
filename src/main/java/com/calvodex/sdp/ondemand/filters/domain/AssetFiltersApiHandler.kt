/*
 * Loads the list views for one asset product type and arranges them for a filter picker.
 * getListViewFilters rejects a missing type or ancestor list, pages through every view through
 * getListViewFiltersApi, then puts an extra 'All …' view at the front whose sub module is the
 * selected type. It returns a pair: a grouped list that starts with a Favorites header followed by
 * one category per ancestor owning views, and a flat list of every view, the extra one included,
 * as filter items.
 */
package com.calvodex.sdp.ondemand.filters.domain

import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.asset.model.AssetProductTypeHierarchyResponse
import com.calvodex.sdp.ondemand.filters.model.FilterUiModel
import com.calvodex.sdp.ondemand.filters.model.FilterWrapper
import com.calvodex.sdp.ondemand.filters.model.ListViewFiltersResponse
import com.calvodex.sdp.ondemand.filters.util.FilterCategory
import com.calvodex.sdp.ondemand.filters.util.FiltersInputDataUtil

object AssetFiltersApiHandler {
    suspend fun getListViewFilters(
        apiService: ApiService,
        authTokenHeader: String,
        portalUrl: String,
        assetProductType: String?,
        ancestors: ArrayList<AssetProductTypeHierarchyResponse.ProductType>?
    ): Pair<ArrayList<FilterWrapper>, ArrayList<FilterUiModel.SDPFilterItem>> {
        // Both arguments are required; the plain Exception reaches the caller before any request
        // is made.
        if (assetProductType == null || ancestors == null) throw Exception("ProductType api name, Ancestors productType list is required")
        val hierarchy = ancestors as List<AssetProductTypeHierarchyResponse.ProductType>
        val viewFilters = getListViewFiltersApi(
            apiService,
            authTokenHeader,
            portalUrl,
            "assets",
            assetProductType
        )
        // Matching is on the extension's api name, not the display name; if no ancestor matches,
        // the id and plural name used below come out null.
        val selectedAssetProductType = hierarchy.firstOrNull { item ->
            item.extension.name == assetProductType
        }
        //modify the static 'All Assets' view filter name
        val newName = if (assetProductType == "asset") "All Assets" else {
            "All ${selectedAssetProductType?.displayNamePlural}"
        }
        // Only the module is taken from the first fetched view, and it is null when nothing was
        // fetched. Setting subModuleId to the selected type's id means this entry is later grouped
        // under that type's category.
        val modifiedAssetsFilter = viewFilters.firstOrNull().let {
            ListViewFiltersResponse.ViewFilters(
                forRequester = false, module = it?.module,
                name = newName, subModuleId = selectedAssetProductType?.id
            )
        }
        // Index 0 keeps the entry first, both in the flat list and inside its category.
        viewFilters.add(0, modifiedAssetsFilter)
        val wrapperList = arrayListOf<FilterWrapper>()
        wrapperList.add(FilterWrapper(FilterUiModel.SDPFilterCategoryItem(FilterCategory.FAVORITES)))
        // One category is added per ancestor that owns at least one view, nearest type first
        // (the reverse of the root-first ancestors); views whose sub module matches no ancestor
        // appear only in the flat list.
        hierarchy.asReversed().forEach { type ->
            fun grouptViews(filterList: List<ListViewFiltersResponse.ViewFilters?>) {
                if (viewFilters.isEmpty()) return
                // A type gets a category only when it owns a view, so no empty headers are added.
                if (viewFilters.any { it.subModuleId == type.id }) {
                    wrapperList.add(
                        FilterWrapper(
                            FilterUiModel.SDPFilterCategoryItem(
                                FilterCategory.ASSET_PRODUCT_TYPE_CATEGORY,
                                type
                            ), viewFilters.filter {
                                it.subModuleId == type.id
                            }.map {
                                FilterUiModel.SDPFilterItem(
                                    it.id,
                                    it.name,
                                    it.id, it.viewType, it
                                )
                            } as ArrayList<FilterUiModel.SDPFilterItem>
                        )
                    )
                }
            }
            grouptViews(viewFilters)
        }
        return wrapperList to viewFilters.map {
            FilterUiModel.SDPFilterItem(
                it.id, it.name, it.id, it.viewType, it
            )
        } as ArrayList<FilterUiModel.SDPFilterItem>
    }

    /**
     * Requests pages until the server reports no more rows and collects views in server order. A
     * page whose listViewFilters is null adds nothing, but its hasMoreRows still decides whether
     * to stop. Example: a first reply of 25 views with hasMoreRows true makes the next request
     * start at 26.
     */
    suspend fun getListViewFiltersApi(
        apiService: ApiService,
        authTokenHeader: String,
        portalUrl: String,
        moduleName: String, selectedProductType: String
    ): ArrayList<ListViewFiltersResponse.ViewFilters> {
        val listRes = arrayListOf<ListViewFiltersResponse.ViewFilters>()
        var page = 1
        while (true) {
            val response = apiService.getListViewFilters(
                portalName = portalUrl, inputData =
                FiltersInputDataUtil.buildListRequestJson(page, moduleName, selectedProductType), oAuthToken = authTokenHeader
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
