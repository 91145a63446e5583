/*
 * Shows a full-screen dialog that lists one module's filters, lets the user pick one or change
 * favorites, and stores the pick in AppDelegate for the module named by the "filter_from"
 * argument. newInstance builds the arguments that onCreate reads. onViewCreated wires the views,
 * observes the view model's network state, filter list, toast and load-complete events, and starts
 * the first fetch. Adapter callbacks come back through the Interaction methods: a picked filter is
 * stored, filterSwitchListener is told and the dialog closes, while favorite and category changes
 * go to the view model. The scroll-to-top flag is shared by the search box, the list observer and
 * the saved instance state.
 */
package com.calvodex.sdp.ondemand.filters.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.databinding.LayoutModuleFiltersBinding
import com.calvodex.sdp.ondemand.filters.adapter.ModuleFilterListAdapter
import com.calvodex.sdp.ondemand.filters.model.FilterUiModel
import com.calvodex.sdp.ondemand.filters.viewmodel.ModuleFiltersViewModel
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.BaseDialogFragment

class ModuleFiltersFragment : BaseDialogFragment(), ModuleFilterListAdapter.Interaction {
    internal var binding: LayoutModuleFiltersBinding? = null
    internal val viewModel: ModuleFiltersViewModel by viewModels()
    var filterSwitchListener: IFilterSwitchInterface? = null
    var assetProductTypeApiName: String? = null
    /**
     * Decides whether a newly delivered filter list jumps to the top (true) or keeps the previous
     * scroll position. It starts true, is set true again by every search text change, and survives
     * recreation through the saved instance state.
     */
    internal var scrollToPositionEnabled = true
    var initialFilters: ArrayList<FilterUiModel.SDPFilterItem>? = null
    /**
     * Lazy, so it is built on first use in onViewCreated, after onCreate has set moduleName;
     * touching it earlier would throw on the lateinit field. The selected key is read once, when
     * the adapter is built.
     */
    internal val filterListAdapter: ModuleFilterListAdapter by lazy {
        ModuleFilterListAdapter(
            this,
            moduleName,
            selectedFilterKey(),
            viewModel.favoriteKeys,
        )
    }
    internal lateinit var moduleName: String

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate because child dialogs restored after recreation are
        // attached during that call, so they get their listeners again too.
        childFragmentManager.addFragmentOnAttachListener { _, fragment ->
            when (fragment) {
                is EditFavoritesDialogFragment -> fragment.interactionListener = ModuleFiltersCallback(this, 1)
                is ProductTypeFragment -> {
                    // Picking a product type resets this module's filters in the view model with
                    // the chosen item.
                    fragment.productTypeSelectedListener = object : ProductTypeFragment.IProductTypeSelected {
                        override fun onRegionSelected(item: ProductTypeItem) {
                            viewModel.resetFilters(moduleName, item)
                        }
                    }
                }
            }
        }
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.Theme_SDPOnDemand_FullScreenDialogAppBar)
        val args = requireArguments()
        // A missing module name fails fast, since every later branch depends on it.
        moduleName = args.getString("filter_from") ?: throw IllegalArgumentException("Module name cannot be null")
        if (moduleName == "assets") {
            // Only the assets module reads the product type name, and for it the name is required;
            // for other modules the field stays null unless something assigns the public field.
            assetProductTypeApiName = args.getString("asset_product_type_api_name") ?: throw IllegalArgumentException("Asset Product Type Api Name cannot be null")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.layout_module_filters, container, false)
        binding = LayoutModuleFiltersBinding.bind(view)
        return binding!!.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stored under the same key that onViewStateRestored reads back.
        outState.putBoolean("scroll_to_position_enabled", scrollToPositionEnabled)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = LayoutModuleFiltersBinding.bind(view)
        binding!!.filterButton.setOnClickListener {
            val dialog = ProductTypeFragment.newInstance(moduleName)
            dialog.show(childFragmentManager, "product_type_fragment")
        }
        binding!!.closeButton.setOnClickListener {
            dismiss()
        }
        binding!!.headerLayout.setOnClickListener {
            binding?.recyclerView?.smoothScrollToPosition(0)
        }
        binding!!.chipContainer.setOnClickListener {
            binding?.recyclerView?.smoothScrollToPosition(0)
        }
        binding!!.footerLayout.setOnClickListener {
            binding?.recyclerView?.smoothScrollToPosition(0)
        }
        // Any module name not listed, including an unknown one, gets the solutions title.
        binding!!.titleText.text = when (moduleName) {
            "assets" -> getString(R.string.assets_filters)
            "change" -> getString(R.string.change_filters)
            "task" -> getString(R.string.task_filters)
            "request" -> getString(R.string.request_filters)
            else -> getString(R.string.solutions_filters)
        }
        // Each status sets visibility for the loading view, empty message, search box, list,
        // filter button and divider.
        viewModel.networkState.observe(viewLifecycleOwner) { networkState ->
            when (networkState.status) {
                Status.RUNNING -> {
                    binding!!.emptyMessage.root.visibility = View.GONE
                    binding!!.filterButton.visibility = View.GONE
                    binding!!.divider.visibility = View.GONE
                    binding!!.searchView.visibility = View.GONE
                    binding!!.recyclerView.visibility = View.GONE
                    binding!!.loading.root.visibility = View.VISIBLE
                }
                // The filter button and divider appear only for the request module. There, one of
                // the header, chip container and footer is highlighted to match the stored current
                // request type.
                Status.SUCCESS -> {
                    binding!!.emptyMessage.root.visibility = View.GONE
                    binding!!.loading.root.visibility = View.GONE
                    binding!!.searchView.visibility = View.VISIBLE
                    binding!!.recyclerView.visibility = View.VISIBLE
                    binding!!.filterButton.clearAnimation()
                    if (moduleName == "request") {
                        binding!!.filterButton.visibility = View.VISIBLE
                        binding!!.divider.visibility = View.VISIBLE
                        // Compares the stored request type with localized strings; if it matches
                        // none of the three, the three backgrounds are left as they were.
                        when (AppDelegate.getInstance().preferenceManager.prefCurrentRequestType) {
                            getString(R.string.mine) -> {
                                binding!!.headerLayout.setBackgroundResource(R.drawable.bg_filter_enable)
                                binding!!.headerLayout.isSelected = true
                                binding!!.chipContainer.setBackgroundResource(R.drawable.bg_filter_disable)
                                binding!!.chipContainer.isSelected = false
                                binding!!.footerLayout.setBackgroundResource(R.drawable.bg_filter_disable)
                                binding!!.footerLayout.isSelected = false
                            }
                            getString(R.string.groups) -> {
                                binding!!.headerLayout.setBackgroundResource(R.drawable.bg_filter_disable)
                                binding!!.headerLayout.isSelected = false
                                binding!!.chipContainer.setBackgroundResource(R.drawable.bg_filter_enable)
                                binding!!.chipContainer.isSelected = true
                                binding!!.footerLayout.setBackgroundResource(R.drawable.bg_filter_disable)
                                binding!!.footerLayout.isSelected = false
                            }
                            getString(R.string.unassigned) -> {
                                binding!!.headerLayout.setBackgroundResource(R.drawable.bg_filter_disable)
                                binding!!.headerLayout.isSelected = false
                                binding!!.chipContainer.setBackgroundResource(R.drawable.bg_filter_disable)
                                binding!!.chipContainer.isSelected = false
                                binding!!.footerLayout.setBackgroundResource(R.drawable.bg_filter_enable)
                                binding!!.footerLayout.isSelected = true
                            }
                        }
                    } else {
                        binding!!.filterButton.visibility = View.GONE
                        binding!!.divider.visibility = View.GONE
                    }
                }

                // On failure, the empty message shows without a retry button, and the search box
                // and filter button keep whatever visibility they had.
                Status.FAILED -> {
                    binding!!.recyclerView.visibility = View.GONE
                    binding!!.loading.root.visibility = View.GONE
                    binding!!.emptyMessage.root.visibility = View.VISIBLE
                    binding!!.emptyMessage.button.visibility = View.GONE
                    binding!!.filterButton.clearAnimation()
                    binding!!.emptyMessage.message.text = getString(R.string.no_data_found)
                }

                // These three states show the view model's message with a retry button.
                Status.EMPTY, Status.LOGOUT, Status.NO_NETWORK -> {
                    binding!!.loading.root.visibility = View.GONE
                    binding!!.filterButton.visibility = View.GONE
                    binding!!.divider.visibility = View.GONE
                    binding!!.searchView.visibility = View.GONE
                    binding!!.recyclerView.visibility = View.GONE
                    binding!!.filterButton.clearAnimation()
                    binding!!.emptyMessage.root.visibility = View.VISIBLE
                    binding!!.emptyMessage.button.visibility = View.VISIBLE
                    // Retry repeats the first fetch with the same module, product type name and
                    // initial filters.
                    binding!!.emptyMessage.button.setOnClickListener {
                        viewModel.fetchFiltersAndItsFavorites(
                            moduleName,
                            assetProductTypeApiName,
                            initialFilters,
                        )
                    }
                    binding!!.emptyMessage.message.text = networkState.message
                    // For LOGOUT, the message is also handed to the activity's logout handling,
                    // but only when the host is a BaseActivity.
                    if (networkState.status == Status.LOGOUT) {
                        (requireActivity() as? BaseActivity)?.handleLogout(networkState.message, true)
                    }
                }
            }
        }
        // The layout manager's scroll state is captured before the new list is handed to
        // ModuleFiltersCallback, so it can be put back afterwards. If the list has no
        // LinearLayoutManager, the list is handed over without any scroll handling.
        viewModel.filters.observe(viewLifecycleOwner, Observer {
            (binding!!.recyclerView.layoutManager as? LinearLayoutManager)?.let { layoutManager ->
                val scrollState = layoutManager.onSaveInstanceState()
                ModuleFiltersCallback(this, 2)(it)
                // For example, after typing in the search box the flag is true and the list jumps
                // to item 0. With the flag false, a refreshed list keeps the user's place.
                if (scrollToPositionEnabled) {
                    binding!!.recyclerView.scrollToPosition(0)
                } else {
                    layoutManager.onRestoreInstanceState(scrollState)
                }
            } ?: ModuleFiltersCallback(this, 2)(it)
        })
        viewModel.toastEvent.observe(
            viewLifecycleOwner,
            Observer { eventMessage ->
                eventMessage.report(requireContext())
            },
        )
        viewModel.loadCompleteEvent.observe(
            viewLifecycleOwner,
            Observer {
                // The event pair's first value picks the action: true replays a filter selection,
                // false replays a favorite toggle, for the same item. This view model's event
                // carries no pending action, so nothing is replayed when it sends none.
                @Suppress("UNCHECKED_CAST")
                (it as Any? as? Pair<Boolean, FilterUiModel.SDPFilterItem>)?.let { data ->
                    if (data.first) {
                        onFilterItemClick(data.second)
                    } else {
                        onFavoriteAdded(data.second)
                    }
                }
            },
        )
        // The layout manager is set after the observers are registered. That still works because
        // LiveData delivers only once the view lifecycle is started, which is later.
        binding!!.recyclerView.layoutManager = LinearLayoutManager(context)
        binding!!.recyclerView.adapter = filterListAdapter
        val queryTextListener =
            object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    return false
                }

                // Each text change asks the view model to filter the list and marks the next list
                // delivery to scroll to the top.
                override fun onQueryTextChange(query: String): Boolean {
                    scrollToPositionEnabled = true
                    viewModel.applySearch(query)
                    return true
                }
            }
        // A null query is turned into an empty string before it reaches applySearch.
        binding!!.searchView.setOnQueryTextListener { query -> queryTextListener.onQueryTextChange(query.orEmpty()) }
        // The view model lives for the fragment's lifetime, so after a view is recreated an
        // existing network state means data is already there and no new fetch starts.
        if (viewModel.networkState.value == null) {
            viewModel.fetchFiltersAndItsFavorites(
                moduleName,
                assetProductTypeApiName,
                initialFilters,
            )
        }
    }

    /**
     * This runs after onViewCreated but before LiveData delivers anything, so the restored flag is
     * in place for the first list.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            scrollToPositionEnabled = it.getBoolean("scroll_to_position_enabled")
        }
        super.onViewStateRestored(savedInstanceState)
    }

    override fun onFilterItemClick(filter: FilterUiModel.SDPFilterItem) {
        // Each module compares against its own current filter id. Request compares favoriteId,
        // while assets, change and task compare id. Only a different filter is stored, and the
        // listener is told whether anything switched.
        when (moduleName) {
            "assets" -> {
                if (filter.id != AppDelegate.getInstance().assetCustomFilterId) {
                    AppDelegate.getInstance().setAssetCustomFilter(
                        filter.id,
                        filter.name,
                    )
                    filterSwitchListener?.onFilterSwitched(true)
                } else {
                    filterSwitchListener?.onFilterSwitched(false)
                }
            }

            "change" -> {
                if (filter.id != AppDelegate.getInstance().changeFilterId) {
                    AppDelegate.getInstance().setChangeFilter(
                        filter.id,
                        filter.name,
                    )
                    filterSwitchListener?.onFilterSwitched(true)
                } else {
                    filterSwitchListener?.onFilterSwitched(false)
                }
            }

            "task" -> {
                if (filter.id != AppDelegate.getInstance().taskFilterId) {
                    AppDelegate.getInstance().setTaskFilter(
                        filter.id,
                        filter.name,
                    )
                    filterSwitchListener?.onFilterSwitched(true)
                } else {
                    filterSwitchListener?.onFilterSwitched(false)
                }
            }

            "request" -> {
                // A request filter with no internal name is stored with an empty string for it.
                if (filter.favoriteId != AppDelegate.getInstance().requestFilterId) {
                    AppDelegate.getInstance().setRequestFilter(
                        filter.favoriteId,
                        filter.name,
                        filter.internalName ?: "",
                    )
                    filterSwitchListener?.onFilterSwitched(true)
                } else {
                    filterSwitchListener?.onFilterSwitched(false)
                }
            }
        }
        // The dialog closes after every pick, whether or not the filter changed. For a module
        // outside the four listed, nothing is stored and the listener is not called.
        dismiss()
    }

    /**
     * The view model is keyed by the product type name when it is set, otherwise by the module
     * name. The final true marks the call as adding a favorite.
     */
    override fun onFavoriteAdded(sdpFilterItem: FilterUiModel.SDPFilterItem) {
        viewModel.onItemClicked(
            assetProductTypeApiName ?: moduleName,
            sdpFilterItem,
            true,
        )
    }

    /**
     * Removing a favorite reaches the same view model call as adding one, with false as the final
     * argument.
     */
    override fun onFavoriteRemoved(sdpFilterItem: FilterUiModel.SDPFilterItem) {
        viewModel.onItemClicked(
            assetProductTypeApiName ?: moduleName,
            sdpFilterItem,
            false,
        )
    }

    /**
     * Expanding or collapsing a category is left entirely to the view model.
     */
    override fun onCategoryToggle(filterCategoryItem: FilterUiModel.SDPFilterCategoryItem) {
        viewModel.onCategoryToggle(filterCategoryItem)
    }

    /**
     * The tag check stops repeated taps from stacking a second favorites editor over one that is
     * already added.
     */
    override fun onEditFavoritesClick() {
        val tag = "edit_favorites_fragment"
        val fragment = childFragmentManager.findFragmentByTag(tag)
        if (fragment == null || !fragment.isAdded) {
            EditFavoritesDialogFragment.newInstance(
                moduleName,
                assetProductTypeApiName,
            )
                .show(childFragmentManager, tag)
        }
    }

    /** Whether the edit favorites dialog is showing over this one. */
    internal val isEditFiltersVisible: Boolean
        get() = childFragmentManager.findFragmentByTag("edit_favorites_fragment")?.isAdded == true

    /** The key of the filter in use for this module, the one the list marks as selected. */
    internal fun selectedFilterKey(): String? = when (moduleName) {
        "request" -> AppDelegate.getInstance().requestFilterId
        "change" -> AppDelegate.getInstance().changeFilterId
        "task" -> AppDelegate.getInstance().taskFilterId
        "assets" -> AppDelegate.getInstance().assetCustomFilterId
        else -> null
    }

    /**
     * Only onFilterSwitched is called from this class; it gets true when a different filter was
     * stored and false when the same one was picked again.
     */
    interface IFilterSwitchInterface {
        fun onFiltersCleared()
        fun onFilterSwitched(isSwitched: Boolean)
        fun onModuleChanged(moduleName: String)
    }

    companion object {
        /**
         * The product type name may be null here, but onCreate throws if it is null while the
         * module is "assets".
         */
        fun newInstance(moduleName: String, assetProductTypeApiName: String?) =
            ModuleFiltersFragment().apply {
                arguments = Bundle().apply {
                    putString("filter_from", moduleName)
                    putString(
                        "asset_product_type_api_name",
                        assetProductTypeApiName,
                    )
                }
            }
    }
}
