/*
 * Shows a searchable, paged pick list for one request-form field in a bottom sheet and passes the
 * chosen value on to `listener`. `newInstance` packs the arguments into a bundle, and `onCreate`
 * copies them into the fragment-scoped `PickListPaginationViewModel` together with flags cached in
 * the activity-scoped `AddRequestViewModel`. `onViewCreated` builds the adapter, wires scrolling
 * and the footer to `loadMoreData`, and sets search hints and parent filters from `apiCache`. It
 * also registers `PickListPaginationObserver` instances for the LiveData streams and the search
 * text, then issues the first query. `PickListAdapter` reports picks back into this class, which
 * dismisses the sheet and forwards the pick, so `listener` must be set before the user picks
 * anything.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.DialogFragmentPickListBinding
import com.calvodex.sdp.ondemand.requests.addrequest.adapter.picklist.IPickListInterface
import com.calvodex.sdp.ondemand.requests.addrequest.adapter.picklist.PickListAdapter
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestData
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestUdfReferenceEntity
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.requests.addrequest.viewmodel.AddRequestViewModel
import com.calvodex.sdp.ondemand.requests.addrequest.viewmodel.PickListPaginationViewModel
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment
import com.calvodex.sdp.ondemand.utils.PaginationScrollListener
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter
import com.calvodex.sdp.ondemand.utils.FormatCharFilter

class PickListPaginationBottomSheet : BaseBottomSheetDialogFragment(),
    IPickListInterface {

    /**
     * Shared with the host activity; this sheet reads apiCache, isAddOptionByField,
     * addOrRemoveOptionsList and searchedRequesterName from it, and it clears onBehalfVip.
     */
    private val viewModel: AddRequestViewModel by activityViewModels()
    /**
     * Scoped to this fragment, so paging state, the query and the flags live as long as the sheet
     * instance and are not shared with the form.
     */
    internal val pickListViewModel: PickListPaginationViewModel by viewModels()

    /**
     * Null outside the view's lifetime, and every access uses !!, so any call that touches it
     * before onCreateView or after onDestroyView throws.
     */
    internal var binding: DialogFragmentPickListBinding? = null
    /**
     * Assigned in onViewCreated; concatAdapter must not be read before that, or the lateinit
     * access throws.
     */
    internal lateinit var pickListAdapter: PickListAdapter

    /**
     * Every pick callback dereferences this with !!, so a null listener crashes when the user
     * picks a value.
     */
    var listener: IPickListInterface? = null

    /**
     * The footer's callback requests the next page through the same path as scrolling does.
     */
    internal val footerAdapter = RecyclerViewFooterAdapter(false) {
        loadMoreData()
    }

    /**
     * Built once per fragment instance, on its first access in onViewCreated, and it keeps the
     * pickListAdapter that existed at that moment.
     */
    private val concatAdapter by lazy {
        ConcatAdapter(pickListAdapter, footerAdapter)
    }

    companion object {
        /**
         * Nullable values go into the bundle as nulls; onCreate reads back each key with the same
         * spelling, including "filed_to_be_updated".
         */
        fun newInstance(
            customerId: String,
            fieldToBeUpdated: String,
            title: String,
            selectedItemId: String?,
            href: String,
            lookupEntity: String?,
            lookupField: String?,
            useUdfForDisplay: Boolean,
            secondaryFilter: String?
        ): PickListPaginationBottomSheet {
            return PickListPaginationBottomSheet().apply {
                arguments = bundleOf(
                    "msp_customer_id" to customerId,
                    "filed_to_be_updated" to fieldToBeUpdated,
                    "title" to title,
                    "selected_item_id" to selectedItemId,
                    "href" to href,
                    "lookup_entity" to lookupEntity,
                    "lookup_field" to lookupField,
                    "is_custom_module_data" to useUdfForDisplay,
                    "dynamic_criteria_input_data" to secondaryFilter
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The dialog style has to be set here, before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.AppTheme_AppBarOverlay)

        arguments?.let {
            // A missing customer id becomes the empty string, but a missing "filed_to_be_updated"
            // or "title" throws here; if arguments is null, the whole block is skipped.
            pickListViewModel.customerId = it.getString("msp_customer_id") ?: ""
            pickListViewModel.pickListType = it.getString("filed_to_be_updated")!!
            pickListViewModel.title = it.getString("title")!!
            pickListViewModel.dataTypeOverride = it.getString("lookup_entity")
            pickListViewModel.filterField = it.getString("lookup_field")
            pickListViewModel.useUdfType = it.getBoolean("is_custom_module_data")
            // The selected item id is stored as nextPageToken, and onViewCreated uses it both as
            // the initial selection and to decide the requester prefill.
            pickListViewModel.nextPageToken = it.getString("selected_item_id")
            pickListViewModel.secondaryFilter = it.getString("dynamic_criteria_input_data")

            // Copy the cached flags from the add request view model.
            pickListViewModel.flagsByType.clear()
            // Clearing first ensures that keys no longer present in isAddOptionByField do not
            // survive from an earlier onCreate on the same view model.
            pickListViewModel.flagsByType.putAll(viewModel.isAddOptionByField)

            pickListViewModel.pendingQuery = it.getString("href") ?: ""
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogFragmentPickListBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view hierarchy while the fragment itself may live on.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.pickListTitleText.text = pickListViewModel.title

        // Entries of addOrRemoveOptionsList whose field equals pickListType are appended to
        // removeOptions; other fields' entries are ignored.
        val tempRemoveOptions =  pickListViewModel.removeOptions

        viewModel.addOrRemoveOptionsList.filter {
            it.field == pickListViewModel.pickListType
        }.let { tempRemoveOptions.addAll(it) }

        // The result is an empty list when nothing is selected and a single id otherwise.
        val initialSelectedIds: List<String> = listOfNotNull(pickListViewModel.nextPageToken)

        // Passing this as the callback routes every adapter pick through this class's overrides
        // before it reaches listener.
        pickListAdapter = PickListAdapter(
            false,
            initialSelectedIds,
            this,
            pickListViewModel.pickListType,
            pickListViewModel.dataTypeOverride,
            pickListViewModel.useUdfType
        )

        val scrollLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        binding!!.pickListRecyclerView.layoutManager = scrollLayoutManager
        binding!!.pickListRecyclerView.adapter = concatAdapter

        // The listener gets the view model's busy state and hasMoreRows, which it uses to decide
        // when to call loadNextPage.
        binding!!.pickListRecyclerView.addOnScrollListener(
            object : PaginationScrollListener(scrollLayoutManager) {

                override fun loadNextPage() {
                    loadMoreData()
                }

                override fun isLoading(): Boolean {
                    return pickListViewModel.isBusy()
                }

                override fun hasMorePages(): Boolean {
                    return pickListViewModel.hasMoreRows
                }
            }
        )

        // The labeled block lets the subcategory and item branches leave early, but the code after
        // it still runs, so observers are registered and the initial query is set even on a sheet
        // that is being dismissed.
        run searchSetup@{
            when (pickListViewModel.pickListType) {
                "service_category" -> {
                    binding!!.pickListSearchView.queryHint = getString(R.string.request_list_fetching_service_category_list)
                    binding!!.pickListSearchView.visibility = View.VISIBLE
                }

                "category" -> {
                    binding!!.pickListSearchView.queryHint = getString(R.string.request_list_fetching_category_list)
                    binding!!.pickListSearchView.visibility = View.VISIBLE
                }

                "subcategory" -> {
                    binding!!.pickListSearchView.queryHint = getString(R.string.request_list_fetching_subcategory_list)
                    binding!!.pickListSearchView.visibility = View.VISIBLE
                    // The cast to AddRequestData? throws if apiCache holds another type under
                    // "category"; a missing entry or a missing item gives a null id.
                    val categoryId = (viewModel.apiCache["category"] as AddRequestData?)?.addRequestObjectItem?.id
                    if (categoryId == null) {
                        getString(R.string.request_list_select_category)?.let {
                            Toast.makeText(
                                context,
                                it, Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                        dismiss()
                        // The sheet is closing, so the rest of the search view setup is skipped.
                        return@searchSetup
                    }
                    pickListViewModel.categoryId = categoryId
                }

                "item" -> {
                    binding!!.pickListSearchView.queryHint = getString(R.string.add_request_item_hint)
                    binding!!.pickListSearchView.visibility = View.VISIBLE
                    val subcategoryId = (viewModel.apiCache["subcategory"] as AddRequestData?)?.addRequestObjectItem?.id
                    if (subcategoryId == null) {
                        getString(R.string.request_list_select_subcategory)?.let {
                            Toast.makeText(
                                context,
                                it, Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                        dismiss()
                        // The sheet is closing, so the rest of the search view setup is skipped.
                        return@searchSetup
                    }
                    pickListViewModel.subcategoryId = subcategoryId
                }

                "on_behalf_of" -> {
                    binding!!.pickListSearchView.queryHint = getString(R.string.add_request_on_behalf_hint)
                    binding!!.pickListSearchView.visibility = View.VISIBLE
                }

                "site" -> {
                    binding!!.pickListSearchView.queryHint = getString(R.string.add_request_site_hint)
                    binding!!.pickListSearchView.visibility = View.VISIBLE
                }

                "group" -> {
                    binding!!.pickListSearchView.queryHint = getString(R.string.add_request_group_hint)
                    binding!!.pickListSearchView.visibility = View.VISIBLE
                    // The site id stays null when no site has been picked, and it is stored that
                    // way.
                    pickListViewModel.siteId = (viewModel.apiCache["site"] as AddRequestData?)?.addRequestObjectItem?.id
                }

                "technician" -> {
                    binding!!.pickListSearchView.queryHint = getString(R.string.add_request_technician_hint)
                    binding!!.pickListSearchView.visibility = View.VISIBLE

                    // A cached group takes precedence over a site and replaces the lookup_field
                    // read in onCreate. For example, with a group cached, filterField becomes
                    // "groups" with the group's id; with no group, it becomes "associated_sites"
                    // with the site id or null.
                    if (viewModel.apiCache.containsKey("group")) {
                        val apiData = viewModel.apiCache["group"] as AddRequestData
                        pickListViewModel.filterField = "groups"
                        pickListViewModel.filterValue = apiData.addRequestObjectItem?.id
                    } else {
                        val apiData = viewModel.apiCache["site"] as AddRequestData?
                        pickListViewModel.filterField = "associated_sites"
                        pickListViewModel.filterValue = apiData?.addRequestObjectItem?.id
                    }
                }

                "requester" -> {
                    binding!!.pickListSearchView.queryHint = getString(R.string.search_requester_edittext_hint)
                    binding!!.pickListSearchView.visibility = View.VISIBLE
                }

                "editor" -> {
                    binding!!.pickListSearchView.queryHint = getString(R.string.add_request_editor_hint)
                    binding!!.pickListSearchView.visibility = View.VISIBLE
                }

                else -> {
                    binding!!.pickListSearchView.queryHint = getString(R.string.add_request_search_hint)
                    binding!!.pickListSearchView.visibility = View.VISIBLE
                }
            }

            binding!!.pickListSearchView.editText?.apply {
                // This replaces any input filters already on the search field's EditText.
                filters = arrayOf(FormatCharFilter(1))
            }
        }

        // Each observer is bound to viewLifecycleOwner, so it detaches in onDestroyView and is
        // registered again when the view is recreated.
        pickListViewModel.networkState.observe(
            viewLifecycleOwner,
            PickListPaginationObserver(this, 0)
        )

        pickListViewModel.pickListItems.observe(
            viewLifecycleOwner,
            PickListPaginationObserver(this, 1)
        )

        pickListViewModel.selectedTechnician.observe(
            viewLifecycleOwner,
            PickListPaginationObserver(this, 2)
        )

        pickListViewModel.vipLoadState.observe(
            viewLifecycleOwner,
            PickListPaginationObserver(this, 3)
        )

        // A new observer instance is built on each query-text callback and invoked directly with
        // the text.
        binding!!.pickListSearchView.onQueryTextListener = { PickListPaginationObserver(this, 4).invoke(it) }

        // A non-null networkState means this view model has already loaded once, so a recreated
        // view does not reissue the first query.
        if (pickListViewModel.networkState.value == null) {
            // For the requester field with no selected item, search with the last searched requester name;
            // otherwise search with an empty query to fetch the first page of data.
            if (pickListViewModel.pickListType == "requester") {
                val hasNextPageToken = !pickListViewModel.nextPageToken.isNullOrEmpty()
                val prefill = viewModel.searchedRequesterName
                // An empty-string token counts as no selection. For example, with no token and a
                // prefill of "abc", the search starts with "abc"; with any token, it starts empty.
                if (hasNextPageToken || prefill.isNullOrBlank()) {
                    binding!!.pickListSearchView.setQueryText("")
                } else {
                    binding!!.pickListSearchView.setQueryText(prefill)
                }
            } else {
                binding!!.pickListSearchView.setQueryText("")
            }
        }
    }

    /**
     * On-behalf VIP state is cleared before the pick is handled, whatever kind of value was
     * picked.
     */
    override fun onSdpObjectPicked(pickedValue: SDPObjectFaFr?, tag: String) {
        if (tag == "on_behalf_of") {
            viewModel.onBehalfVip = null
        }

        // A technician pick keeps the sheet open and starts a VIP lookup; its result arrives
        // through vipLoadState, not through this method.
        if (pickedValue is RequestListResponse.Request.Technician) {
            pickListViewModel.getUserIsVipFromServer(pickedValue)
        } else {
            // Other picks dismiss the sheet first and then forward the same value and tag.
            dismiss()
            listener!!.onSdpObjectPicked(pickedValue, tag)
        }
    }

    /**
     * UDF picks are dropped, and the sheet stays open.
     */
    override fun onUdfPicked(selectedItem: RequestListResponse.Request.UdfData?, udfKey: String) {
        // not implemented
    }

    /**
     * Unlike the other callbacks, this one forwards first and dismisses afterwards.
     */
    override fun onStringPicked(name: String, tag: String) {
        listener!!.onStringPicked(name, tag)
        dismiss()
    }

    override fun onReferencePicked(
        pickedValue: RequestUdfReferenceEntity?,
        lookupEntityKey: String,
        lookupEntity: String,
        isCustomModuleData: Boolean
    ) {
        dismiss()
        listener!!.onReferencePicked(
            pickedValue,
            lookupEntityKey,
            lookupEntity,
            isCustomModuleData
        )
    }

    /** Loads the list again from its first page for the current query. */
    fun refreshPickList() {
        // Passing 1 and false restarts from the first page with the trimmed query instead of
        // appending to the list.
        pickListViewModel.fetchPage(binding!!.pickListSearchView.query.trim(), 1, false)
    }

    private fun loadMoreData() {
        // For requester lists where the user may add requesters and the query is not blank, the
        // second fetchPage argument is the current row count, otherwise the count plus one. For
        // example, with 20 rows shown, that gives 20 in the first case and 21 in the second.
        if (pickListViewModel.pickListType == "requester" && PermissionHandler.getPermissions()?.userPermissions?.addingRequester == true && binding!!.pickListSearchView.query.trim().isNotEmpty()) {
            pickListViewModel.fetchPage(
                binding!!.pickListSearchView.query.trim().toString(),
                pickListAdapter.currentList.size,
                true
            )
        } else {
            pickListViewModel.fetchPage(
                binding!!.pickListSearchView.query.trim().toString(),
                (pickListAdapter.currentList.size + 1),
                true
            )
        }
    }
}
