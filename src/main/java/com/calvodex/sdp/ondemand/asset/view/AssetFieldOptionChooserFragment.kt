/*
 * A bottom sheet that lets the user pick one or more values for an asset field, either from a
 * paged, searchable option list or from a product-type tree. newInstance packs every input into
 * the arguments bundle, and onViewCreated reads them back into fields and the view model. Picks
 * reach the caller through the callback given to setItemPickedCallback, and then the sheet is
 * dismissed. selectedItems is shared with the option adapter and survives recreation as JSON. The
 * first fetch runs only while the fragment-scoped view model has no pagination state, so a
 * retained view model is not asked again.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.asset.adapter.AssetFieldOptionChooserAdapter
import com.calvodex.sdp.ondemand.asset.adapter.AssetProductTypeTreeNodeAdapter
import com.calvodex.sdp.ondemand.asset.model.AssetMetaInfoResponse
import com.calvodex.sdp.ondemand.asset.model.AssetProductTypeHierarchyResponse
import com.calvodex.sdp.ondemand.asset.model.AssetTransitionResponse
import com.calvodex.sdp.ondemand.asset.model.OptionItemPickedDataHolder
import com.calvodex.sdp.ondemand.asset.model.TreeNode
import com.calvodex.sdp.ondemand.asset.viewmodel.AssetFieldOptionChooserViewModel
import com.calvodex.sdp.ondemand.databinding.LayoutItemChooserBinding
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment
import com.calvodex.sdp.ondemand.utils.PaginationScrollListener
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter

class AssetFieldOptionChooserFragment  : BaseBottomSheetDialogFragment(), AssetFieldOptionChooserAdapter.OnItemClickListener {

    companion object {

        /**
         * Every input goes into arguments so that it outlives recreation; metaInfo is stored as
         * Gson JSON and productType via toSDPObject, so onViewCreated must read them back under
         * the same keys as a string and a parcelable.
         */
        fun newInstance(
            title: String,
            assetId: String?,
            jsonKey: String,
            href: String,
            mspCustomerId: String?,
            needAddProductOption: Boolean = true,
            lookupEntity: String? = null,
            lookupField: String? = null,
            isSelectedOptionNeeded: Boolean = false,
            isSearchOptionsNeeded: Boolean = false,
            productType: SDPObjectFaFr? = null,
            departmentId: String? = null,
            site: String? = null,
            transitionsAvailable : Boolean = false,
            metaInfo: AssetMetaInfoResponse.MetaInfo? = null,
            allowedTransitionsJson: String? = null,
            multiSelect: Boolean = false,
            dynamicCriteriaParentKey: String? = null,
            dynamicCriteriaInputData: String? = null,
            auditStateInternalName: String? = null
        ): AssetFieldOptionChooserFragment {
            return AssetFieldOptionChooserFragment().apply {
                arguments = bundleOf(
                    "meta_info_response" to metaInfo?.let { Gson().toJson(it) },
                    "selection_controller_title" to title,
                    "asset_id" to assetId,
                    "lookup_entity" to lookupEntity,
                    "lookup_field" to lookupField,
                    "need_add_product_option" to needAddProductOption,
                    "is_selected_option_needed" to isSelectedOptionNeeded,
                    "is_search_options_needed" to isSearchOptionsNeeded,
                    "product_type" to productType?.toSDPObject(),
                    "asset_department_id" to departmentId,
                    "asset_site" to site,
                    "asset_field_json_key" to jsonKey,
                    "asset_field_option_href" to href,
                    "msp_customer_id" to mspCustomerId,
                    "is_transitions_available" to transitionsAvailable,
                    "allowed_transitions_json" to allowedTransitionsJson,
                    "asset_option_chooser_type_multi_select" to multiSelect,
                    "dynamic_criteria_parent_key" to dynamicCriteriaParentKey,
                    "dynamic_criteria_input_data" to dynamicCriteriaInputData,
                    "asset_audit_state_internal_name" to auditStateInternalName
                )
            }
        }
    }

    /**
     * The same list instance is handed to optionAdapter, so clearing or refilling it here changes
     * what that adapter treats as selected.
     */
    @JvmField
    val selectedItems = ArrayList<SDPObjectFaFr>()
    @JvmField
    var onDismiss: (() -> Unit)? = null
    /**
     * Receives an SDPObjectFaFr from a list tap or a ProductType from a tree tap; while it is
     * null, a pick only dismisses the sheet.
     */
    private var onItemPicked: ((Any) -> Unit)? = null
    /**
     * fieldJsonKey and href are set in onViewCreated, so loadPage called earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var fieldJsonKey: String
    lateinit var href: String
    private lateinit var selectionViewTitle: String
    private var assetId: String? = null
    var lookupEntity: String? = null
    var lookupField: String? = null
    private var searchOptionsNeeded : Boolean = false
    private var needAddProductOption: Boolean = true
    var productType: SDPObject? = null
    private var multiSelect: Boolean = false
    var departmentId: String? = null
    var site: String? = null
    private var transitionsAvailable : Boolean = false
    /**
     * Scoped to this fragment by viewModels(), so it outlives configuration changes; the null
     * check on paginationStateLiveData near the end of onViewCreated relies on this.
     */
    internal val viewModel: AssetFieldOptionChooserViewModel by viewModels()
    var auditStateInternalName: String? = null
    @JvmField
    var onOptionsSelected: EditAssetCallbacks? = null

    /**
     * Lazy, so it is built on first use and wraps whatever list selectedItems is at that moment.
     */
    val optionAdapter: AssetFieldOptionChooserAdapter by lazy {
        AssetFieldOptionChooserAdapter(selectedItems, this)
    }

    private var _binding: LayoutItemChooserBinding? = null
    /**
     * Null before onCreateView and after onDestroyView; every binding!! in this class throws
     * outside that window.
     */
    val binding get() = _binding

    /**
     * The footer's action asks for the next page using the row count plus one, so with 25 options
     * shown it calls loadPage(26).
     */
    val footerAdapter = RecyclerViewFooterAdapter(false) {
        loadPage(optionAdapter.itemCount + 1)
    }

    /**
     * selectedId is read only once, when the adapter is first built, from the first selected item;
     * later changes to selectedItems do not reach it.
     */
    internal val productTypeTreeAdapter: AssetProductTypeTreeNodeAdapter by lazy {
        AssetProductTypeTreeNodeAdapter(
            selectedId = selectedItems.getOrNull(0)?.id,
            onFilterSelected = ProductTypeTreeItemPicked(this),
            addItemsToList = ProductTypeTreeChildrenExpander(this),
            showAvailableItems = ProductTypeTreeAvailableChildren(this)
        )
    }

    /**
     * Sends the current search text with every page so that later pages match the same query,
     * along with the product type id, site, department, lookup and audit-state filters.
     */
    fun loadPage(page: Int) {
        viewModel.fetchFieldOptions(
            fieldJsonKey, href,
            binding!!.searchView.query, page, productType?.id,
            site, departmentId, lookupField, lookupEntity, auditStateInternalName)
    }

    /**
     * Tree counterpart of onItemClick: reports the picked product type and closes the sheet.
     */
    private class ProductTypeTreeItemPicked(private val fragment: AssetFieldOptionChooserFragment): (AssetProductTypeHierarchyResponse.ProductType) -> Unit {
        override fun invoke(node: AssetProductTypeHierarchyResponse.ProductType) {
            fragment.onItemPicked?.invoke(node)
            fragment.dismiss()
        }
    }

    /**
     * Inserts a node's children directly below it; expanding row 3 with two children makes them
     * rows 4 and 5 and moves the old row 4 to row 6.
     */
    private class ProductTypeTreeChildrenExpander(
        private val fragment: AssetFieldOptionChooserFragment
    ) : (Int, List<TreeNode<AssetProductTypeHierarchyResponse.ProductType>>) -> Unit {
        override fun invoke(position: Int, children: List<TreeNode<AssetProductTypeHierarchyResponse.ProductType>>) {
            // Works on a mutable copy of the shown rows and submits it as a new list.
            val tree = fragment.productTypeTreeAdapter.currentList.toMutableList()
            tree.addAll(position + 1, children)
            // The change notice with payload true is sent only after the new list has been
            // applied, so that it hits the expanded row at its final position.
            fragment.productTypeTreeAdapter.submitList(tree) {
                fragment.productTypeTreeAdapter
                    .notifyItemChanged(position, true)
            }
        }
    }

    /**
     * Replaces the rows with the available children of the tree held by the view model; with no
     * tree loaded yet it submits null.
     */
    private class ProductTypeTreeAvailableChildren(
        private val fragment: AssetFieldOptionChooserFragment
    ): () -> Unit {
        override fun invoke() {
            val node = fragment.viewModel.productTypeTreeLiveData.value
            fragment.productTypeTreeAdapter.submitList(node?.getAvailableChildren())
        }
    }

    /**
     * Resets the selection to at most one initial value; call it before the view is created so
     * that fetchProductTypes and the tree adapter's selectedId see it.
     */
    fun setItemPickedCallback(
        initialValue: SDPObjectFaFr?,
        onItemPicked: (Any?) -> Unit
    ) {
        selectedItems.clear()
        if (initialValue != null) selectedItems.add(initialValue)
        this.onItemPicked = onItemPicked
    }

    /**
     * Reports the tapped option and closes the sheet right away.
     */
    override fun onItemClick(optionItemPicked: SDPObjectFaFr) {
        onItemPicked?.invoke(optionItemPicked)
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before the dialog is built, so that the slide theme applies to it.
        setStyle(STYLE_NORMAL, R.style.Theme_SDP_Slide)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = LayoutItemChooserBinding.inflate(
            LayoutInflater.from(context), container)
        binding!!.root.setOnApplyWindowInsetsListener(ChooserImeInsetsListener(this))
        return binding!!.root
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view binding so nothing holds the destroyed views.
        _binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back under the same key in onViewCreated, where it replaces any value given through
        // setItemPickedCallback.
        outState.putString("selected_items_list", Gson().toJson(selectedItems))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireArguments().let {
            viewModel.showEmptyOption = it.getBoolean("is_selected_option_needed")
            multiSelect = it.getBoolean("asset_option_chooser_type_multi_select")
            assetId = it.getString("asset_id")
            // The customer filter is on only when no asset id was passed.
            viewModel.customerFilterEnabled = assetId == null
            // Title, href and field key are required; newInstance always stores non-null values
            // for them, and a missing one throws here.
            selectionViewTitle = it.getString("selection_controller_title")!!
            departmentId = it.getString("asset_department_id")
            site = it.getString("asset_site")
            href = it.getString("asset_field_option_href")!!
            viewModel.customerId = it.getString("msp_customer_id")
            // Default true matches newInstance, so a missing key still shows the add-product
            // button.
            needAddProductOption = it.getBoolean("need_add_product_option", true)
            fieldJsonKey = it.getString("asset_field_json_key")!!
            lookupEntity = it.getString("lookup_entity")
            lookupField = it.getString("lookup_field")
            searchOptionsNeeded = it.getBoolean("is_search_options_needed")
            productType = it.getParcelable("product_type")
            transitionsAvailable = it.getBoolean("is_transitions_available")
            viewModel.udfFieldName = it.getString("dynamic_criteria_parent_key")
            viewModel.udfFieldJson = it.getString("dynamic_criteria_input_data")
            auditStateInternalName = it.getString("asset_audit_state_internal_name")
            // Transitions are parsed only when flagged; the view model's list is cleared first so
            // that a second onViewCreated does not duplicate them, and null Gson output becomes an
            // empty list.
            if (transitionsAvailable) {
                val jsonString = it.getString("allowed_transitions_json")!!
                val transitions = Gson().fromJson<List<AssetTransitionResponse.Transitions>>(jsonString,
                    object : TypeToken<List<AssetTransitionResponse.Transitions?>?>() {}.type)
                    ?: emptyList()
                viewModel.transitions.clear()
                viewModel.transitions.addAll(transitions)
            }
            viewModel.metaInfo = it.getString("meta_info_response")?.let { metaInfo ->
                Gson().fromJson(metaInfo, AssetMetaInfoResponse.MetaInfo::class.java)
            }
        }

        // The add-product button is wired and shown only for the "product" field with
        // needAddProductOption set; the same listener class is used with 1 here and 0 for the done
        // button.
        if (fieldJsonKey == "product" && needAddProductOption) {
            binding!!.button.setOnClickListener(AssetFieldOptionChooserClickListener(this, 1))
        }
        binding!!.button.isVisible = fieldJsonKey == "product" && needAddProductOption

        savedInstanceState?.let {
            val json = it.getString("selected_items_list")
            val type = object : TypeToken<List<SDPObjectFaFr?>?>() {}.type
            // Restored items are parsed and added as SDPObjectFaFr; a missing key gives null JSON
            // and fromJson returns null.
            val selectedItemsList = Gson().fromJson<List<SDPObjectFaFr>>(json, type)
            selectedItems.clear()
            selectedItems.addAll(selectedItemsList)
        }
        binding!!.titleText.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        binding!!. titleText.text = getString(R.string.asset_picklist_title, selectionViewTitle)
        binding!!.titleText.isAllCaps = false
        // The "product_type" field shows the tree adapter alone, with no paging listener and no
        // footer.
        if (fieldJsonKey == "product_type") {
            binding!!.recyclerView.adapter = productTypeTreeAdapter
        } else {
            optionAdapter.multiSelectEnabled = multiSelect
            val mLayoutManager = binding!!.recyclerView.layoutManager as LinearLayoutManager
            // The listener checks hasMorePages and isLoading before loadNextPage; a RUNNING or
            // LOADMORE state counts as loading, which blocks a second request while one is in
            // flight.
            binding!!.recyclerView.addOnScrollListener(
                object : PaginationScrollListener(mLayoutManager) {
                    override fun hasMorePages(): Boolean {
                        return viewModel.hasMoreRows
                    }

                    override fun isLoading(): Boolean {
                        return viewModel.paginationStateLiveData.value?.status == PaginationStatus.RUNNING ||
                                viewModel.paginationStateLiveData.value?.status == PaginationStatus.LOADMORE
                    }

                    override fun loadNextPage() {
                        loadPage(optionAdapter.itemCount+1)
                    }
                }
            )
            // Options come first and the loading footer follows them as the last row.
            val concatAdapter = ConcatAdapter(optionAdapter, footerAdapter)
            binding!!.recyclerView.adapter = concatAdapter
        }
        when {
            // A done button appears only in multi-select mode; in single-select mode the sheet
            // closes on the first tap.
            multiSelect -> {
                binding!!.doneButton.visibility = View.VISIBLE
                binding!!.doneButton.setOnClickListener(AssetFieldOptionChooserClickListener(this, 0))
            }
            else -> {
                binding!!.doneButton.visibility = View.GONE
            }
        }
        // One observer class serves all sources, told apart by index: 0 pagination state, 1
        // options, 2 tree, 3 search text. The LiveData observers use viewLifecycleOwner, so they
        // detach in onDestroyView.
        viewModel.paginationStateLiveData.observe(viewLifecycleOwner, AssetFieldChooserObserver(this, 0))
        viewModel.optionsLiveData.observe(viewLifecycleOwner, AssetFieldChooserObserver(this, 1))
        viewModel.productTypeTreeLiveData.observe(viewLifecycleOwner, AssetFieldChooserObserver(this, 2))
        binding!!.searchView.visibility = if (searchOptionsNeeded) View.VISIBLE else View.GONE
        if (searchOptionsNeeded) {
            binding!!.searchView.queryHint = String.format(getString(R.string.search_by_asset_field), getString(R.string.asset_field_name))
            binding!!.searchView.onQueryTextListener = AssetFieldChooserObserver(this, 3)
        }
        // The initial load runs only when no pagination state exists: the tree fetch gets the
        // first selected id, and every other field starts at page 1.
        if (viewModel.paginationStateLiveData.value == null) {
            when(fieldJsonKey) {
                "product_type" -> viewModel.fetchProductTypes(href, selectedItems.getOrNull(0)?.id)
                else -> loadPage(1)
            }
        }
    }

}
