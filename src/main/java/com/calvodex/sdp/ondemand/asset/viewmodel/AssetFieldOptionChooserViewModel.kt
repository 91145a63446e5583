package com.calvodex.sdp.ondemand.asset.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.asset.fentetro.model.AuditStateResponse
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.asset.filterTree
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.asset.model.AssetMetaInfoResponse
import com.calvodex.sdp.ondemand.asset.model.AssetProductTypeHierarchyResponse
import com.calvodex.sdp.ondemand.asset.model.AssetTransitionResponse
import com.calvodex.sdp.ondemand.asset.model.AssetUsersResponse
import com.calvodex.sdp.ondemand.asset.model.Query
import com.calvodex.sdp.ondemand.asset.model.TreeNode
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Loads the options of one asset field for the option chooser: a paged, searchable list read from
 * the field's href, or, for the product type field, the product type hierarchy as a tree.
 */
class AssetFieldOptionChooserViewModel(application: Application) : BaseViewModel(application) {

    private val apiService by lazy { ApiService.create() }

    /** When set, the first page starts with a "none" option so the field can be cleared. */
    var showEmptyOption = false
    /** Only a chooser for a new asset narrows the options to the customer below. */
    var customerFilterEnabled = false
    var customerId: String? = null
    /** Dynamic-criteria parent field and the JSON of its current value, sent with UDF lookups. */
    var udfFieldName: String? = null
    var udfFieldJson: String? = null
    /** Allowed state transitions; when present, the state options are limited to their target states. */
    val transitions = ArrayList<AssetTransitionResponse.Transitions>()
    var metaInfo: AssetMetaInfoResponse.MetaInfo? = null
    var hasMoreRows = false

    val paginationStateLiveData = MutableLiveData<PaginationNetworkState>()
    val optionsLiveData = MutableLiveData<List<SDPObjectFaFr>>()
    /** The whole product type tree as loaded. */
    val productTypeTreeLiveData = MutableLiveData<TreeNode<AssetProductTypeHierarchyResponse.ProductType>>()
    /** The tree shown now: the whole tree, or the part matching the search text. */
    val currentTreeNode = MutableLiveData<TreeNode<AssetProductTypeHierarchyResponse.ProductType>?>()

    private var fetchJob: Job? = null

    fun fetchFieldOptions(
        fieldKey: String,
        href: String,
        query: CharSequence?,
        page: Int,
        productTypeId: String?,
        siteId: String?,
        departmentId: String?,
        lookupField: String?,
        lookupEntity: String?,
        auditStateInternalName: String?
    ) {
        val isLoadMore = page > 1
        if (isNetworkUnAvailableErrorThrown(paginationStateLiveData, isLoadMore)) return
        paginationStateLiveData.value = when {
            isLoadMore -> PaginationNetworkState.LOADMORE
            !query.isNullOrEmpty() -> PaginationNetworkState.running()
            else -> PaginationNetworkState.RUNNING
        }
        // A new search replaces a request still running for the previous text.
        fetchJob?.cancel()
        fetchJob = viewModelScope.launch {
            try {
                // The form's product type scopes only its products, the site and department only the owner
                // lists (a site's users, departments, assets); other lists (sites, states) hold no such field.
                val owner = fieldKey == "user" || fieldKey == "department" || fieldKey == "used_by_asset"
                val inputData = buildInputData(
                    query?.toString(), page, productTypeId.takeIf { fieldKey == "product" }, siteId.takeIf { owner },
                    departmentId.takeIf { owner && fieldKey != "department" }, lookupField, lookupEntity, auditStateInternalName
                )
                val response = apiService.getAssetFieldOptionByHref(
                    getPortalName(), href, inputData, getOAuthTokenFromIAM()
                )
                val options = parseOptions(response, fieldKey, lookupEntity)
                    .filter { option -> isAllowedByTransitions(fieldKey, option) }
                hasMoreRows = response.asJsonObject.getAsJsonObject("list_info")
                    ?.get("has_more_rows")?.asBoolean ?: false

                val list = ArrayList<SDPObjectFaFr>()
                if (isLoadMore) optionsLiveData.value?.let { list.addAll(it) }
                else if (showEmptyOption) list.add(SDPObject("", getString(R.string.asset_option_none_label)))
                list.addAll(options)

                optionsLiveData.value = list
                paginationStateLiveData.value = if (list.isEmpty()) {
                    PaginationNetworkState.empty(R.drawable.ic_asset, getString(R.string.no_result_found))
                } else PaginationNetworkState.SUCCESS
            } catch (e: Exception) {
                if (e is kotlinx.coroutines.CancellationException) throw e
                val (message, isSessionExpired) = getError(e)
                updateError(paginationStateLiveData, isLoadMore, message, isSessionExpired)
            }
        }
    }

    /**
     * The search text of a query: product types are filtered in the loaded tree, every other field
     * reloads its first page from the server.
     */
    fun applyQuery(query: Query) {
        if (query.fieldKey == "product_type") {
            val tree = productTypeTreeLiveData.value ?: return
            currentTreeNode.value = if (query.query.isEmpty()) tree else tree.filterTree(query.query)
            productTypeTreeLiveData.value = tree
            return
        }
        fetchFieldOptions(
            query.fieldKey, query.href, query.query, 1, query.productType?.id, query.siteId,
            query.departmentId, query.lookUpField, query.lookUpEntity, query.fenteTroStateInternalName
        )
    }

