/*
 * Loads assets page by page and the product-type hierarchy tree from the server, and publishes
 * them through LiveData for the screen to observe. getProductTypesAndDefaultFilter must run first.
 * It caches the full tree, picks the selected product type and checks the saved custom filter,
 * then fires reloadEvent so observers can request assets. Asset pages come from getAllAssets or
 * searchAssets, which share updateAssetsList to merge or replace the list, and handleError to
 * report failures. Two channel-fed flows handle typed input: asset search queries go to the
 * server, while product-type queries filter the cached tree locally.
 */
package com.calvodex.sdp.ondemand.asset.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.ListInfo
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.asset.buildAssetSearchJson
import com.calvodex.sdp.ondemand.asset.buildAssetTypeQueryJson
import com.calvodex.sdp.ondemand.asset.buildPagedAssetListJson
import com.calvodex.sdp.ondemand.asset.filterTree
import com.calvodex.sdp.ondemand.asset.model.AllAssetsResponse
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.asset.model.AssetProductTypeHierarchyResponse
import com.calvodex.sdp.ondemand.asset.model.TreeNode
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.NullableSingleLiveEvent
import com.calvodex.sdp.ondemand.utils.getJsonElement
import com.calvodex.sdp.ondemand.utils.getJsonElementOrNull
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.launch
import java.io.IOException

class AllAssetsViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Created on first use, so a view model that never makes a request never builds the service.
     */
    private val apiService: ApiService by lazy { ApiService() }
    /**
     * A channel created with no capacity is a rendezvous channel, so each send suspends until the
     * search flow below takes the value.
     */
    private val searchStringChannel = Channel<String>()
    private val searchStringFlow = searchStringChannel.receiveAsFlow()
    val treeNodeLiveData =
        MutableLiveData<TreeNode<AssetProductTypeHierarchyResponse.ProductType>>()
    internal val assetsLiveData = MutableLiveData<List<AssetDetailResponse.Asset>>()
    val paginationState = MutableLiveData<PaginationNetworkState>()
    internal val productTypeNetworkState = MutableLiveData<NetworkState>()
    internal val reloadEvent = NullableSingleLiveEvent<Unit>()
    val treeNetworkState = MutableLiveData<NetworkState>()
    /**
     * Copied from list_info of the most recent page that updateAssetsList handled.
     */
    var hasMoreRows = false
    /**
     * The full, unfiltered tree; product-type searches filter this copy, while treeNodeLiveData
     * may hold a filtered result.
     */
    var productTypeTree: TreeNode<AssetProductTypeHierarchyResponse.ProductType>? = null
    var selectedProductType: AssetProductTypeHierarchyResponse.ProductType? = null
    var isAllAssetsLoaded = false
    /**
     * Read by the search-string flow on every query, so it must be set before updateSearchString
     * is called.
     */
    var searchFilter: String? = null
    private val productTypeSearchChannel = Channel<String>()
    private val productTypeSearchFlow = productTypeSearchChannel.receiveAsFlow()

    init {
        viewModelScope.launch {
            // The filter comes before distinctUntilChanged, so a query dropped while offline is
            // never recorded as the last value and can pass when sent again.
            searchStringFlow.filter {
                !isNetworkUnAvailableErrorThrown(paginationState, false)
            }.distinctUntilChanged().flatMapLatest { search ->
                val searchFilter = searchFilter ?: throw IllegalArgumentException(
                    "Search Filter cannot be Empty."
                )
                // flatMapLatest cancels the request for the previous query, so only the newest
                // query's result reaches collectLatest.
                paginationState.postValue(PaginationNetworkState.running())
                val searchString =
                    buildAssetSearchJson(1, AppDelegate.instance.customerId, search, searchFilter)
                flow {
                    val oauthToken = getOAuthTokenFromIAM()
                    val jsonElement = apiService.getAssetsByProductType(
                        getPortalName(),
                        "assets",
                        searchString,
                        oauthToken
                    )
                    emit(jsonElement)
                }.map { mapToAllAssetsResponse(it, "assets") }.catch {
                    handleError(it, false)
                }
            }.collectLatest {
                // add = true makes updateAssetsList drop the current list and show only this
                // result.
                updateAssetsList(it, add = true, hasSearchFilter = true, checkAllLoaded = false)
            }
        }
        viewModelScope.launch {
            productTypeSearchFlow.distinctUntilChanged().filter {
                !isNetworkUnAvailableErrorThrown(treeNetworkState)
            }.flatMapLatest { searchString ->
                flow {
                    // An empty query restores the cached full tree; if that tree has not been
                    // loaded yet, the null falls through to the empty state below.
                    if (searchString.isEmpty()) emit(productTypeTree) else {
                        treeNetworkState.value = NetworkState.RUNNING
                        emit(productTypeTree?.filterTree(searchString))
                    }
                }
            }.collectLatest { node ->
                if (node == null) {
                    treeNetworkState.value = NetworkState.empty(getString(R.string.no_result_found))
                    treeNodeLiveData.value = null
                } else {
                    treeNetworkState.value = NetworkState.SUCCESS
                    treeNodeLiveData.value = node
                }
            }
        }
    }

    /**
     * Builds an expanded root with no item and adds only top-level entries typed "Asset" or
     * "Component". Each added entry keeps its whole subtree, whatever its children's types are.
     */
    private fun buildProductTypeTree(response: List<AssetProductTypeHierarchyResponse.ProductType>):
            TreeNode<AssetProductTypeHierarchyResponse.ProductType> {
        val productTypeTree = TreeNode<AssetProductTypeHierarchyResponse.ProductType>("root", null)
        productTypeTree.isCollapsed = false
        response.forEach {
            when (it.type.name) {
                "Asset" -> {
                    addProductTypeNode(node = productTypeTree, item = it)
                }

                "Component" -> {
                    addProductTypeNode(node = productTypeTree, item = it)
                }
            }
        }
        return productTypeTree
    }

    /**
     * keyName is the same plural API name the request used, because the server returns the asset
     * array under that key. A missing array becomes an empty list, and a missing response_status
     * becomes an empty object. A null parse of list_info throws at the !! and ends up in the
     * caller's catch.
     */
    private fun mapToAllAssetsResponse(response: JsonElement, keyName: String): AllAssetsResponse {
        val responseStatus = getJsonElementOrNull(response, "response_status") ?: JsonObject()
        val listInfo: ListInfo? =
            Gson().fromJson(getJsonElement(response, "list_info"), ListInfo::class.java)
        val type = object : TypeToken<List<AssetDetailResponse.Asset>>() {}.type
        val assetsList: List<AssetDetailResponse.Asset>? =
            Gson().fromJson(getJsonElementOrNull(response, keyName), type)
        return AllAssetsResponse(
            assetsList ?: emptyList(), listInfo!!, responseStatus
        )
    }

    /**
     * Despite its name, add = true replaces the list and add = false appends to it. For example,
     * with 50 assets shown, a next page of 50 passed with add = false posts 100. An empty merged
     * list posts null and an empty state, with the list-empty image for searches and the failure
     * image otherwise. isAllAssetsLoaded becomes true only for a non-empty result with
     * checkAllLoaded false.
     */
    private fun updateAssetsList(
        response: AllAssetsResponse,
        add: Boolean,
        hasSearchFilter: Boolean,
        checkAllLoaded: Boolean
    ) {
        hasMoreRows = response.listInfo.hasMoreRows
        val tempList = mutableListOf<AssetDetailResponse.Asset>()
        if (!add) assetsLiveData.value?.let { tempList.addAll(it) }
        tempList.addAll(response.assetsList)
        if (tempList.isEmpty()) {
            assetsLiveData.postValue(null)
            val errorImage =
                if (hasSearchFilter) R.drawable.ic_list_empty else R.drawable.ic_add_failure
            paginationState.postValue(
                PaginationNetworkState.empty(
                    errorImage,
                    getString(R.string.no_assets_available_message)
                )
            )
        } else {
            assetsLiveData.postValue(tempList)
            paginationState.postValue(PaginationNetworkState.SUCCESS)
            if (!checkAllLoaded) isAllAssetsLoaded = true
        }
    }

    private fun handleError(exception: Throwable, add: Boolean) {
        // A cancelled call whose IOException message is "Canceled" (ignoring case) only clears the
        // loading state, with no error shown.
        if (exception is IOException && exception.message.equals("Canceled", true)) {
            paginationState.postValue(PaginationNetworkState.SUCCESS)
        } else {
            val (errorMessage, retry) = getError(exception)
            updateError(paginationState, add, errorMessage, retry)
        }
    }

    /**
     * Stored id "0" means the default "All …" filter is already in use, so nothing is fetched. A
     * blank id is set to "0" without any request. Otherwise the server is asked whether the stored
     * filter id still exists for this product type. A match keeps it under the server's name, and
     * no match falls back to "0". Example: displayNamePlural "Printers" gives "All Printers",
     * while "All Assets" is kept as is.
     */
    private suspend fun setDefaultFilterFromServer(
        productType: AssetProductTypeHierarchyResponse.ProductType?
    ) {
        if (productType == null || appDelegate.assetCustomFilterId == "0") return
        if (appDelegate.assetCustomFilterId.isBlank()) {
            val filterName =
                if (productType.displayNamePlural == "All Assets") productType.displayNamePlural
                else "All ${productType.displayNamePlural}"
            AppDelegate.instance.setAssetCustomFilter("0", filterName)
            return
        }
        val oauthToken = getOAuthTokenFromIAM()
        val productTypeApiName = productType.extension.name
        val inputData = Gson().toJson(
            mapOf(
                "list_info" to mapOf(
                    "search_criteria" to mapOf(
                        "field" to "id",
                        "condition" to "is",
                        "value" to AppDelegate.instance.assetCustomFilterId
                    ),
                    "filter_by" to mapOf("sub_module_name" to productTypeApiName)
                )
            )
        )

        val listViewFilters = apiService.getListViewFilters(
            getPortalName(),
            inputData,
            oauthToken
        )
        val assetsFilter = listViewFilters.listViewFilters?.firstOrNull()
        if (assetsFilter != null && assetsFilter.id == appDelegate.assetCustomFilterId) {
            appDelegate.setAssetCustomFilter(assetsFilter.id, assetsFilter.name)
        } else {
            appDelegate.setAssetCustomFilter(
                "0",
                if (productType.displayNamePlural == "All Assets") productType.displayNamePlural
                else "All ${productType.displayNamePlural}"
            )
        }
    }

    /**
     * The saved preference id wins. Failing that, the entry named "All Assets" is selected. The
     * selection is stored as the asset filter and the tree is expanded down to it. The lookup
     * searches the whole response, so a selection outside the Asset/Component branches leaves the
     * tree unexpanded.
     */
    private fun applyProductTypeHierarchy(
        response: AssetProductTypeHierarchyResponse,
        productTypeTree: TreeNode<AssetProductTypeHierarchyResponse.ProductType>
    ) {
        val preferenceAssetId = AppDelegate.instance.preferenceManager.prefAssetFilterId
        val preferenceAsset = findProductTypeById(preferenceAssetId, response.productTypeHierarchy)

        selectedProductType = if (preferenceAsset != null) {
            preferenceAsset
        } else {
            findAllAssetsProductType(response.productTypeHierarchy)
        }
        selectedProductType?.run {
            appDelegate.setAssetFilter(this.id, this.displayNamePlural)
        }

        expandToNode(productTypeTree, selectedProductType?.id)
    }

    private fun addProductTypeNode(
        node: TreeNode<AssetProductTypeHierarchyResponse.ProductType>,
        item: AssetProductTypeHierarchyResponse.ProductType
    ) {
        val childNode = TreeNode<AssetProductTypeHierarchyResponse.ProductType>(
            item.displayNamePlural, item
        )
        // Each child's level is one more than its parent's, for example 1 for top-level entries if
        // the root is at 0.
        childNode.level = node.level + 1
        node.addChild(childNode)
        item.children?.forEach {
            addProductTypeNode(childNode, it)
        }
    }

    fun getAllAssets(
        productType: AssetProductTypeHierarchyResponse.ProductType?,
        offSet: Int,
        add: Boolean,
        checkAllLoaded: Boolean = false
    ) {
        // Returns before launching anything, so no loading state is posted while offline.
        if (isNetworkUnAvailableErrorThrown(paginationState, add)) return
        viewModelScope.launch {
            // LOADMORE marks a next-page request and RUNNING marks a first-page load;
            // isLoadingMore treats both as busy.
            paginationState.value =
                if (add) PaginationNetworkState.LOADMORE else PaginationNetworkState.RUNNING
            try {
                val finalAssetApiPluralName =
                    treeNodeLiveData.value?.getTreeNode { it?.id == productType?.id }?.itemInfo?.apiPluralName
                        ?: "assets"
                val searchString =
                    buildPagedAssetListJson(offSet, AppDelegate.instance.customerId)
                val token = getOAuthTokenFromIAM()
                val response = apiService.getAssetsByProductType(
                    getPortalName(),
                    finalAssetApiPluralName,
                    searchString,
                    token
                )
                // Passing !add means that a next-page load (add true) appends and a first load
                // replaces. The last argument keeps isAllAssetsLoaded unchanged while loading more
                // pages.
                updateAssetsList(
                    mapToAllAssetsResponse(response, finalAssetApiPluralName),
                    add = !add,
                    hasSearchFilter = false,
                    add
                )
            } catch (exception: Exception) {
                handleError(exception, add)
            }
        }
    }

    fun getProductTypesAndDefaultFilter() {
        if (isNetworkUnAvailableErrorThrown(productTypeNetworkState)) return
        viewModelScope.launch {
            try {
                productTypeNetworkState.value = NetworkState.RUNNING
                val inputData = buildAssetTypeQueryJson()
                val token = getOAuthTokenFromIAM()
                val response = apiService.getProductTypeHierarchy(
                    getPortalName(),
                    "/assets/_product_type_hierarchy",
                    inputData,
                    token
                )
                // A null response throws at the !! and is reported through the catch below.
                val productTypeTree = buildProductTypeTree(response!!.productTypeHierarchy)
                applyProductTypeHierarchy(response, productTypeTree)
                // This is awaited before the tree is published, so observers reacting to
                // reloadEvent already see the checked custom filter.
                setDefaultFilterFromServer(selectedProductType)
                // Assigned only after every step succeeds, so the product-type search keeps using
                // the previous tree if loading fails.
                this@AllAssetsViewModel.productTypeTree = productTypeTree
                productTypeNetworkState.value = NetworkState.SUCCESS
                treeNodeLiveData.value = productTypeTree
                reloadEvent.sendEvent()
            } catch (exception: Exception) {
                val (errorMessage, retry) = getError(exception)
                updateError(productTypeNetworkState, errorMessage, retry)
            }
        }
    }

    fun isLoadingMore(): Boolean {
        val value = paginationState.value
        return value?.status == PaginationStatus.RUNNING || value?.status == PaginationStatus.LOADMORE
    }

    /**
     * Depth-first search in list order that matches on name rather than display name and returns
     * the first hit.
     */
    private fun findAllAssetsProductType(
        productTypes: List<AssetProductTypeHierarchyResponse.ProductType>
    ): AssetProductTypeHierarchyResponse.ProductType? {
        productTypes.forEach { productType ->
            if (productType.name == "All Assets") {
                return productType
            }
            productType.children?.let { children ->
                val result = findAllAssetsProductType(children)
                if (result != null) {
                    return result
                }
            }
        }
        return null
    }

    /**
     * Returns null whenever the stored preference id is blank, whatever productId is. Each child
     * is searched through a one-element list, so the walk is depth-first and stops at the first
     * match.
     */
    private fun findProductTypeById(
        productId: String,
        productTypes: List<AssetProductTypeHierarchyResponse.ProductType>
    ): AssetProductTypeHierarchyResponse.ProductType? {
        if (AppDelegate.instance.preferenceManager.prefAssetFilterId.isBlank()) return null
        productTypes.forEach { productType ->
            if (productType.id == productId) {
                return productType
            }
            productType.children?.forEach { child ->
                val result = findProductTypeById(productId, listOf(child))
                if (result != null) {
                    return result
                }
            }
        }
        return null
    }

    /**
     * Returns true when the target lies in this subtree, and uncollapses each node on the path,
     * including the target itself. A null targetId matches the root, whose item is null, so
     * nothing below it is expanded.
     */
    private fun expandToNode(
        node: TreeNode<AssetProductTypeHierarchyResponse.ProductType>,
        targetId: String?
    ): Boolean {
        if (node.itemInfo?.id == targetId) return true
        for (childNode in node.children) {
            if (expandToNode(childNode, targetId)) {
                childNode.isCollapsed = false
                return true
            }
        }
        return false
    }

    fun searchAssets(
        searchString: String,
        searchFilter: String,
        offSet: Int,
        add: Boolean
    ) {
        if (isNetworkUnAvailableErrorThrown(paginationState, add)) return
        viewModelScope.launch {
            paginationState.value =
                if (add) PaginationNetworkState.LOADMORE else PaginationNetworkState.RUNNING
            try {
                val query = buildAssetSearchJson(
                    offSet, AppDelegate.instance.customerId, searchString.trim(), searchFilter
                )
                val token = getOAuthTokenFromIAM()
                val response =
                    apiService.getAssetsByProductType(getPortalName(), "assets", query, token)
                // Arguments follow getAllAssets: a first page replaces the list and a next page
                // appends, but the search empty-state image is used.
                updateAssetsList(mapToAllAssetsResponse(response, "assets"), !add, true, add)
            } catch (exception: Exception) {
                handleError(exception, add)
            }
        }
    }

    fun updateProductTypeSearchString(query: String) {
        viewModelScope.launch {
            // Sending inside a coroutine keeps the caller from waiting on the rendezvous channel.
            // Trimming makes "pump " and "pump" equal for distinctUntilChanged.
            productTypeSearchChannel.send(query.trim())
        }
    }

    fun updateSearchString(query: String) {
        viewModelScope.launch {
            searchStringChannel.send(query.trim())
        }
    }

    /** True when the server reports rows beyond those shown. */
    fun hasRows(): Boolean = hasMoreRows

    /**
     * Undo of a bulk update: each asset is written back with its earlier values, one request per
     * asset; [onReverted] runs once all are written.
     */
    fun revertAssets(previousAssets: List<AssetDetailResponse.Asset>, onReverted: () -> Unit) {
        if (isNetworkUnAvailableErrorThrown(paginationState, false)) return
        viewModelScope.launch {
            try {
                val token = getOAuthTokenFromIAM()
                // blockingGet blocks its thread, so the requests run on the IO dispatcher. They
                // run one after another, so a failure stops the remaining writes, keeps those
                // already done and skips onReverted.
                kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                    previousAssets.forEach { asset ->
                        apiService.updateAsset(
                            getPortalName(), asset.productType.apiPluralName,
                            buildAssetRevertInputData(asset), asset.id, token
                        ).blockingGet()
                    }
                }
                // This runs after withContext returns, on the view model's main-thread scope.
                onReverted()
            } catch (exception: Exception) {
                handleError(exception, false)
            }
        }
    }
}
