/*
 * Shows the paginated, searchable request list with multi-select, and keeps its header, filter,
 * customer, tag and sort controls in step with a fragment-scoped RequestViewModel and an
 * activity-shared MetaInfoViewModel. onViewCreated binds the layout, registers the LiveData
 * observers, puts the list adapter and a footer adapter into the RecyclerView, and attaches a
 * SelectionTracker whose predicate allows selection only when some bulk action is permitted.
 * Filter switches, module, sort and refresh callbacks can reload the list through
 * clearAndFetchRequests from offset 0, while scrolling asks for further pages from the current
 * item count. The view flipper index is shared by the selection observer and saved state, and a
 * local broadcast receiver is registered in onResume and removed in onDestroyView while binding
 * still exists.
 */
package com.calvodex.sdp.ondemand.requests.listing

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.ConcatAdapter
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.databinding.RequestFragmentBinding
import com.calvodex.sdp.ondemand.filters.view.ModuleFiltersFragment
import com.calvodex.sdp.ondemand.requests.fieldsupdate.IRequestQuickModifyInterface
import com.calvodex.sdp.ondemand.requests.fieldsupdate.RequestListQuickModifyBottomsheet
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.solution.view.FilterChooserBottomSheet
import com.calvodex.sdp.ondemand.utils.BaseFragment
import com.calvodex.sdp.ondemand.utils.CustomLinearLayoutManager
import com.calvodex.sdp.ondemand.utils.MetaInfoViewModel
import com.calvodex.sdp.ondemand.utils.PaginationScrollListener
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter
import com.calvodex.sdp.ondemand.utils.hideKeyboard
import com.zoho.apptics.analytics.AppticsScreenTracker
import listeners.ListenerHolder

