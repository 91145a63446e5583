/*
 * Backs an asset detail screen: it loads one asset's fields, the service requests raised for it
 * and, for workstations, its installed software, and publishes each as LiveData with its own
 * NetworkState. getAsset starts the details load and the requests load side by side, and each
 * posts RUNNING and then SUCCESS, an error or an empty-list error into its own state.
 * getAssetDetails resolves the asset's module, fetches details, templates, meta info, links and
 * the product type hierarchy in parallel, and flattens them into a list of UI rows. It then walks
 * the hierarchy to classify the asset as a plain asset, workstation or mobile, and builds the
 * matching extra property rows. Workstations also trigger the software load.
 */
package com.calvodex.sdp.ondemand.asset.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.asset.AssetDetailsUtil
import com.calvodex.sdp.ondemand.asset.buildAssetTypeQueryJson
import com.calvodex.sdp.ondemand.asset.getRequestsCreatedInputData
import com.calvodex.sdp.ondemand.asset.buildSoftwareListJson
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.asset.model.AssetDetailUiModel
import com.calvodex.sdp.ondemand.asset.model.AssetLinksResponse
import com.calvodex.sdp.ondemand.asset.model.AssetMetaInfoResponse
import com.calvodex.sdp.ondemand.asset.model.AssetProductTypeHierarchyResponse
import com.calvodex.sdp.ondemand.asset.model.AssetTemplateListResponse
import com.calvodex.sdp.ondemand.asset.model.WorkStationSoftwareResponse
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import com.calvodex.sdp.ondemand.utils.getJsonElementOrNull
import com.calvodex.sdp.ondemand.utils.getJsonObject
import com.calvodex.sdp.ondemand.utils.getStringOrNull
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Bound to a single asset id for its whole life; every request below reuses that id, except
 * getSoftWaresInstalled, which takes its own.
 */
