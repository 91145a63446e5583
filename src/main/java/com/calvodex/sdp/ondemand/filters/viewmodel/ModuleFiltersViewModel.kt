/*
 * Loads a module's list-view filters together with the user's saved favorite filters, and keeps
 * them as categories for a filter screen that can search, expand, collapse and favorite them.
 * fetchFiltersAndItsFavorites requests the filters and a personalization record in parallel, fills
 * the favorites category from the stored keys, expands categories holding the last selected
 * filter, publishes the list and records a default filter on appDelegate. allCategoriesList,
 * filterItems, favoriteKeys and searchQuery are shared state: applySearch, onCategoryToggle and
 * updateFavoritesCategory derive the shown list from them, while onItemClicked edits favoriteKeys
 * and saves them through updateFavoritesInApi. For assets, fetchProductTypes loads a product type
 * hierarchy and resetFilters reloads the filters for the chosen type.
 */
package com.calvodex.sdp.ondemand.filters.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.filters.domain.AssetFiltersApiHandler
import com.calvodex.sdp.ondemand.filters.domain.FiltersApiHandler
import com.calvodex.sdp.ondemand.filters.domain.RequestFiltersApiHandler
import com.calvodex.sdp.ondemand.filters.model.FilterUiModel
import com.calvodex.sdp.ondemand.filters.model.FilterUiModel.SDPFilterCategoryItem
import com.calvodex.sdp.ondemand.filters.model.FilterUiModel.SDPFilterItem
import com.calvodex.sdp.ondemand.filters.model.FilterWrapper
import com.calvodex.sdp.ondemand.filters.model.Personalization
import com.calvodex.sdp.ondemand.filters.model.PersonalizationListResponse
import com.calvodex.sdp.ondemand.filters.util.FilterCategory
import com.calvodex.sdp.ondemand.filters.util.FilterConstants
import com.calvodex.sdp.ondemand.filters.util.FiltersInputDataUtil
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.NullableSingleLiveEvent
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import com.calvodex.sdp.ondemand.utils.ToastMessage
import com.calvodex.sdp.ondemand.calendarsync.workmanager.viewModel.ViewDependencyProvider
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.concurrent.CancellationException

/**
 * State lives here between calls, so the search, toggle and favorite actions act on whatever the
 * last successful load left; before any load they work on empty lists.
 */
class ModuleFiltersViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Resolved on first use, so no client is created until a request is made.
     */
    private val apiService: ApiService by lazy { com.calvodex.sdp.ondemand.apiservice.ApiClient.getApiService() }

    /**
     * Set to RUNNING when a load starts, to SUCCESS or EMPTY by publishFilters, and to an error by
     * updateError when a load fails.
     */
    val networkState = MutableLiveData<NetworkState>()
    /**
     * Holds the list currently shown, which during a search is a filtered copy rather than
     * allCategoriesList.
     */
    val filters = MutableLiveData<List<FilterWrapper>>()
    /**
     * Sent only after a load has published its list and set the module's default filter; failed or
     * cancelled loads never send it.
     */
    val loadCompleteEvent = NullableSingleLiveEvent<Unit>()
    /**
     * Carries the offline message and favorite-save errors.
     */
    val toastEvent = SingleLiveEvent<ToastMessage>()

    /**
     * Kept so a new save can cancel one still running.
     */
    private var favoritesJob: Job? = null
    /**
     * Kept so a new load can cancel one still running.
     */
    private var filtersJob: Job? = null

    /**
     * A linked set drops duplicate keys and keeps insertion order, and that order decides the
     * order of the favorites section.
     */
    internal val favoriteKeys = linkedSetOf<String>()

    /**
     * The flat list of every filter from the last load; favorites are looked up here by
     * favoriteId.
     */
    internal var filterItems: List<SDPFilterItem> = emptyList()
    /**
     * Categories exactly as loaded, with their expanded flags; searches build new wrappers from it
     * and never remove entries.
     */
    private val allCategoriesList = ArrayList<FilterWrapper>()
    /**
     * The stored favorites record for the current favorite key; null makes updateFavoritesInApi
     * create a new record instead of updating.
     */
    var selectedPersonalization: Personalization? = null
    /** The chosen asset product type and its ancestors, which the asset views are grouped by. */
    var productTypeAncestors: ArrayList<com.calvodex.sdp.ondemand.asset.model.AssetProductTypeHierarchyResponse.ProductType>? = null
    /**
     * Remembered so that reloads, toggles and favorite changes re-apply the same search; blank
     * means no search.
     */
    private var searchQuery = ""

    /**
     * Cancels any earlier load, then fetches filters and favorites in parallel and rebuilds all
     * shared state from the results. assetName chooses the asset type for "assets";
     * groupsArrayList is not read here.
     */
    fun fetchFiltersAndItsFavorites(
        module: String,
        assetName: String? = null,
        groupsArrayList: ArrayList<SDPFilterItem>? = null
    ) {
        // Only the latest load may deliver its result; an earlier one still running is cancelled.
        filtersJob?.cancel(CancellationException())
        // When offline the helper reports the error into networkState and this returns; the
        // earlier load is already cancelled, so nothing from it publishes.
        if (isNetworkUnAvailableErrorThrown(networkState)) return

        networkState.value = NetworkState.RUNNING
        filtersJob = viewModelScope.launch {
            try {
                // A failure in either async child cancels the other and rethrows here, so it
                // reaches the catch below as one error.
                coroutineScope {
                    // Fetched once and shared by the three filter handlers; the favorites call
                    // fetches its own token.
                    val oAuthToken = getOAuthTokenFromIAM()

                    // Assets keep their favorites per asset type when one is given
                    val favoriteParam = if (module == "assets" && assetName != null) {
                        // With an asset type, each type has its own favorites key; "assets"
                        // without a type falls back to the module key.
                        FilterConstants.getFavoriteKey(assetName)
                    } else {
                        FilterConstants.getFavoriteKey(module)
                    }

                    // Started before the favorites request, so both calls run at the same time.
                    val filtersDeferred = async {
                        when (module) {
                            "request" -> RequestFiltersApiHandler.getRequestFilters(
                                service = apiService,
                                portalName = getPortalName(),
                                authToken = oAuthToken
                            )

                            "assets" -> AssetFiltersApiHandler.getListViewFilters(
                                apiService = apiService,
                                portalUrl = getPortalName(),
                                authTokenHeader = oAuthToken,
                                assetProductType = assetName,
                                ancestors = productTypeAncestors
                            )

                            else -> FiltersApiHandler.getListViewFilters(
                                apiService = apiService,
                                portalUrl = getPortalName(),
                                authTokenHeader = oAuthToken,
                                moduleName = module,
                                context = getApplication()
                            )
                        }
                    }

                    // For assets the personalization category is the asset type name, so a null
                    // assetName makes this request throw and fails the whole load.
                    val favoritesDeferred = async {
                        if (module == "assets") {
                            getFavoritesFromPersonalizationApi(assetName, favoriteParam)
                        } else {
                            getFavoritesFromPersonalizationApi(module, favoriteParam)
                        }
                    }

                    // Awaiting favorites first changes nothing about timing, since both requests
                    // are already running.
                    val personalizationResponse = favoritesDeferred.await()

                    val filtersResult = filtersDeferred.await()
                    // Destructured into the category list and the flat list of every filter item.
                    val (categoryList, items) = filtersResult

                    // The response can hold several records; only the one whose param equals
                    // favoriteParam is used, and none leaves it null.
                    selectedPersonalization = personalizationResponse.personalization?.find {
                        it.param == favoriteParam
                    }
                    // Runs even when no record matched, so favoriteKeys ends empty instead of
                    // keeping keys from an earlier load.
                    parseFavoriteKeys(selectedPersonalization?.value)

                    // When the response has no favorites category, the keys are still kept but no
                    // section shows them.
                    val favIndex = categoryList.indexOfFirst {
                        it.sdpFilterCategoryItem?.category == FilterCategory.FAVORITES
                    }
                    if (favIndex != -1) {
                        categoryList[favIndex].sdpFilterList = buildFavoriteItems(items)
                    }

                    // Cleared before refilling so a reload does not append a second copy of every
                    // category.
                    allCategoriesList.clear()
                    val lastSelectedId = getDefaultFilterName(module)
                    // Expand every category that holds the last selected filter
                    if (lastSelectedId?.isNotBlank() == true) {
                        for (categoryItem in categoryList) {
                            val filterItemsList = categoryItem.sdpFilterList
                            if (filterItemsList.isEmpty()) continue
                            val containsSelected = filterItemsList.any {
                                it.favoriteId == lastSelectedId
                            }
                            if (containsSelected) {
                                // The category item is replaced by an expanded copy rather than
                                // changed in place.
                                categoryItem.sdpFilterCategoryItem = categoryItem.sdpFilterCategoryItem?.copyWithExpanded(true)
                            }
                        }
                    }
                    allCategoriesList.addAll(categoryList)
                    filterItems = items

                    // A search typed before the reload finished is applied to the new data.
                    if (searchQuery.isNotBlank()) applySearch(searchQuery)
                    else publishFilters(allCategoriesList)

                    // Records the module's filter on appDelegate: the stored id when it still
                    // matches an item's favoriteId, otherwise a fixed fallback. Other modules
                    // record nothing.
                    when (module) {
                        "request" -> {
                            val defaultFilter =
                                filterItems.find { it.favoriteId == getDefaultFilterName(module) }
                            if (defaultFilter != null) {
                                // The request branch stores favoriteId for a matched default,
                                // while its fallbacks below store id.
                                appDelegate.setRequestFilter(
                                    defaultFilter.favoriteId, defaultFilter.name, defaultFilter.internalName ?: ""
                                )
                            } else {
                                // First fallback is the item with this internal name; with no such
                                // item and no items at all, empty strings are stored.
                                val myOpenRequest = filterItems.find { it.internalName == "sdp.requests.viewrequest.myopenrequests" }
                                if (myOpenRequest != null) {
                                    appDelegate.setRequestFilter(
                                        myOpenRequest.id,
                                        myOpenRequest.name,
                                        myOpenRequest.internalName ?: ""
                                    )
                                } else {
                                    val firstItem = filterItems.firstOrNull()
                                    appDelegate.setRequestFilter(
                                        firstItem?.id ?: "",
                                        firstItem?.name ?: "",
                                        firstItem?.internalName ?: ""
                                    )
                                }
                            }
                        }

                        "task" -> {
                            val defaultFilter =
                                filterItems.find { it.favoriteId == getDefaultFilterName(module) }
                            if (defaultFilter != null) {
                                appDelegate.setTaskFilter(
                                    defaultFilter.id, defaultFilter.name
                                )
                            } else {
                                // Falls back to the item with this internal name, or to empty
                                // strings when it is absent.
                                val myOpenTasks = filterItems.find { it.internalName == "sdp.tasks.globle.AllTasks" }
                                appDelegate.setTaskFilter(
                                    myOpenTasks?.id ?: "", myOpenTasks?.name ?: ""
                                )
                            }
                        }

                        "change" -> {
                            val defaultFilter =
                                filterItems.find { it.favoriteId == getDefaultFilterName(module) }
                            if (defaultFilter != null) {
                                appDelegate.setChangeFilter(
                                    defaultFilter.id, defaultFilter.name
                                )
                            } else {
                                // Falls back to the filter whose id is "0".
                                val allChanges = filterItems.find { it.id == "0" }
                                appDelegate.setChangeFilter(
                                    allChanges?.id!!, allChanges.name
                                )
                            }
                        }

                        "assets" -> {
                            val defaultFilter =
                                filterItems.find { it.favoriteId == getDefaultFilterName(module) }
                            if (defaultFilter != null) {
                                appDelegate.setAssetCustomFilter(
                                    defaultFilter.id, defaultFilter.name
                                )
                            } else {
                                // Falls back to the filter whose id is "0".
                                val allAssets = filterItems.find { it.id == "0" }
                                appDelegate.setAssetCustomFilter(
                                    allAssets?.id!!, allAssets.name
                                )
                            }
                        }
                    }

                    loadCompleteEvent.sendEvent()
                }
            } catch (exception: Exception) {
                // On the JVM coroutine cancellation uses this same exception type, so a load
                // cancelled by a newer one or by clearing the view model shows no error.
                if (exception is CancellationException) return@launch
                // The pair's first value is the message and its second is passed to updateError
                // with it.
                val errorPair = getError(exception)
                updateError(networkState, errorPair.first, errorPair.second)
            }
        }
    }

    /**
     * Requests up to 100 personalization records whose category equals moduleName and whose param
     * equals favParam, for example category "change" and that module's favorite key.
     */
    private suspend fun getFavoritesFromPersonalizationApi(
        moduleName: String?,
        favParam: String
    ): PersonalizationListResponse {
        // A null module name throws instead of sending a query without a category.
        moduleName ?: throw Exception("Module name cannot be null")
        val oAuthToken = getOAuthTokenFromIAM()
        // Gson writes the nested maps and the array as JSON objects and a JSON array, giving the
        // list_info body the API reads.
        val addToListJson = Gson().toJson(
            mapOf(
                "list_info" to mapOf(
                    "search_criteria" to mapOf(
                        "field" to "category",
                        "condition" to "eq",
                        "value" to moduleName,
                        "logical_operator" to "and",
                        "children" to arrayOf(
                            mapOf(
                                "field" to "param",
                                "condition" to "eq",
                                "value" to favParam,
                                "logical_operator" to "and"
                            )
                        )
                    ),
                    "row_count" to 100
                )
            )
        )
        return apiService.getPersonalizationList(
            getPortalName(),
            addToListJson,
            oAuthToken
        )
    }

    /**
     * Replaces favoriteKeys with the string entries of a stored value that is either {"favorites":
     * [...]} or a bare array. For example, {"favorites":["a","b",3]} gives a and b and drops 3.
     * Malformed JSON makes Gson throw, which the callers' catch blocks report.
     */
    private fun parseFavoriteKeys(value: String?) {
        // Cleared first, so a null or blank value leaves no favorites.
        favoriteKeys.clear()
        if (value.isNullOrBlank()) return

        val element = Gson().fromJson(value, JsonElement::class.java)
        val jsonArray = when {
            // A missing or non-array "favorites" entry gives null, and no keys are added.
            element.isJsonObject -> element.asJsonObject["favorites"] as? JsonArray
            element.isJsonArray -> element.asJsonArray
            else -> null
        }

        jsonArray?.forEach { jsonElement ->
            if (jsonElement is JsonPrimitive && jsonElement.asJsonPrimitive.isString) {
                favoriteKeys.add(jsonElement.asString)
            }
        }
    }

    /**
     * Walks favoriteKeys in order and adds a copy of the first item with a matching favoriteId;
     * keys with no match are skipped. With keys [b, a] and items a, b the result is [b, a]. The
     * copies set isFavorite to false, leaving the originals in filterItems unchanged.
     */
    fun buildFavoriteItems(items: List<SDPFilterItem>): ArrayList<SDPFilterItem> {
        val result = ArrayList<SDPFilterItem>()
        for (key in favoriteKeys) {
            items.find { it.favoriteId == key }?.let { item ->
                result.add(item.copy(isFavorite = false))
            }
        }
        return result
    }

    /**
     * Stores the query, then shows either every category or, for each category, only items whose
     * name contains the query ignoring case. Categories with no match are dropped and the rest are
     * shown expanded, so "open" keeps a category holding "My Open Requests" and opens it. New
     * wrappers are built, so allCategoriesList keeps its own expanded flags.
     */
    fun applySearch(searchQuery: String) {
        this.searchQuery = searchQuery
        val filteredCategories = if (searchQuery.isBlank()) {
            allCategoriesList
        } else {
            allCategoriesList.mapNotNull { category ->
                val filtered = category.sdpFilterList.filter {
                    it.name.contains(searchQuery, ignoreCase = true)
                }
                if (filtered.isNotEmpty()) FilterWrapper(
                    sdpFilterCategoryItem = category.sdpFilterCategoryItem?.copyWithExpanded(true),
                    sdpFilterList = ArrayList(filtered)
                ) else null
            }
        }
        publishFilters(filteredCategories)
    }

    /**
     * When offline, shows the offline message and saves nothing. Otherwise cancels an earlier
     * save, so only the latest list is written, and updates the existing record keeping its expand
     * and pin flags, or creates a record with both flags false. The returned record then becomes
     * selectedPersonalization and its value is read back into favoriteKeys.
     */
    fun updateFavoritesInApi(
        personalization: Personalization?,
        moduleName: String,
        fullList: List<SDPFilterItem>
    ) {
        if (!isNetworkAvailable()) {
            toastEvent.postValue(ToastMessage(getString(R.string.working_offline)))
            return
        }
        favoritesJob?.cancel(CancellationException())
        favoritesJob = viewModelScope.launch {
            try {
                val oAuthToken = getOAuthTokenFromIAM()
                val newPersonalization = if (personalization != null) {
                    val value = personalization.value
                    // Gson is only used to check that the stored value is an object; the flags are
                    // then read with JSONObject.
                    val element = Gson().fromJson(value, JsonElement::class.java)
                    var isExpanded = false
                    var isPinned = false
                    if (element.isJsonObject) {
                        val json = JSONObject(value)
                        // optBoolean gives false for a missing or non-boolean flag.
                        isExpanded = json.optBoolean("expand", false)
                        isPinned = json.optBoolean("pin", false)
                    }
                    val update = FiltersInputDataUtil.buildPersonalizationJson(
                        moduleName,
                        personalization.param,
                        fullList.map { it.favoriteId },
                        isExpanded,
                        isPinned
                    )

                    apiService.updatePersonalization(
                        getPortalName(),
                        personalization.id,
                        update,
                        oAuthToken
                    )
                } else {
                    // A new record is keyed by the module's favorite key and filed under
                    // moduleName.
                    val param = FilterConstants.getFavoriteKey(moduleName)
                    val update = FiltersInputDataUtil.buildPersonalizationJson(
                        moduleName,
                        param,
                        fullList.map { it.favoriteId },
                        false,
                        false
                    )

                    apiService.createPersonalization(
                        getPortalName(),
                        update,
                        oAuthToken
                    )
                }
                // The response may carry no record; then selectedPersonalization becomes null and
                // the next save creates one again.
                selectedPersonalization = newPersonalization.personalization
                // A record with no value leaves favoriteKeys as onItemClicked left them.
                newPersonalization.personalization?.value?.let { parseFavoriteKeys(it) }

            } catch (exception: Exception) {
                if (exception is CancellationException) return@launch
                val errorPair = getError(exception)
                // Only the message is shown; the shown list is not rolled back.
                toastEvent.postValue(ToastMessage(errorPair.first))
            }
        }
    }

    /**
     * Without a search, publishes allCategoriesList as is. With one, rebuilds only the favorites
     * section of the shown list from allCategoriesList's favorites that match the query, removing
     * the section when none match and adding it at the top when it was hidden but now has matches.
     */
    fun updateFavoritesCategory() {
        val categoryList = if (searchQuery.isNotBlank()) {
            val oldFavorite = allCategoriesList.find {
                it.sdpFilterCategoryItem?.category == FilterCategory.FAVORITES
            }
            val filteredFavorites = oldFavorite?.sdpFilterList?.filterTo(ArrayList()) {
                it.name.contains(searchQuery, ignoreCase = true)
            }

            // A copy of the shown list is edited, or allCategoriesList itself when nothing has
            // been published yet.
            val mutableList = filters.value?.toMutableList() ?: allCategoriesList
            val favIndex = mutableList.indexOfFirst {
                it.sdpFilterCategoryItem?.category == FilterCategory.FAVORITES
            }

            if (favIndex != -1) {
                if (!filteredFavorites.isNullOrEmpty()) {
                    mutableList[favIndex].sdpFilterList = filteredFavorites
                } else {
                    mutableList.removeAt(favIndex)
                }
            } else if (!filteredFavorites.isNullOrEmpty()) {
                // Index 0 puts favorites first, as a category item with the FAVORITES category and
                // null as its second value.
                mutableList.add(
                    0,
                    FilterWrapper(
                        sdpFilterCategoryItem = SDPFilterCategoryItem(FilterCategory.FAVORITES, null),
                        sdpFilterList = filteredFavorites
                    )
                )
            }
            mutableList
        } else {
            allCategoriesList
        }
        publishFilters(categoryList)
    }

    /**
     * Sets the value directly, so it must run on the main thread, as it does from the view model's
     * scope and the screen's callbacks. An empty list gives EMPTY, any other SUCCESS.
     */
    fun publishFilters(list: List<FilterWrapper>) {
        filters.value = list
        if (list.isNotEmpty()) networkState.value =
            NetworkState.SUCCESS else networkState.value = NetworkState.EMPTY
    }

    /**
     * Returns the filter id stored on appDelegate for the module; any other module gives null,
     * which skips expansion on load.
     */
    internal fun getDefaultFilterName(moduleName: String): String? = when (moduleName) {
        "request" -> {
            appDelegate.requestFilterId
        }

        "task" -> {
            appDelegate.taskFilterId
        }

        "change" -> {
            appDelegate.changeFilterId
        }

        "assets" -> {
            appDelegate.assetCustomFilterId
        }

        else -> null
    }


    /** The loaded categories, unfiltered by any search. */
    internal val categories: List<FilterWrapper>
        get() = allCategoriesList

    /**
     * Expands a collapsed category or collapses an expanded one, then shows the list again
     * (filtered, when a search is running).
     */
    fun onCategoryToggle(categoryItem: SDPFilterCategoryItem) {
        // Found by equality with the given category item; when none is equal nothing toggles, but
        // the list is still published again.
        allCategoriesList.find { it.sdpFilterCategoryItem == categoryItem }?.let {
            it.sdpFilterCategoryItem = categoryItem.copyWithExpanded(!categoryItem.isExpanded)
        }
        if (searchQuery.isNotBlank()) applySearch(searchQuery) else publishFilters(allCategoriesList)
    }

    /**
     * Adds the filter to the favorites, or removes it, shows the favorites section again and saves
     * the new favorites under moduleName.
     */
    fun onItemClicked(moduleName: String, item: SDPFilterItem, isAdded: Boolean) {
        // Removing a key that is absent does nothing, and an added key goes to the end of the set,
        // so it becomes the last favorite.
        if (isAdded) favoriteKeys.add(item.favoriteId) else favoriteKeys.remove(item.favoriteId)
        // Rebuilt from filterItems so the section follows the new key order.
        val favorites = buildFavoriteItems(filterItems)
        allCategoriesList.find {
            it.sdpFilterCategoryItem?.category == FilterCategory.FAVORITES
        }?.sdpFilterList = favorites
        // The list is shown before the save starts, so the change appears without waiting for the
        // network.
        updateFavoritesCategory()
        updateFavoritesInApi(selectedPersonalization, moduleName, favorites)
    }

    /**
     * A favorites section that shows its placeholder holds no favorites, so no favorite key may
     * stay behind (the edit link reads them).
     */
    fun checkAndUpdateFavoritesPlaceholder(uiList: List<FilterUiModel>) {
        // Equality with the EmptyFavorites entry of the shown list decides it; the save that
        // onItemClicked started is not changed.
        if (uiList.contains(FilterUiModel.EmptyFavorites)) favoriteKeys.clear()
    }

    /** The asset product types offered by the product type chooser, each with its ancestors. */
    val productTypes = MutableLiveData<List<com.calvodex.sdp.ondemand.filters.view.ProductTypeItem>>()
    /**
     * RUNNING while the hierarchy loads, then SUCCESS, an empty state with the no items label, or
     * an error.
     */
    val productTypeState = MutableLiveData<NetworkState>()

    /**
     * Loads the asset product type hierarchy and lists every type depth first, each with the path
     * from its root type down to it.
     */
    fun fetchProductTypes() {
        // When offline the error goes to productTypeState and nothing is requested.
        if (isNetworkUnAvailableErrorThrown(productTypeState)) return
        productTypeState.value = NetworkState.RUNNING
        viewModelScope.launch {
            try {
                val response = apiService.getProductTypeHierarchy(
                    getPortalName(),
                    "/assets/_product_type_hierarchy",
                    com.calvodex.sdp.ondemand.asset.buildAssetTypeQueryJson(),
                    getOAuthTokenFromIAM()
                )
                val items = ArrayList<com.calvodex.sdp.ondemand.filters.view.ProductTypeItem>()
                // Walks the tree depth first and gives each type the path from its root down to
                // itself. Root A with child B, which has child C, gives A with [A], B with [A, B],
                // then C with [A, B, C].
                fun addTypes(
                    types: List<com.calvodex.sdp.ondemand.asset.model.AssetProductTypeHierarchyResponse.ProductType>?,
                    ancestors: List<com.calvodex.sdp.ondemand.asset.model.AssetProductTypeHierarchyResponse.ProductType>
                ) {
                    types?.forEach { type ->
                        val path = ancestors + type
                        // Each item gets its own ArrayList copy of the path.
                        items.add(com.calvodex.sdp.ondemand.filters.view.ProductTypeItem(type, ArrayList(path)))
                        addTypes(type.children, path)
                    }
                }
                // A null response or hierarchy adds nothing, which leads to the empty state.
                addTypes(response?.productTypeHierarchy, emptyList())
                productTypes.value = items
                productTypeState.value = if (items.isEmpty()) {
                    NetworkState.empty(getString(R.string.no_items_found_label))
                } else {
                    NetworkState.SUCCESS
                }
            } catch (exception: Exception) {
                // Errors, a failed request included, are reported into productTypeState rather
                // than networkState.
                val errorPair = getError(exception)
                updateError(productTypeState, errorPair.first, errorPair.second)
            }
        }
    }

    /**
     * Lists the views of the chosen product type: its ancestors group them, and the favorites and
     * the default filter are those kept for that type.
     */
    fun resetFilters(moduleName: String, item: com.calvodex.sdp.ondemand.filters.view.ProductTypeItem) {
        // Set before the load, because the assets branch of fetchFiltersAndItsFavorites passes
        // productTypeAncestors to the asset filter handler.
        productTypeAncestors = item.ancestors
        // The type's extension name becomes assetName, which selects both the asset views and that
        // type's favorites key.
        fetchFiltersAndItsFavorites(moduleName, item.productType.extension.name, null)
    }
}