class RequestFragment : BaseFragment(R.layout.request_fragment),
    ModuleFiltersFragment.IFilterSwitchInterface, RequestListAdapter.Interaction,
    IRequestTypeUpdateInterface, IRequestQuickModifyInterface,
    SwipeRefreshLayout.OnRefreshListener, RequestSortByBottomSheet.IOnRequestSortByUpdate {

    /**
     * Scoped to this fragment, so it outlives configuration changes but not the fragment itself.
     */
    val requestViewModel by viewModels<RequestViewModel>()

    /**
     * Scoped to the activity, so filter and meta-info data are shared with other fragments of the
     * same activity.
     */
    val metaInfoViewModel by activityViewModels<MetaInfoViewModel>()

    var lastQuery = ""

    private val customizationReceiver = RequestListCustomizationReceiver()

    /**
     * The footer sits after the request rows in concatAdapter, so its own items are not counted by
     * adapter.itemCount when loadNextPage computes the next offset.
     */
    val footerAdapter = RecyclerViewFooterAdapter(true) { RequestFragmentInvoker(this, 0)() }

    /**
     * Lazy because adapter is a lateinit set in onViewCreated. The first read happens when the
     * RecyclerView is configured, after adapter has been assigned, so creating it any earlier
     * would throw.
     */
    private val concatAdapter by lazy { ConcatAdapter(adapter, footerAdapter) }

    // Switches the header between the normal view and the selection count view
    private val trackerObserver = object : SelectionTracker.SelectionObserver<String>() {
        // Remembers the flipper child shown before selection mode, so clearing the selection
        // returns to it. Example: child 0 is shown and an item is selected, so prev becomes 0 and
        // child 2 is shown; when the selection empties, the current child is 2, prev stays 0, and
        // the view flips back to 0.
        override fun onSelectionChanged() {
            if (binding!!.viewFlipper.displayedChild != 2) prevDisplayedChild =
                binding!!.viewFlipper.displayedChild
            if (tracker.selection.isEmpty) {
                // Pull-to-refresh is off while anything is selected and comes back only once the
                // selection is empty.
                binding!!.swipeRefresh.setEnabled(true)
                binding!!.viewFlipper.setDisplayedChild(prevDisplayedChild)
                displayedChild = prevDisplayedChild
                fragmentCallback?.onSelectionCleared()
            } else {
                binding!!.swipeRefresh.setEnabled(false)
                binding!!.viewFlipper.setDisplayedChild(2)
                displayedChild = 2
                val count = tracker.selection.size()
                binding!!.selectedItemsCountTextView.text =
                    getString(R.string.selected_items_count, count.toString())
                fragmentCallback?.onSelectionStarted()
                binding!!.svRequest.hideKeyboard()
            }
        }
    }

    lateinit var adapter: RequestListAdapter

    lateinit var tracker: SelectionTracker<String>

    internal var binding: RequestFragmentBinding? = null

    internal var fragmentCallback: IRequestFragmentCallback? = null

    /**
     * Index of the view flipper child on screen; 2 is the selection-count header. It is written to
     * and read back from saved state.
     */
    var displayedChild = 0

    var prevDisplayedChild = 0

    companion object {
        /**
         * Stores a null tag under the key that onViewCreated reads on a fresh start, so a new
         * instance leaves requestViewModel.tag untouched.
         */
        fun newInstance() = RequestFragment().apply {
            arguments = Bundle().apply { putParcelable("request_tag_key", null) }
        }
    }

    /**
     * Hooks for the host. onRequestListReady fires once the observers are registered in
     * onViewCreated, onCustomerChanged at the end of updateCustomerView, the two selection hooks
     * from trackerObserver, and onViewDestroyed from onDestroyView.
     */
    interface IRequestFragmentCallback {
        fun onRequestListReady()
        fun onCustomerChanged()
        fun onSelectionStarted()
        fun onSelectionCleared()
        fun onViewDestroyed()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        AppticsScreenTracker.attachScreen("RequestDetailsFragment")
    }

    /**
     * Links child sheets and fragments back to this fragment as they attach, including ones the
     * FragmentManager recreates. Children of any other type are ignored.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        when (childFragment) {
            is ModuleFiltersFragment -> {
                childFragment.filterSwitchListener = this
            }
            is RequestTypeBottomSheetFragment -> {
                childFragment.requestFragment = this
            }
            is RequestListQuickModifyBottomsheet -> {
                childFragment.irequestQuickModifyInterface = this
            }
            is FilterChooserBottomSheet -> {
                childFragment.onFilterSelected = ListenerHolder(this, 4)
            }
            is RequestSortByBottomSheet -> {
                childFragment.requestFragment = this
            }
        }
    }

    /**
     * Reloads the first page for the current filter and search text when the list is customized
     * elsewhere. It uses binding!!, so it must only be registered while the view exists.
     */
    inner class RequestListCustomizationReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "REQUEST_LIST_CUSTOMIZED" -> {
                    requestViewModel.clearAndFetchRequests(
                        0, AppDelegate.getInstance().requestFilterId, binding!!.svRequest.query
                    )
                }
                else -> Toast.makeText(context, "Action Not Found", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Unregisters here, not in onPause, so the receiver stays live between onResume and view
     * destruction. After this, any binding!! access in this class throws.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        fragmentCallback?.onViewDestroyed()
        binding = null
        val manager =
            LocalBroadcastManager.getInstance(requireContext())
        manager.unregisterReceiver(customizationReceiver)
    }

    override fun onDetach() {
        super.onDetach()
        AppticsScreenTracker.detachScreen(System.currentTimeMillis())
    }

    override fun onResume() {
        super.onResume()
        val manager =
            LocalBroadcastManager.getInstance(requireContext())
        val filter = IntentFilter("REQUEST_LIST_CUSTOMIZED")
        // The receiver stays registered until the view is destroyed, so avoid registering it twice
        manager.unregisterReceiver(customizationReceiver)
        manager.registerReceiver(customizationReceiver, filter)
    }

    /**
     * The tracker is a lateinit set only in onViewCreated, so state can be saved before it exists;
     * the isInitialized check skips the selection then.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("displayed_child", displayedChild)
        outState.putInt("prev_displayed_child", prevDisplayedChild)
        if (::tracker.isInitialized) tracker.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Must come first, since everything below reaches views through binding!!.
        binding = RequestFragmentBinding.bind(view)

        // The unresolved-customer filter forces customer id "-1" with the all-customers label. Any
        // other filter clears both, so updateCustomerView falls back to the app-wide customer.
        when (AppDelegate.getInstance().requestFilterInternalName) {
            "sdp.requests.viewrequest.customerunresolvedrequests" -> {
                requestViewModel.customerId = "-1"
                requestViewModel.searchQuery = getString(R.string.all_customers)
            }
            else -> {
                requestViewModel.customerId = null
                requestViewModel.searchQuery = null
            }
        }

        metaInfoViewModel.requestFilterLiveData.observe(viewLifecycleOwner, Observer(RequestFragmentObserver(this, 0)))

        metaInfoViewModel.requestMetaInfoLiveData.observe(viewLifecycleOwner, Observer(RequestFragmentObserver(this, 1)))

        metaInfoViewModel.requestFilterSingleEvent.observe(viewLifecycleOwner, Observer(RequestFragmentObserver(this, 2)))

        requestViewModel.networkState.observe(viewLifecycleOwner, Observer(RequestFragmentObserver(this, 3)))

        requestViewModel.requestList.observe(viewLifecycleOwner, Observer(RequestFragmentObserver(this, 4)))

        requestViewModel.events.observe(viewLifecycleOwner, Observer(RequestFragmentObserver(this, 5)))

        // Signalled only after every LiveData observer above has been registered.
        fragmentCallback?.onRequestListReady()

        AppDelegate.getInstance().customerLiveData
            .observe(viewLifecycleOwner, Observer(RequestFragmentObserver(this, 6)))

        ViewCompat.setNestedScrollingEnabled(binding!!.rvRequestList, false)

        // Assigned before concatAdapter is first read on the next lines, which is what the lazy
        // initializer relies on.
        adapter = RequestListAdapter(this)

        val linearLayoutManager =
            CustomLinearLayoutManager(
                context
            )

        binding!!.rvRequestList.apply {
            layoutManager = linearLayoutManager
            adapter = concatAdapter
        }

        // Built after the RecyclerView has its adapter. Selection keys are strings and are saved
        // with string storage under the fixed id, which is what onSaveInstanceState and
        // onViewStateRestored use.
        tracker = SelectionTracker.Builder(
            "request_list_selection",
            binding!!.rvRequestList,
            MyItemKeyProvider(binding!!.rvRequestList),
            MyItemDetailsLookup(binding!!.rvRequestList),
            StorageStrategy.createStringStorage()
        ).withSelectionPredicate(object : SelectionTracker.SelectionPredicate<String>() {
            // A request can be selected only when at least one bulk action is permitted
            override fun canSetStateForKey(key: String, nextState: Boolean): Boolean {

                // An exact match on "trash", unlike updateFilterMessage, which checks whether the
                // name contains it.
                val isTrash =
                    AppDelegate.getInstance().requestFilterName == "trash"

                // Each permission means that a link with this name and HTTP method is present in
                // the meta info; a null links value counts as empty, which gives no permission.
                val allowMerge = metaInfoViewModel.requestLinksLiveData.value.orEmpty().firstOrNull {
                    it.name == "merge_requests" && it.method == "put"
                } != null && !isTrash

                val assignPermission = metaInfoViewModel.requestLinksLiveData.value.orEmpty().firstOrNull {
                    it.name == "assign" && it.method == "put"
                } != null && !isTrash

                val pickUpPermission = metaInfoViewModel.requestLinksLiveData.value.orEmpty().firstOrNull {
                    it.name == "pickup" && it.method == "put"
                } != null && !isTrash

                val closePermission = metaInfoViewModel.requestLinksLiveData.value.orEmpty().firstOrNull {
                    it.name == "close" && it.method == "put"
                } != null && !isTrash

                val trashPermission = metaInfoViewModel.requestLinksLiveData.value.orEmpty().firstOrNull {
                    it.name == "delete" && it.method == "delete"
                } != null

                // Mail and SMS depend only on the user being a technician and the filter not being
                // trash.
                val mailPermission = PermissionHandler.isTechnicianUser() && !isTrash

                val smsPermission = PermissionHandler.isTechnicianUser() && !isTrash

                // Example: in the trash filter with only the delete link present, every other flag
                // is false but trashPermission is true, so allowSelection is true.
                val allowSelection = allowMerge || assignPermission || pickUpPermission || closePermission || trashPermission || mailPermission || smsPermission

                // Cases are checked in order. A key that is already selected and is being set
                // again is allowed when any action is permitted. Otherwise the sentinel key and
                // every key for non-technician users are refused, and any other key follows
                // allowSelection.
                return when {
                    tracker.selection.contains(key) && nextState && allowSelection -> true
                    key == "empty_item_selection_key_that_should_be_unique_somehow_that_is_why_i_made_it_so_long" -> false
                    !PermissionHandler.isTechnicianUser() -> false
                    else -> allowSelection
                }
            }

            override fun canSelectMultiple(): Boolean {
                return true
            }
        }).build()

        // The observer switches the header as selection changes; the adapter gets the tracker next
        // so its rows can reflect selection.
        tracker.addObserver(trackerObserver)

        adapter.tracker = tracker

        binding!!.swipeRefresh.setOnRefreshListener(this)

        binding!!.rvRequestList.addOnScrollListener(object :
            PaginationScrollListener(linearLayoutManager) {
            override fun isLoading(): Boolean {
                // A null network state counts as not loading.
                return requestViewModel.networkState.value?.status == PaginationStatus.RUNNING ||
                        requestViewModel.networkState.value?.status == PaginationStatus.LOADMORE
            }

            override fun hasMorePages(): Boolean {
                return !requestViewModel.canLoadMore
            }

            override fun loadNextPage() {
                this@RequestFragment.loadNextPage()
            }
        })

        binding!!.filters.setOnClickListener(RequestClickListener(this, 1))
        binding!!.svRequest.onQueryTextListener = RequestFragmentObserver(this, 7)
        binding!!.searchList.setOnClickListener(RequestClickListener(this, 3))
        binding!!.svRequest.onCloseClickListener = { RequestFragmentInvoker(this, 2)() }
        binding!!.svRequest.onBackClickListener = { RequestFragmentInvoker(this, 3)() }
        binding!!.filterMessage.setOnClickListener(RequestClickListener(this, 4))
        binding!!.clearCustomer.setOnClickListener(RequestClickListener(this, 5))
        binding!!.clearSearch.setOnClickListener(RequestClickListener(this, 6))
        binding!!.clearTag.setOnClickListener(RequestClickListener(this, 7))
        binding!!.clearTag.setOnCloseIconClickListener(RequestClickListener(this, 0))

        // Only the exact incident or service-request strings get their own icon and description;
        // any other stored value, including an empty one, shows the generic all-requests icon.
        val currentRequestType = AppDelegate.getInstance().preferenceManager.prefCurrentRequestType

        if (currentRequestType == getString(R.string.incident)) {
            binding!!.requestTypeImage.setImageResource(R.drawable.ic_incident_outline)
            binding!!.requestTypeImage.contentDescription = getString(R.string.incident_requests)
        } else if (currentRequestType == getString(R.string.service_request)) {
            binding!!.requestTypeImage.setImageResource(R.drawable.ic_service_outline)
            binding!!.requestTypeImage.contentDescription = getString(R.string.service_requests)
        } else {
            binding!!.requestTypeImage.setImageResource(R.drawable.ic_requests)
            binding!!.requestTypeImage.contentDescription = getString(R.string.all_requests)
        }

        updateSearchHint()

        // On recreation, the flipper child and the pre-selection child are restored. The tag
        // argument is read only on a fresh start, so a recreated fragment keeps whatever tag the
        // surviving view model already holds.
        if (savedInstanceState != null) {
            displayedChild = savedInstanceState.getInt("displayed_child", 0)
            binding!!.viewFlipper.displayedChild = displayedChild
            prevDisplayedChild = savedInstanceState.getInt("prev_displayed_child", 0)
        } else {
            val tag: RequestListResponse.Request.Tag? = arguments?.getParcelable("request_tag_key")
            if (tag != null) requestViewModel.tag = tag
        }

        // Missing meta info is loaded first. If it exists but no list request has run yet, the
        // filter event is sent again to its observer registered above, without fetching meta data.
        if (metaInfoViewModel.requestMetaInfoLiveData.value == null) {
            fetchRequestMetaData()
        } else if (requestViewModel.networkState.value == null) {
            metaInfoViewModel.requestFilterSingleEvent.sendEvent()
        }
    }

    /**
     * Runs after onViewCreated has built the tracker. The count text is rewritten from the
     * restored selection, so the header shows the saved number.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (::tracker.isInitialized) {
            tracker.onRestoreInstanceState(savedInstanceState)
            if (tracker.hasSelection()) {
                binding!!.selectedItemsCountTextView.text =
                    getString(R.string.selected_items_count, tracker.selection.size().toString())
            }
        }
    }

    // Loads the meta data from the local cache when present, otherwise from the server
    fun fetchRequestMetaData() {
        // A non-zero row count in the meta-info table means the cached copy is used; only an empty
        // table goes to the server. Both calls are told whether a tag with an id is active.
        if (metaInfoViewModel.databaseManager.requestMetaInfoDao().getCount() != 0) {
            metaInfoViewModel.getRequestMetaDataFromDatabase(
                requestViewModel.tag?.id != null
            )
        } else {
            metaInfoViewModel.getRequestMetaDataFromServer(
                requestViewModel.tag?.id != null
            )
        }
    }

    fun getRequestListForAddingEvents(requestIds: ArrayList<String>): List<RequestListResponse.Request> {
        return requestViewModel.getRequestListForAddingEvents(requestIds)
    }

    /**
     * The offset is one past the number of request rows already shown, not counting the footer.
     * Example: with 20 rows loaded, the fetch starts at 21 with the trimmed search text and the
     * final flag set.
     */
    fun loadNextPage() {
        requestViewModel.fetchRequestList(
            AppDelegate.getInstance().requestFilterId,
            adapter.itemCount + 1, binding!!.svRequest.query.trim().toString(), true
        )
    }

    /**
     * The trash check comes first, so a name containing both "trash" and "all_my_groups" gets the
     * trash message. Only the trash branch shows the trash message layout, and any other filter
     * shows its raw name.
     */
    fun updateFilterMessage() {
        binding!!.apply {
            if (AppDelegate.getInstance().requestFilterName.contains("trash")) {
                filterMessage.text = getString(R.string.trash_filter_message)
                layRequestTrashFilterMessage.isVisible = true
            } else if (AppDelegate.getInstance().requestFilterName.contains("all_my_groups")) {
                filterMessage.text = getString(R.string.all_my_groups_filter_message)
                layRequestTrashFilterMessage.isVisible = false
            } else {
                filterMessage.text = AppDelegate.getInstance().requestFilterName
                layRequestTrashFilterMessage.isVisible = false
            }
        }
    }

    fun updateCustomerView() {
        // With this filter the customer chip is read-only, with no caret and no click listener.
        val isUnresolvedSelection = AppDelegate.getInstance().requestFilterInternalName ==
                "sdp.requests.viewrequest.customerunresolvedrequests"
        // The deleted mark is considered only when the view model has no customer override, using
        // the app-wide customer's deletedTime. With the "-1" override it is always cleared.
        val customer = if (requestViewModel.customerId == null) {
            AppDelegate.getInstance().customer?.deletedTime
        } else {
            null
        }
        with(binding!!.customerLayout) {
            // The name falls back in order: view model search label, then the app-wide customer
            // name, then the all-customers string.
            customerId = requestViewModel.customerId ?: requestViewModel.appDelegate.customerId
            customerName = requestViewModel.searchQuery
                ?: requestViewModel.appDelegate.customer?.name
                        ?: requestViewModel.getString(R.string.all_customers)
            isInActive = customer != null
            customerNameTextView?.text = customerName
            deletedMarkImageView?.isVisible = isInActive
            if (isUnresolvedSelection) {
                setDrawableRight(0)
                setOnClickListener(null)
            } else {
                setOnClickListener(RequestClickListener(
                    this@RequestFragment,
                    2
                ))
                setDrawableRight(R.drawable.ic_caret_down)
            }
        }
        fragmentCallback?.onCustomerChanged()
    }

    fun updateTagView() {
        // The tag row is hidden whenever no tag is set, and the chip text follows the tag name.
        binding!!.layRequestTag.isVisible = requestViewModel.tag != null
        binding!!.clearTag.text = requestViewModel.tag?.name
    }

    fun updateSearchHint() {
        // Preference values 0 to 3 pick the search field. Any other value leaves the current hint
        // unchanged.
        val resourceId = when (AppDelegate.getInstance().preferenceManager.prefRequestSearchBy) {
            0 -> R.string.search_by_subject
            1 -> R.string.search_by_request_id
            2 -> R.string.search_by_requester
            3 -> R.string.search_by_technician
            else -> null
        }
        resourceId?.let {
            val hint = getString(R.string.search_by_hint_format, getString(resourceId))
            binding!!.svRequest.queryHint = hint
        }

    }

    /**
     * The customer reset always happens, but the message update and the reload from offset 0
     * happen only when allowEmpty is true.
     */
    override fun onFilterSwitched(allowEmpty: Boolean) {
        if (AppDelegate.getInstance().requestFilterInternalName ==
            "sdp.requests.viewrequest.customerunresolvedrequests") {
            requestViewModel.customerId = "-1"
            requestViewModel.searchQuery = getString(R.string.all_customers)
        } else {
            requestViewModel.customerId = null
            requestViewModel.searchQuery = null
        }
        updateCustomerView()
        if (allowEmpty) {
            updateFilterMessage()
            requestViewModel.clearAndFetchRequests(
                0,
                AppDelegate.getInstance().requestFilterId,
                binding!!.svRequest.query
            )
        }
    }

    override fun onFiltersCleared() {
        updateFilterMessage()
    }

    /**
     * The new type is saved first, the icon mapping is the same one onViewCreated uses, and then
     * the first page is fetched again.
     */
    override fun onModuleChanged(requestTypeTobeDisplayed: String) {
        AppDelegate.getInstance().setCurrentRequestType(requestTypeTobeDisplayed)
        if (requestTypeTobeDisplayed == getString(R.string.incident)) {
            binding!!.requestTypeImage.setImageResource(R.drawable.ic_incident_outline)
            binding!!.requestTypeImage.contentDescription = getString(R.string.incident_requests)
        } else if (requestTypeTobeDisplayed == getString(R.string.service_request)) {
            binding!!.requestTypeImage.setImageResource(R.drawable.ic_service_outline)
            binding!!.requestTypeImage.contentDescription = getString(R.string.service_requests)
        } else {
            binding!!.requestTypeImage.setImageResource(R.drawable.ic_requests)
            binding!!.requestTypeImage.contentDescription = getString(R.string.all_requests)
        }
        requestViewModel.clearAndFetchRequests(
            0, AppDelegate.getInstance().requestFilterId, binding!!.svRequest.query
        )
    }

    // Called by the sort-by sheet; the list is fetched again only when the key or direction
    // changed, and the order is saved either way.
    fun onSortByUpdated(sortBy: String, isAscending: Boolean) {
        // Example: going from subject ascending to subject descending changes only the direction,
        // which is still enough to clear and reload.
        if (sortBy != requestViewModel.sortBy || isAscending != requestViewModel.sortAscending) {
            requestViewModel.sortBy = sortBy
            requestViewModel.sortAscending = isAscending
            requestViewModel.clearAndFetchRequests(
                0, AppDelegate.getInstance().requestFilterId, binding!!.svRequest.query
            )
        }
        AppDelegate.getInstance().setRequestSortOrder(sortBy, isAscending)
    }

    override fun onRefresh() {
        // The list is reloaded only when the filter data loaded successfully and a filter name is
        // set. Otherwise the spinner is stopped and meta data is fetched, because there is no
        // filter to query yet.
        val hasFilterList =
            metaInfoViewModel.requestFilterLiveData.value?.status == Status.SUCCESS && AppDelegate.getInstance().requestFilterName != ""
        if (!hasFilterList) {
            binding!!.swipeRefresh.isRefreshing = false
            fetchRequestMetaData()
            return
        }
        // Makes the flipper visible again before the list is cleared and fetched from offset 0.
        binding!!.viewFlipper.visibility = View.VISIBLE
        requestViewModel.clearAndFetchRequests(
            0, AppDelegate.getInstance().requestFilterId, binding!!.svRequest.query
        )
    }

    /**
     * A quick field edit goes through the same guard as pull-to-refresh, so it may fetch meta data
     * instead of the list.
     */
    override fun onRequestQuickModified() {
        onRefresh()
    }
}