class AssetDetailsViewModel(
    application: Application,
    private val assetId: String,
) : BaseViewModel(application) {

    /**
     * Built on first use, so the base URL is read from the application only when the first request
     * runs.
     */
    private val apiService by lazy {
        ApiService.create(getApplication<AppDelegate>().getBaseUrl())
    }
    /**
     * Deserialized asset from the last successful details load; null until then and read by the
     * screen and its tabs.
     */
    var asset: AssetDetailResponse.Asset? = null
    /**
     * Full product type tree from the last details load; it is searched both to find the asset's
     * own type and to classify it.
     */
    private var productTypeHierarchy: List<AssetProductTypeHierarchyResponse.ProductType> =
        emptyList()
    /**
     * Layout templates whose non-predefined sections decide which custom fields appear, and in
     * what order.
     */
    private var templates: List<AssetTemplateListResponse.Template> = emptyList()
    /**
     * Field labels and display types come from this meta info; details rendering force-unwraps it.
     */
    private var metaInfo: AssetMetaInfoResponse.MetaInfo? = null
    /**
     * Links returned with the details load, exposed as-is for the screen.
     */
    var links: AssetLinksResponse.Links? = null
    private var isDetailsLoaded: Boolean = false
    private var requestsLoaded: Boolean = false
    /** One-shot: set when the requests list is loaded, cleared by the screen once it scrolled to the top. */
    var editRequestNavigationStatus = false
    /** Set by the detail tabs once the asset was edited; the screen then returns it to its caller. */
    var isAssetUpdated: Boolean = false
    /**
     * Main list of rows: general fields, template sections, attachments, acknowledgement,
     * lifecycle and workflow.
     */
    val assetDetailsLiveData = MutableLiveData<List<AssetDetailUiModel>>()
    /**
     * Extra rows, posted only when the asset is classified as a workstation or a mobile.
     */
    val assetPropertiesLiveData = MutableLiveData<List<AssetDetailUiModel>>()
    val softwaresLiveData = MutableLiveData<List<WorkStationSoftwareResponse.Software>>()
    val requestsLiveData = MutableLiveData<List<RequestListResponse.Request>>()
    /**
     * Single-delivery event, so a re-subscribing observer does not react to the classification
     * twice.
     */
    val assetTypeEvent = SingleLiveEvent<AssetType>()
    /**
     * Each list has its own state so the screen can show loading or error per tab independently.
     */
    val detailsLoadState = MutableLiveData<NetworkState>()
    val softwaresLoadState = MutableLiveData<NetworkState>()
    val requestsLoadState = MutableLiveData<NetworkState>()

    /**
     * The inner launch lets the details load, which suspends through several requests, run
     * alongside the requests load instead of before it.
     */
    fun getAsset(moduleName: String?) {
        viewModelScope.launch {
            launch {
                getAssetDetails(moduleName = moduleName)
            }
            getRequestsCreated()
        }
    }

    /**
     * Reloads only the details, not the requests; a non-null module name skips the lookup that
     * derives it from the asset.
     */
    fun updateAssetDetail(moduleName: String) {
        viewModelScope.launch {
            getAssetDetails(moduleName = moduleName)
        }
    }

    /**
     * Fetches the requests created for this asset and posts them together with a load state.
     */
    fun getRequestsCreated() {
        // Stops here when there is no network; the helper is given the state to update.
        if (isNetworkUnAvailableErrorThrown(requestsLoadState)) return
        requestsLoadState.postValue(NetworkState.RUNNING)
        viewModelScope.launch {
            try {
                // Turns the single asset id into the query input the requests endpoint expects.
                val encodedAssetIds = assetId.getRequestsCreatedInputData()
                val requestsCreatedResponse = apiService.getRequestsCreated(
                    portalName = getPortalName(),
                    assetIds = encodedAssetIds,
                    oAuthToken = getOAuthTokenFromIAM() as String
                )
                // Data is posted before the state, so an observer of the state finds the list
                // already set.
                requestsLiveData.postValue(requestsCreatedResponse.requests)
                requestsLoaded = true
                // Lets the screen scroll the freshly loaded list to the top once; the screen
                // clears it afterwards.
                editRequestNavigationStatus = true
                // An empty list is reported as an error with a message, so the tab shows an empty
                // notice rather than a blank list.
                requestsLoadState.postValue(
                    if (requestsCreatedResponse.requests.isNotEmpty()) {
                        NetworkState.SUCCESS
                    } else {
                        NetworkState.error(getString(R.string.zia_requests_list_is_empty))
                    }
                )
            } catch (e: Exception) {
                // Any failure, network or parsing, is mapped to a message and type and posted into
                // the requests state.
                val (errorMessage, errorType) = getError(e)
                updateError(requestsLoadState, errorMessage, errorType)
            }
        }
    }

    /**
     * The assetId parameter shadows the property. The RUNNING state is posted by the caller before
     * this runs, not here.
     */
    fun getSoftWaresInstalled(
        moduleName: String,
        assetId: String
    ) {
        viewModelScope.launch {
            try {
                // Builds the ordering query the software list is sorted by.
                val orderByQuery = buildSoftwareListJson()
                val softwareResponse = apiService.getInstalledSoftwares(
                    portalName = getPortalName(),
                    assetId = assetId,
                    moduleName = moduleName,
                    oAuthToken = getOAuthTokenFromIAM() as String,
                    orderByFieldQuery = orderByQuery
                )
                // Here the state is posted before the list, the reverse of the requests load; an
                // empty list again becomes an error state.
                softwaresLoadState.postValue(
                    if (softwareResponse.softwares.isNotEmpty()) NetworkState.SUCCESS else NetworkState.error(
                        getString(R.string.software_list_is_empty)
                    )
                )
                softwaresLiveData.postValue(softwareResponse.softwares)
            } catch (e: Exception) {
                val (errorMessage, errorType) = getError(e)
                updateError(softwaresLoadState, errorMessage, errorType)
            }
        }
    }

    /**
     * Suspends until every parallel request finishes, so callers wrap it in a coroutine; failures
     * are reported through detailsLoadState and never rethrown.
     */
    suspend fun getAssetDetails(moduleName: String? = null) {
        if (isNetworkUnAvailableErrorThrown(detailsLoadState)) return
        // RUNNING is posted before any request, so the screen shows progress even while the module
        // lookup below runs.
        detailsLoadState.postValue(NetworkState.RUNNING)
        try {
            // Without a module name, one extra request fetches the asset and takes its product
            // type's plural API name as the module.
            val module = moduleName ?: apiService.getAssetById(
                portalName = getPortalName(),
                assetId = assetId,
                oAuthToken = getOAuthTokenFromIAM() as String
            ).asset.productType.apiPluralName

            // Inside coroutineScope, a failure in any async request cancels the others and
            // surfaces at its await, landing in the outer catch.
            coroutineScope {
                // The token is fetched once and shared by all five parallel requests.
                val oAuthToken = getOAuthTokenFromIAM() as String
                val assetDetailsDeferred = async {
                    apiService.getAssetDetails(
                        portalId = getPortalName(),
                        assetProductType = module,
                        assetId = assetId,
                        oAuthToken = oAuthToken
                    )
                }
                val assetTemplates = async {
                    apiService.getAssetTemplates(
                        portalName = getPortalName(),
                        assetProductType = module,
                        oAuthToken = oAuthToken
                    )
                }
                val metaInfo = async {
                    apiService.getAssetMetaInfo(
                        portalName = getPortalName(),
                        module = module,
                        moduleItemId = assetId,
                        oAuthToken = oAuthToken
                    )
                }
                val assetLinks = async {
                    apiService.getAssetLinks(
                        portalName = getPortalName(),
                        assetProductType = module,
                        assetId = assetId,
                        oAuthToken = oAuthToken
                    )
                }
                // The hierarchy request does not depend on the module; it returns the whole tree.
                val assetProductTypeHierarchyDeferred = async {
                    apiService.getProductTypeHierarchy(
                        portalName = getPortalName(),
                        // The same hierarchy path and asset-type query the asset list loads it with.
                        productTypeHref = "/assets/_product_type_hierarchy",
                        inputData = buildAssetTypeQueryJson(),
                        oAuthToken = oAuthToken
                    )
                }
                // Awaits run in declaration order, but the requests were all started above, so the
                // total wait is roughly the slowest request.
                val assetResponse = assetDetailsDeferred.await()
                // Assigned to the property rather than the local deferred of the same name, which
                // is why the label is qualified.
                this@AssetDetailsViewModel.metaInfo = metaInfo.await()?.metaInfo
                links = assetLinks.await().links
                templates = assetTemplates.await().templates
                // A null hierarchy response becomes an empty list, and the lookup below then
                // throws.
                productTypeHierarchy = assetProductTypeHierarchyDeferred.await()?.productTypeHierarchy.orEmpty()
                val allProducts = productTypeHierarchy
                // Depth-first search for the node whose plural name equals the module; with no
                // match, the thrown exception ends in the catch as an error state.
                val selectedProductType = findProductType(module, allProducts)
                    ?: throw IllegalStateException("No product type found.")

                // The extension name is the key under which the details response nests the asset
                // object.
                val fieldName = selectedProductType.extension.name

                // Falls back to an empty JsonObject when the response carries no status.
                val responseStatus = assetResponse.getJsonElementOrNull("response_status") ?: JsonObject()
                val assetJson = assetResponse.getJsonObject(fieldName)

                // The asset object is parsed with a fresh Gson and wrapped together with the
                // status; only the asset is kept.
                asset =
                    AssetDetailResponse(
                        responseStatus,
                        Gson().fromJson(
                            assetJson,
                            AssetDetailResponse.Asset::class.java
                        )
                    ).asset

                val assetDetail = asset!!
                // A null meta info throws here, and the catch below reports it as an error state.
                val assetMetaInfo = this@AssetDetailsViewModel.metaInfo!!
                val items = mutableListOf<AssetDetailUiModel>()
                // General section first: name and product rows, with labels taken from meta info.
                items.add(AssetDetailUiModel.SectionHeader(getString(R.string.asset_lbl_general)))
                val nameLabel: String = AssetDetailsUtil.getFieldDisplayName("name", assetMetaInfo)
                val nameValue: String? = assetDetail.name
                items.add(AssetDetailUiModel.PropertyItem(nameLabel, nameValue))
                val productLabel: String = AssetDetailsUtil.getFieldDisplayName("product", assetMetaInfo)
                val productValue: String? = assetDetail.product.name
                items.add(AssetDetailUiModel.PropertyItem(productLabel, productValue))

                // Templates are walked in order, so section and field order follow the server's
                // layout.
                for (template in templates) {
                    template.sections?.forEach { section ->
                        val fields = section.fields
                        // Predefined sections and sections with no fields add nothing. Their data
                        // is covered by the fixed rows built here.
                        if (!fields.isNullOrEmpty() && !section.isPredefinedSection) {

                            // A section named "-1" or left blank keeps its fields but gets no
                            // header, so they join the preceding section.
                            if (section.name.isNotEmpty() && section.name != "-1") {
                                items.add(AssetDetailUiModel.SectionHeader(section.name))
                            }

                            for (field in section.fields) {
                                // The label comes from meta info; the value is formatted through
                                // the utility using the asset and meta info.
                                val label = AssetDetailsUtil.getFieldDisplayName(field.name, assetMetaInfo)
                                val value = AssetDetailsUtil.getFieldValue(
                                    appDelegate,
                                    field.name,
                                    assetDetail,
                                    assetMetaInfo,
                                    true
                                )
                                val meta = AssetDetailsUtil.getFieldMetaInfo(field.name, assetMetaInfo)
                                val displayType = meta?.getStringOrNull("display_type")

                                // Url, Email and phone display types become linkable rows; every
                                // other display type, and a missing one, becomes plain text.
                                if (displayType == "Url" || displayType == "Email" || displayType == "phone") {
                                    items.add(
                                        AssetDetailUiModel.LinkifyPropertyItem(
                                            label,
                                            value
                                        )
                                    )
                                } else {
                                    items.add(AssetDetailUiModel.PropertyItem(label, value))
                                }
                            }
                        }
                    }
                }

                // Placeholder row where the screen renders attachments, always after the template
                // sections.
                items.add(AssetDetailUiModel.AttachmentSection)

                // The acknowledgement block appears only when the asset carries one.
                assetDetail.acknowledgement?.let {
                    val acknowledgedUserId = assetDetail.user?.id
                    val loggedInTechId =
                        PermissionHandler.getTechnicianOrRequesterInfo()?.technicianid?.toString()
                    // Ids are compared as strings, since the technician id is converted to a
                    // String before the check.
                    val isLoggedInUserAcknowledged = acknowledgedUserId == loggedInTechId
                    items.add(AssetDetailUiModel.SectionHeader(getString(R.string.denali_lbl_acknowledgement)))
                    items.add(
                        AssetDetailUiModel.AcknowledgmentItem(
                            it,
                            isLoggedInUserAcknowledged
                        )
                    )
                }

                // Lifecycle and workflow rows are always added, with null names when the asset has
                // none.
                val lifecycleLabel = AssetDetailsUtil.getFieldDisplayName("lifecycle", assetMetaInfo)
                val lifecycleValue = assetDetail.lifecycle?.name
                items.add(AssetDetailUiModel.PropertyItem(lifecycleLabel, lifecycleValue))

                val workflowLabel = AssetDetailsUtil.getFieldDisplayName("workflow", assetMetaInfo)
                val workflowValue = assetDetail.workflow?.name
                items.add(AssetDetailUiModel.PropertyItem(workflowLabel, workflowValue))

                // The first top-level product type that contains the selected type decides the asset type
                val propertyKey = selectedProductType.id
                // Stays Asset when no top-level node contains the selected type, or when one does
                // but its path holds neither computers nor mobiles.
                var assetType = AssetType.Asset
                for (productType in productTypeHierarchy) {
                    val pluralNames = HashSet<String>()
                    // Collects the plural names on the path from this top-level node down to the
                    // selected type, so an empty set means the type is not under it.
                    collectPluralNames(propertyKey, productType, pluralNames)
                    if (pluralNames.isEmpty()) {
                        continue
                    }
                    // Computers are checked before mobiles. For a path {asset_computers,
                    // asset_workstations} the result is WorkStation.
                    if (pluralNames.contains("asset_computers")) {
                        assetType = AssetType.WorkStation
                    } else if (pluralNames.contains("asset_mobiles")) {
                        assetType = AssetType.Mobile
                    }
                    // Only the first top-level node containing the type is examined.
                    break
                }
                // The type is posted before the property rows, so the screen can set up the
                // matching tabs first.
                assetTypeEvent.postValue(assetType)
                // Workstation rows: system, OS, memory, keyboard and mouse groups, each under a
                // header.
                if (assetType == AssetType.WorkStation) {
                    val asset = asset!!
                    val tempItems = mutableListOf<AssetDetailUiModel>()
                    tempItems.add(
                        AssetDetailUiModel.SectionHeader(
                            getString(R.string.system_properties_header)
                        )
                    )
                    tempItems.add(
                        AssetDetailUiModel.PropertyItem(
                            getString(R.string.service_tag),
                            asset.computerSystem?.serviceTag
                        )
                    )
                    tempItems.add(
                        AssetDetailUiModel.PropertyItem(
                            getString(R.string.model),
                            asset.computerSystem?.model
                        )
                    )
                    tempItems.add(
                        AssetDetailUiModel.PropertyItem(
                            getString(R.string.system_manufacturer),
                            asset.computerSystem?.systemManufacturer
                        )
                    )

                    tempItems.add(
                        AssetDetailUiModel.SectionHeader(
                            getString(R.string.os_properties_header)
                        )
                    )
                    tempItems.add(
                        AssetDetailUiModel.PropertyItem(
                            getString(R.string.os),
                            asset.operatingSystem?.os
                        )
                    )
                    tempItems.add(
                        AssetDetailUiModel.PropertyItem(
                            getString(R.string.service_pack),
                            asset.operatingSystem?.servicePack
                        )
                    )

                    tempItems.add(
                        AssetDetailUiModel.SectionHeader(
                            getString(R.string.memory_header)
                        )
                    )
                    // Memory labels come from meta info by dotted field path; values are formatted
                    // as GB by the utility.
                    tempItems.add(
                        AssetDetailUiModel.PropertyItem(
                            AssetDetailsUtil.getFieldDisplayName(
                                "memory.physical_memory",
                                this@AssetDetailsViewModel.metaInfo!!
                            ),
                            AssetDetailsUtil.toGbString(asset.memory?.physicalMemory, true)
                        )
                    )
                    tempItems.add(
                        AssetDetailUiModel.PropertyItem(
                            AssetDetailsUtil.getFieldDisplayName(
                                "memory.virtual_memory",
                                this@AssetDetailsViewModel.metaInfo!!
                            ),
                            AssetDetailsUtil.toGbString(asset.memory?.virtualMemory, true)
                        )
                    )

                    tempItems.add(
                        AssetDetailUiModel.SectionHeader(
                            getString(R.string.keyboard_header)
                        )
                    )
                    tempItems.add(
                        AssetDetailUiModel.PropertyItem(
                            getString(R.string.keyboard_type),
                            asset.keyboard?.keyboardType
                        )
                    )
                    tempItems.add(
                        AssetDetailUiModel.PropertyItem(
                            getString(R.string.serial_number),
                            asset.keyboard?.keyboardSerialNumber
                        )
                    )
                    tempItems.add(
                        AssetDetailUiModel.PropertyItem(
                            getString(R.string.manufacturer),
                            asset.keyboard?.keyboardManufacturer
                        )
                    )

                    tempItems.add(
                        AssetDetailUiModel.SectionHeader(
                            getString(R.string.mouse_header)
                        )
                    )
                    // Only the first entry of the mouse list is shown; an empty or null list gives
                    // null values.
                    tempItems.add(
                        AssetDetailUiModel.PropertyItem(
                            getString(R.string.mouse_type),
                            asset.mouse?.firstOrNull()?.mouseType
                        )
                    )
                    tempItems.add(
                        AssetDetailUiModel.PropertyItem(
                            getString(R.string.manufacturer),
                            asset.mouse?.firstOrNull()?.mouseManufacturer
                        )
                    )
                    tempItems.add(
                        AssetDetailUiModel.PropertyItem(
                            getString(R.string.serial_number),
                            asset.mouse?.firstOrNull()?.mouseSerialNumber
                        )
                    )
                    assetPropertiesLiveData.postValue(tempItems)
                    // Software loads only when the network check passes; RUNNING is posted here
                    // because getSoftWaresInstalled does not post it.
                    if (!isNetworkUnAvailableErrorThrown(softwaresLoadState)) {
                        softwaresLoadState.postValue(NetworkState.RUNNING)
                        // Launched on its own coroutine and not awaited, so the details state
                        // below does not wait for the software list.
                        getSoftWaresInstalled(module, assetId = assetId)
                    }
                } else if (assetType == AssetType.Mobile) {
                    // Mobile rows: device info and capacities, then OS properties.
                    val asset = asset!!
                    val tempItems = mutableListOf<AssetDetailUiModel>()
                    tempItems.add(AssetDetailUiModel.SectionHeader(getString(R.string.asset_device_info)))

                    tempItems.add(
                        AssetDetailUiModel.PropertyItem(
                            getString(R.string.imei_number),
                            asset.inventoryDetails?.imei
                        )
                    )
                    tempItems.add(
                        AssetDetailUiModel.PropertyItem(
                            getString(R.string.model),
                            asset.inventoryDetails?.model
                        )
                    )
                    tempItems.add(
                        AssetDetailUiModel.PropertyItem(
                            getString(R.string.model_number),
                            asset.inventoryDetails?.modelNo
                        )
                    )
                    tempItems.add(
                        AssetDetailUiModel.PropertyItem(
                            getString(R.string.modem_firmware),
                            asset.modemFirmware
                        )
                    )

                    // Capacities are converted to GB strings through the same utility as
                    // workstation memory.
                    tempItems.add(
                        AssetDetailUiModel.PropertyItem(
                            getString(R.string.total_capacity),
                            AssetDetailsUtil.toGbString(asset.inventoryDetails?.totalCapacity, true)
                        )
                    )

                    tempItems.add(
                        AssetDetailUiModel.PropertyItem(
                            getString(R.string.available_capacity),
                            AssetDetailsUtil.toGbString(asset.inventoryDetails?.availableCapacity, true)
                        )
                    )

                    tempItems.add(
                        AssetDetailUiModel.SectionHeader(
                            getString(R.string.os_properties_header)
                        )
                    )

                    tempItems.add(
                        AssetDetailUiModel.PropertyItem(
                            getString(R.string.platform),
                            asset.operatingSystem?.platForm?.name
                        )
                    )
                    tempItems.add(
                        AssetDetailUiModel.PropertyItem(
                            getString(R.string.os_name),
                            asset.operatingSystem?.os
                        )
                    )
                    tempItems.add(
                        AssetDetailUiModel.PropertyItem(
                            getString(R.string.os_version),
                            asset.operatingSystem?.version
                        )
                    )
                    tempItems.add(
                        AssetDetailUiModel.PropertyItem(
                            getString(R.string.build_number),
                            asset.operatingSystem?.buildNumber
                        )
                    )
                    assetPropertiesLiveData.postValue(tempItems)
                }

                // The main list always holds at least the general and trailing rows, so the empty
                // branch is not reached as built here.
                detailsLoadState.postValue(if (items.isNotEmpty()) NetworkState.SUCCESS else NetworkState.error(
                    getString(R.string.asset_details_are_empty)
                ))
                assetDetailsLiveData.postValue(items)
            }
        } catch (ex: Exception) {
            val (errorMessage, errorType) = getError(ex)
            updateError(detailsLoadState, errorMessage, errorType)
        }
    }

    /**
     * Classification result; it decides which extra rows and which software load apply.
     */
    enum class AssetType {
        Asset, WorkStation, Mobile
    }

    /**
     * Returns true when a node with the given id lies in this subtree, adding that node's plural
     * name and the name of every ancestor on the path back to this node. For a tree A→B→C with the
     * id of C, the result is {C, B, A}.
     */
    private fun collectPluralNames(
        id: String?,
        node: AssetProductTypeHierarchyResponse.ProductType,
        result: HashSet<String>
    ): Boolean {
        // A null id matches only a node whose id is also null.
        if (id == node.id) {
            result.add(node.apiPluralName)
            return true
        }
        val kids = node.children.orEmpty()
        // any stops at the first child whose subtree holds the id, so only one path is ever
        // collected.
        val kidFound = kids.any { collectPluralNames(id, it, result) }
        if (kidFound) {
            result.add(node.apiPluralName)
            return true
        }
        return false
    }

    /**
     * Pre-order depth-first search returning the first node, a parent before its children, whose
     * plural name equals the given one; null when none does.
     */
    private fun findProductType(
        pluralName: String?,
        list: List<AssetProductTypeHierarchyResponse.ProductType>
    ): AssetProductTypeHierarchyResponse.ProductType? {
        for (item in list) {
            if (item.apiPluralName == pluralName) {
                return item
            }
            // Empty or null child lists are skipped, and a subtree with no match lets the loop
            // continue with the next sibling.
            item.children?.takeIf {
                it.isNotEmpty()
            }?.let {
                val subItem = findProductType(pluralName, it)
                if (subItem != null) {
                    return subItem
                }
            }
        }
        return null
    }

}
