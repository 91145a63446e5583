/*
 * Shows a paged, searchable bottom-sheet list from which several records can be picked for one
 * field of the add-request form, with the picks kept in MultiSelectDialogViewModel. newInstance
 * packs the field settings into arguments, and onCreate copies them, plus some shared state from
 * the activity-scoped AddRequestViewModel, into the dialog view model. onViewCreated sets up a
 * RecyclerView whose ConcatAdapter shows the items followed by a network-state footer, and builds
 * a SelectionTracker with string keys whose predicate caps the count and whose observer copies
 * changes into selectedItems. On first display the field's current values seed both selectedItems
 * and the tracker before page 1 is fetched; scrolling and the footer callback fetch later pages.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.databinding.DialogFragmentPickListBinding
import com.calvodex.sdp.ondemand.requests.addrequest.adapter.MultiSelectAdapter
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestData
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.requests.addrequest.viewmodel.AddRequestViewModel
import com.calvodex.sdp.ondemand.requests.addrequest.viewmodel.MultiSelectDialogViewModel
import com.calvodex.sdp.ondemand.requests.listing.MyItemDetailsLookup
import com.calvodex.sdp.ondemand.requests.listing.MyItemKeyProvider
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment
import com.calvodex.sdp.ondemand.utils.PaginationScrollListener
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter

class MultiSelectBottomSheetFragment : BaseBottomSheetDialogFragment() {

    /**
     * Scoped to the hosting activity, so it is the same instance the add-request form uses, which
     * lets this dialog read the field's current values and the chosen site.
     */
    private val addRequestViewModel by activityViewModels<AddRequestViewModel>()
    internal val multiSelectViewModel by viewModels<MultiSelectDialogViewModel>()

    internal var selectionTracker: SelectionTracker<String>? = null
    /**
     * While true, the selection predicate refuses every change; onSelectionRestored sets it and
     * the refresh and change callbacks clear it.
     */
    private var selectionInProgress = false
    /**
     * Its callback requests the next page through the same loadNextPage the scroll listener uses.
     */
    internal val footerAdapter = RecyclerViewFooterAdapter(false) {
        loadNextPage()
    }
    private lateinit var activity: AddRequestActivity
    private var _binding: DialogFragmentPickListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    internal val binding get() = _binding!!
    /**
     * Lazy so the ConcatAdapter is first built in onViewCreated, after multiSelectAdapter has been
     * assigned; building it earlier would fail on the uninitialized lateinit.
     */
    private val concatAdapter by lazy {
        ConcatAdapter( multiSelectAdapter, footerAdapter )
    }
    internal lateinit var multiSelectAdapter: MultiSelectAdapter

    companion object {
        private const val TITLE = "title"
        private const val MSP_CUSTOMERID = "msp_customer_id"
        private const val FILED_TO_BE_UPDATED = "filed_to_be_updated"
        private const val HREF = "href"
        private const val LOOKUP_ENTITY ="lookup_entity"
        private const val LOOKUP_FIELD = "lookup_field"
        private const val IS_CUSTOM_MODULE_DATA = "is_custom_module_data"
        private const val DYNAMIC_CRITERIA_INPUT_DATA = "dynamic_criteria_input_data"

        fun newInstance(
            customerId: String,
            fieldToBeUpdated: String,
            title: String,
            href: String,
            lookupEntity: String?,
            lookupField: String?,
            isCustomModuleData: Boolean,
            dynamicCriteriaInputData: String?
        ): MultiSelectBottomSheetFragment {
            // lookupEntity, lookupField and dynamicCriteriaInputData may be null and are stored as
            // null entries, which the matching getString calls in onCreate return as null.
            val bundle = bundleOf(
                MSP_CUSTOMERID to customerId,
                FILED_TO_BE_UPDATED to fieldToBeUpdated,
                TITLE to title,
                HREF to href,
                LOOKUP_ENTITY to lookupEntity,
                LOOKUP_FIELD to lookupField,
                IS_CUSTOM_MODULE_DATA to isCustomModuleData,
                DYNAMIC_CRITERIA_INPUT_DATA to dynamicCriteriaInputData
            )
            return MultiSelectBottomSheetFragment().apply { arguments = bundle }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
        savedInstanceState?.let {
            selectionTracker?.onRestoreInstanceState(it)
        }
        arguments?.let {
            multiSelectViewModel.title = it.getString(TITLE)!!
            multiSelectViewModel.customerId = it.getString(MSP_CUSTOMERID)
            multiSelectViewModel.dataType = it.getString(FILED_TO_BE_UPDATED)!!
            // A missing href becomes an empty string, while a missing title or field key throws at
            // its !!.
            multiSelectViewModel.href = it.getString(HREF) ?: ""
            multiSelectViewModel.lookupKey = it.getString(LOOKUP_ENTITY)
            multiSelectViewModel.lookupLabel = it.getString(LOOKUP_FIELD)
            multiSelectViewModel.lookupFlag = it.getBoolean(IS_CUSTOM_MODULE_DATA)
            // The map is cleared before copying, so the dialog holds only the activity's current
            // per-field flags.
            multiSelectViewModel.fieldVisibility.apply {
                clear()
                putAll(addRequestViewModel.isAddOptionByField)
            }
            multiSelectViewModel.addRemoveOptions.addAll(addRequestViewModel.addOrRemoveOptionsList)
            multiSelectViewModel.title = it.getString(TITLE)!!
            // The site id is null when the form has no site entry or that entry has no object
            // item.
            multiSelectViewModel.selectedSite = addRequestViewModel.addRequestDataMap["site"]?.addRequestObjectItem?.id
            multiSelectViewModel.lookupValue = it.getString(DYNAMIC_CRITERIA_INPUT_DATA)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogFragmentPickListBinding.inflate(inflater, container)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        selectionTracker?.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layoutManager = LinearLayoutManager(context)
        binding.pickListTitleText.text = multiSelectViewModel.title
        // Read again here so the value reflects the site chosen on the form when the view is
        // created.
        multiSelectViewModel.selectedSite = addRequestViewModel.addRequestDataMap["site"]?.addRequestObjectItem?.id
        multiSelectViewModel.paginationState.observe(viewLifecycleOwner, this::handleNetworkState)
        // Only SDPObjectFaFr entries reach the adapter; any other item type in the list is
        // dropped.
        multiSelectViewModel.items.observe(viewLifecycleOwner) { handleList(it.filterIsInstance<SDPObjectFaFr>()) }
        multiSelectAdapter = MultiSelectAdapter(multiSelectViewModel.dataType)
        binding.pickListRecyclerView.apply {
            this.layoutManager = layoutManager
            adapter = concatAdapter
            // The tracker id "multi_selection" is the key under which onSaveInstanceState stores
            // the selection and onViewStateRestored reads it back.
            selectionTracker  = SelectionTracker.Builder(
                "multi_selection",
                this,
                MyItemKeyProvider(this),
                MyItemDetailsLookup(this),
                StorageStrategy.createStringStorage()
            ).withSelectionPredicate(object :
                SelectionTracker.SelectionPredicate<String>() {
                override fun canSetStateForKey(key: String, nextState: Boolean): Boolean {
                    if (selectionInProgress) return false
                    // Re-selecting a key that is already selected passes before the limit check,
                    // so refreshSelection can re-apply a full selection without tripping the cap
                    // or showing the toast.
                    if (selectionTracker!!.isSelected(key) && nextState) return true
                    // This fixed key can never be selected.
                    if (key == "empty_item_selection_key_that_should_be_unique_somehow_that_is_why_i_made_it_so_long") return false
                    // Configuration items allow a larger selection than other fields
                    val constrain = if (multiSelectViewModel.dataType == "configuration_items") 100 else 25
                    // The check runs before the new key is added, so with 25 keys selected on an
                    // ordinary field, a 26th attempt sees size 25 >= 25, shows the toast and is
                    // refused, while configuration items stop at 100.
                    if (nextState && selectionTracker!!.selection.size() >= constrain) {
                        showToastMessage(String.format(getString(R.string.asset_max_limit_message), constrain.toString())
                        )
                        return false
                    }
                    return true
                }

                override fun canSetStateAtPosition(position: Int, nextState: Boolean): Boolean {
                    return true
                }

                override fun canSelectMultiple(): Boolean {
                    return true
                }
            }).build()
            multiSelectAdapter.tracker = selectionTracker!!
        }
        // Registered after the build, so the seeding select calls below already reach the
        // observer.
        selectionTracker?.addObserver(trackerObserver)
        val paginationListener =
            object : PaginationScrollListener(layoutManager = layoutManager) {
                override fun hasMorePages(): Boolean {
                    return multiSelectViewModel.hasMore
                }

                override fun isLoading(): Boolean {
                    // Reporting both RUNNING and LOADMORE as loading keeps the scroll listener
                    // from requesting another page while one is in flight.
                    return (multiSelectViewModel.paginationState.value?.status == PaginationStatus.RUNNING || multiSelectViewModel.paginationState.value?.status == PaginationStatus.LOADMORE)
                }

                override fun loadNextPage() {
                    this@MultiSelectBottomSheetFragment.loadNextPage()
                }

            }
        binding.pickListRecyclerView.addOnScrollListener(paginationListener)
        // A null state means the view model has not fetched yet; a view model kept across
        // recreation skips this seeding, so its own selectedItems are kept.
        if (multiSelectViewModel.paginationState.value == null) {
            val selectedItems = when (multiSelectViewModel.dataType) {
                "configuration_items" -> addRequestViewModel.getConfigurationItems()
                "assets" -> addRequestViewModel.getAssets()
                "space" -> addRequestViewModel.getSpaces()
                else -> {
                    // Only user-defined fields shown as "Multi Select Reference Entity" start with
                    // their saved values; every other unlisted type starts empty.
                    if (addRequestViewModel.requestMetaInfo?.getUdfProperty(multiSelectViewModel.dataType)?.displayType == "Multi Select Reference Entity") {
                        val model = addRequestViewModel.requestFields[multiSelectViewModel.dataType] as AddRequestData?
                        model?.requestUdfMultiReferenceEntity ?: emptyList()
                    } else emptyList()
                }
            }
            // selectedItems is filled directly because the observer adds only items it finds in
            // the loaded list, which is still empty at this point.
            multiSelectViewModel.selectedItems.apply {
                clear()
                addAll(selectedItems)
            }
            multiSelectViewModel.selectedItems.forEach {
                // Each seeded entry must be an SDPObjectFaFr with a non-null id, otherwise the
                // cast or the !! throws.
                selectionTracker?.select((it as SDPObjectFaFr).id!!)
            }
        }
        val hint = when(multiSelectViewModel.dataType){
            "space" ->  getString(R.string.my_space_hint_label)
            "configuration_items" ->  getString(R.string.config_items_hint_label)
            "assets" -> getString(R.string.assest_hint_label)
            else -> getString(R.string.my_opt_hint_label)
        }
        binding.pickListSearchView.apply {
            queryHint = hint
            visibility = View.VISIBLE
            // Each search restarts from page 1 with the typed query.
            onQueryTextListener = {
                multiSelectViewModel.getDataFromServer(1, multiSelectViewModel.href, binding.pickListSearchView.query)
            }
        }
        binding.button.apply {
            // Shows the count of seeded selections; the observer callbacks keep it current
            // afterwards.
            text = String.format(getString(R.string.items_selected), selectionTracker!!.selection.size().toString())
            visibility = View.VISIBLE
            // Closing is the button's only action; the picks stay in
            // multiSelectViewModel.selectedItems.
            setOnClickListener { dismiss() }
        }
        // Still null here because nothing above calls getDataFromServer, so the first page is
        // requested once, with whatever query the search view holds.
        if (multiSelectViewModel.paginationState.value == null) {
            val currentQuery = binding.pickListSearchView.query
            multiSelectViewModel.getDataFromServer(1, multiSelectViewModel.href,currentQuery)
        }
    }

    /**
     * Keeps selectedItems in step with the tracker and the button label in step with the selection
     * count.
     */
    private val trackerObserver = object : SelectionTracker.SelectionObserver<String>() {
        override fun onItemStateChanged(key: String, selected: Boolean) {
            if (selected) {
                // A newly selected key is recorded only if its item is in the currently loaded
                // list and not already recorded, so no entry is added twice.
                multiSelectViewModel.items.value?.filterIsInstance<SDPObjectFaFr>()?.firstOrNull { it.id == key }?.let { item ->
                    val selectedItem = multiSelectViewModel.selectedItems.firstOrNull { (it as SDPObjectFaFr).id == item.id }
                    if (selectedItem == null) {
                        // Space picks are stored as RequestListResponse.Request.Space built from
                        // the item's id and name, while other types store the list item itself.
                        if (multiSelectViewModel.dataType == "space"){
                            multiSelectViewModel.selectedItems.add(RequestListResponse.Request.Space(item.id,item.name))
                        }else{
                            multiSelectViewModel.selectedItems.add(item)
                        }
                    }

                }
            } else {
                // Deselection removes by id, so it also removes entries seeded from the form that
                // never appeared in the loaded list.
                multiSelectViewModel.selectedItems.removeAll { (it as SDPObjectFaFr).id == key }
            }
        }

        override fun onSelectionRefresh() {
            super.onSelectionRefresh()
            selectionInProgress = false
            binding.button.text = String.format(
                getString(R.string.items_selected),
                selectionTracker!!.selection.size().toString()
            )
        }

        override fun onSelectionChanged() {
            selectionInProgress = false
            binding.button.text = String.format(
                getString(R.string.items_selected),
                selectionTracker!!.selection.size().toString()
            )
        }

        override fun onSelectionRestored() {
            super.onSelectionRestored()
            // Blocks predicate changes until the next refresh or change callback clears the flag.
            selectionInProgress = true
        }
    }

    /** After the list changed, the tracker is given the kept selection again. */
    fun refreshSelection() {
        multiSelectViewModel.selectedItems.forEach { selectionTracker?.select((it as SDPObjectFaFr).id!!) }
    }

    private fun loadNextPage() {
        // The first argument is the number of loaded rows plus one, for example 50 rows loaded
        // gives 51.
        val currentPage = multiSelectAdapter.itemCount + 1
        val currentQuery = binding.pickListSearchView.query.toString().trim()
        multiSelectViewModel.getDataFromServer(currentPage,multiSelectViewModel.href,currentQuery)
    }

    private fun handleList(list: List<SDPObjectFaFr>) {
        list.let {
            multiSelectAdapter.submitList(it)
        }
    }

    private fun handleNetworkState(state: PaginationNetworkState) {
        when (state.status) {
            // Every listed status replaces the footer's contents with this one state; any other
            // status leaves the footer unchanged.
            PaginationStatus.RUNNING -> footerAdapter.submitList(mutableListOf(state))
            PaginationStatus.LOADMORE -> footerAdapter.submitList(mutableListOf(state))
            PaginationStatus.SUCCESS -> footerAdapter.submitList(mutableListOf(state))
            PaginationStatus.EMPTY -> footerAdapter.submitList(mutableListOf(state))
            PaginationStatus.FAILED -> {
                footerAdapter.submitList(mutableListOf(state))
            }
            else -> {}
        }

    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // The selection saved under the tracker id in onSaveInstanceState is put back here, after
        // onViewCreated has built the tracker.
        selectionTracker?.onRestoreInstanceState(savedInstanceState)
        // Updates the label to the restored count, since the seeding step was skipped for a view
        // model that already holds a state.
        binding.button.text = String.format(getString(R.string.items_selected), selectionTracker!!.selection.size().toString())
    }

    interface IonMultiSelectInteraction {

    }
}