    /**
     * Loads the product type hierarchy and expands the path down to the type selected before.
     */
    fun fetchProductTypes(href: String, selectedId: String?) {
        if (isNetworkUnAvailableErrorThrown(paginationStateLiveData, false)) return
        paginationStateLiveData.value = PaginationNetworkState.RUNNING
        viewModelScope.launch {
            try {
                val inputData = Gson().toJson(mapOf("list_info" to mapOf("row_count" to 1000, "start_index" to 1)))
                val response = apiService.getProductTypeHierarchy(getPortalName(), href, inputData, getOAuthTokenFromIAM())
                val root = TreeNode<AssetProductTypeHierarchyResponse.ProductType>("", null)
                root.isCollapsed = false
                response?.productTypeHierarchy?.forEach { addNode(root, it) }
                if (selectedId != null) expandTo(root, selectedId)
                currentTreeNode.value = root
                productTypeTreeLiveData.value = root
                paginationStateLiveData.value = if (root.hasChildren()) PaginationNetworkState.SUCCESS
                else PaginationNetworkState.empty(R.drawable.ic_asset, getString(R.string.no_result_found))
            } catch (e: Exception) {
                val (message, isSessionExpired) = getError(e)
                updateError(paginationStateLiveData, false, message, isSessionExpired)
            }
        }
    }

    private fun addNode(
        parent: TreeNode<AssetProductTypeHierarchyResponse.ProductType>,
        item: AssetProductTypeHierarchyResponse.ProductType
    ) {
        val node = TreeNode(item.displayName, item)
        node.level = parent.level + 1
        parent.addChild(node)
        item.children?.forEach { addNode(node, it) }
    }

    /** Opens every ancestor of the node with the given id; returns whether it was found. */
    private fun expandTo(node: TreeNode<AssetProductTypeHierarchyResponse.ProductType>, id: String): Boolean {
        if (node.itemInfo?.id == id) return true
        for (child in node.children) {
            if (expandTo(child, id)) {
                node.isCollapsed = false
                return true
            }
        }
        return false
    }

    private fun buildInputData(
        query: String?,
        page: Int,
        productTypeId: String?,
        siteId: String?,
        departmentId: String?,
        lookupField: String?,
        lookupEntity: String?,
        auditStateInternalName: String?
    ): String {
        val listInfo = linkedMapOf<String, Any>("row_count" to ROW_COUNT, "start_index" to page)
        if (!query.isNullOrEmpty()) listInfo["search_fields"] = mapOf((lookupField ?: "name") to query)

        val criteria = ArrayList<Map<String, Any>>()
        productTypeId?.let { criteria.add(criterion("product_type.id", it)) }
        departmentId?.let { criteria.add(criterion("department.id", it)) }
        siteId?.let { criteria.add(criterion("site.id", it)) }
        auditStateInternalName?.let { criteria.add(criterion("internal_name", it)) }
        if (customerFilterEnabled) customerId?.let { criteria.add(criterion("account.id", it)) }
        // Every criterion after the first is joined with AND.
        criteria.forEachIndexed { index, item ->
            if (index > 0) criteria[index] = item + ("logical_operator" to "AND")
        }
        if (criteria.isNotEmpty()) listInfo["search_criteria"] = criteria

        val input = linkedMapOf<String, Any>("list_info" to listInfo)
        lookupEntity?.let { input["lookup_entity"] = it }
        udfFieldName?.let { name -> udfFieldJson?.let { input["dynamic_criteria"] = mapOf(name to it) } }
        return Gson().toJson(input)
    }

    private fun criterion(field: String, value: String) =
        mapOf<String, Any>("field" to field, "condition" to "is", "value" to value)

    /**
     * The options come under the field's own key, or the lookup entity's; failing both, the first
     * array of the response is taken.
     */
    private fun parseOptions(response: JsonElement, fieldKey: String, lookupEntity: String?): List<SDPObjectFaFr> {
        val json = response.asJsonObject
        val array = listOfNotNull(fieldKey.substringAfterLast('.'), lookupEntity)
            .firstNotNullOfOrNull { key -> json.get(key)?.takeIf { it.isJsonArray } }
            ?: json.entrySet().firstOrNull { it.value.isJsonArray }?.value
            ?: return emptyList()
        // Audit states keep their internal name: the audit form reads it (missing assets need a sub state).
        if (json.get("asset_audit_state") === array) {
            val states = object : TypeToken<List<AuditStateResponse.State>>() {}.type
            return Gson().fromJson<List<AuditStateResponse.State>>(array, states).orEmpty()
        }
        // Asset states keep their internal name: the edit form reads them as states.
        if (fieldKey == "state") {
            val states = object : TypeToken<List<AssetDetailResponse.Asset.State>>() {}.type
            return Gson().fromJson<List<AssetDetailResponse.Asset.State>>(array, states).orEmpty()
        }
        // Users keep their department and site: the edit form fills and retains the site from them.
        if (fieldKey == "user") {
            val users = object : TypeToken<List<AssetUsersResponse.User>>() {}.type
            return Gson().fromJson<List<AssetUsersResponse.User>>(array, users).orEmpty()
        }
        val type = object : TypeToken<List<SDPObject>>() {}.type
        return Gson().fromJson<List<SDPObject>>(array, type).orEmpty()
    }

    private fun isAllowedByTransitions(fieldKey: String, option: SDPObjectFaFr): Boolean {
        if (fieldKey != "state" || transitions.isEmpty()) return true
        return transitions.any { it.toStage?.status?.id == option.id }
    }

    companion object {
        private const val ROW_COUNT = 50
    }
}
