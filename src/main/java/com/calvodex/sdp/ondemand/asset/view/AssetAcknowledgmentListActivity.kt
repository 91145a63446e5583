/*
 * Shows a paged, searchable list of asset acknowledgements with multi-selection, bulk reminder and
 * download actions. The view model feeds list rows, paging state, reminder state and messages
 * through live data, and the observers here map those states onto the loading, empty, list and
 * footer views. A ViewFlipper holds three headers: the default bar (0), the search bar (1) and the
 * selection bar (2). currentChild and previousChild track which header is showing so that the back
 * key, reloads and saved state return to the right one. Every load goes through loadPage, which
 * picks the plain or search request from the header that is showing or that lies under the
 * selection bar.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.asset.adapter.AcknowledgmentListAdapter
import com.calvodex.sdp.ondemand.asset.model.AcknowledgmentStatus
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.asset.viewmodel.AssetAcknowledgmentListViewModel
import com.calvodex.sdp.ondemand.databinding.ActivityAcknowledgmentListBinding
import com.calvodex.sdp.ondemand.msp.MspUtils
import com.calvodex.sdp.ondemand.requests.listing.MyItemDetailsLookup
import com.calvodex.sdp.ondemand.requests.listing.MyItemKeyProvider
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.DownloadAttachmentService
import com.calvodex.sdp.ondemand.utils.PaginationScrollListener
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter
import com.calvodex.sdp.ondemand.utils.hideKeyboard

class AssetAcknowledgmentListActivity: BaseActivity(), SwipeRefreshLayout.OnRefreshListener,
    AcknowledgmentListAdapter.OnAcknowledgmentListInteraction {

    /**
     * Set in onCreate before any view access; every observer and listener below reads views
     * through it.
     */
    lateinit var binding: ActivityAcknowledgmentListBinding

    val viewModel: AssetAcknowledgmentListViewModel by viewModels()

    /**
     * Lazy, so the adapter is created on first use, when this activity can already serve as its
     * interaction callback.
     */
    val acknowledgmentAdapter by lazy {
        AcknowledgmentListAdapter(this)
    }

    // Used by pagination footer adapter
    val footerAdapter: RecyclerViewFooterAdapter =
        RecyclerViewFooterAdapter(true) {
            // Passes the current row count plus one as the page value; for example, 20 rows shown
            // gives page 21, the same value the scroll listener sends.
            loadPage(page = acknowledgmentAdapter.itemCount + 1, showPaginationLoadView = true,
                isFromSwipeToRefresh = false)
        }

    /**
     * Puts the acknowledgement rows first and the single footer row, which shows paging progress
     * or retry, after them.
     */
    private val concatAdapter: ConcatAdapter by lazy {
        ConcatAdapter(acknowledgmentAdapter, footerAdapter)
    }

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity is started.
     */
    private val detailsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(), ActivityResultCallback<ActivityResult>(AcknowledgmentListResultCallback(this, 0)::onActivityResult))

    /**
     * Mirrors the flipper child the back key should act on: 0 default, 1 search, 2 selection.
     */
    var currentChild = 0
    private var previousChild = 0
    /**
     * Index into the two parallel filter arrays, the label array for the search hint and the API
     * key array for the view model.
     */
    var selectedFilterPosition = 0

    /**
     * Indexed by the position of the current AcknowledgmentStatus among its enum values, so the
     * array order must match the enum order.
     */
    val statusLabels by lazy { resources.getStringArray(R.array.acknowledge_send_bar_label) }

    lateinit var tracker: SelectionTracker<String>
    /**
     * Remembers the non-selection child before switching to the selection bar, so clearing the
     * selection restores the search or default header it came from.
     */
    private val selectionObserver = object : SelectionTracker.SelectionObserver<String>() {
        override fun onSelectionChanged() {
            // Skipped while the selection bar is already showing, so previousChild never becomes 2
            // and the restore below cannot get stuck on the selection bar.
            if (binding.viewFlipper.displayedChild != 2)
                previousChild = binding.viewFlipper.displayedChild
            if (tracker.hasSelection()) {
                // Swipe refresh is turned off while items are selected and turned back on once the
                // selection is empty.
                binding.swipeRefreshLayout.isEnabled = false
                currentChild = 2
                binding.viewFlipper.displayedChild = 2
                binding.tvSelectionCount.text = getString(R.string.asset_selection_count_text,
                    tracker.selection.size().toString())
                binding.svAcknowledgment.hideKeyboard()
            } else {
                binding.swipeRefreshLayout.isEnabled = true
                binding.viewFlipper.displayedChild = previousChild
                currentChild = previousChild
            }
        }
    }

    /**
     * Enabled from the start, so it takes every back press while the activity is at least started.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true){
        override fun handleOnBackPressed() {
            when (currentChild) {
                DEFAULT_POSITION -> {
                    finish()
                }
                POSITION_SEARCH_INTERFACE -> {
                    binding.svAcknowledgment.closeSearch()
                    currentChild = DEFAULT_POSITION
                    binding.viewFlipper.displayedChild = currentChild
                }
                else -> {
                    // In selection mode, back only clears the selection; the selection observer
                    // then restores the previous header.
                    if (!tracker.selection.isEmpty) {
                        tracker.clearSelection()
                    }
                }
            }
        }
    }

    /**
     * Also a field initializer, for the same registration-order rule as detailsLauncher.
     */
    val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), ActivityResultCallback<Map<String, Boolean>>(AcknowledgmentListResultCallback(this, 1)::onActivityResult))

    /**
     * Wires observers, the list with its selection tracker and pager, the header controls and the
     * initial filter before loading the first page.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate so it is in place when fragments are restored: a picked
        // filter applies and a submitted acknowledgement form reloads the list (kind 2).
        supportFragmentManager.addFragmentOnAttachListener(AssetFragmentAttachListener(this, 2))
        super.onCreate(savedInstanceState)
        binding =
            ActivityAcknowledgmentListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        viewModel.paginationStateLiveData.observe(this) {
            handleNetworkState(it)
        }

        // The adapter diffs each new list, so a reload replaces rows without resetting the
        // adapter.
        viewModel.assetsLiveData.observe(this) {
            acknowledgmentAdapter.submitList(it)
        }

        viewModel.remainderStateLiveData.observe(this) {
            handleRemainderNetworkState(it)
        }

        // Each non-null message is cast to MessageReporter and reported against this activity.
        viewModel.messageEvent.observe(this) {
            it?.let { message ->
                (message as com.calvodex.sdp.ondemand.utils.MessageReporter).report(this)
            }
        }

        // After a reminder is sent, the selection is cleared, which also returns the header to
        // what it was before selection.
        viewModel.remainderSentEvent.observe(this) {
            tracker.clearSelection()
        }

        viewModel.customerSelectedEvent.observe(this) {
        }

        // LiveData gives any value it already holds once the activity starts, so this can trigger
        // a load at startup as well as on each customer change, but only when MSP is accessible.
        AppDelegate.getInstance().customerLiveData.observe(this) {
            if (!MspUtils.isMspAccessible()) return@observe
            loadPage()
        }

        val layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.VERTICAL,
            false)

        binding.rvAcknowledgmentList.layoutManager = layoutManager
        binding.rvAcknowledgmentList.adapter = concatAdapter

        val keyProvider = MyItemKeyProvider(binding.rvAcknowledgmentList)
        val detailsLookup = MyItemDetailsLookup(binding.rvAcknowledgmentList)
        // Keys are strings, so StorageStrategy.createStringStorage lets the selection be written
        // to and read from the instance state bundle.
        val builder = SelectionTracker.Builder(
            "ack_multi_selection",
            binding.rvAcknowledgmentList,
            keyProvider,
            detailsLookup,
            StorageStrategy.createStringStorage()
        )
        // Any row whose key equals the fixed string below can never be selected; every other key
        // and position can, and selection may span many rows.
        builder.withSelectionPredicate(object: SelectionTracker.SelectionPredicate<String>() {
            override fun canSetStateForKey(key: String, nextState: Boolean): Boolean {
                return key != "empty_item_selection_key_that_should_be_unique_somehow_that_is_why_i_made_it_so_long"
            }

            override fun canSetStateAtPosition(position: Int, nextState: Boolean): Boolean {
                return true
            }

            override fun canSelectMultiple(): Boolean {
                return true
            }
        })
        // Built after the adapter is attached to the RecyclerView, then handed to the adapter so
        // rows can draw their selected state.
        tracker = builder.build()
        tracker.addObserver(selectionObserver)
        acknowledgmentAdapter.selectionTracker = tracker

        binding.rvAcknowledgmentList.addOnScrollListener(object:
            PaginationScrollListener(
                layoutManager) {
            override fun hasMorePages(): Boolean {
                return viewModel.hasMoreRows
            }

            override fun isLoading(): Boolean {
                // Counting both RUNNING and LOADMORE as loading stops the scroll listener from
                // asking for another page while one is in flight.
                return viewModel.paginationStateLiveData.value?.status == PaginationStatus.RUNNING
                        || viewModel.paginationStateLiveData.value?.status == PaginationStatus.LOADMORE
            }

            override fun loadNextPage() {
                loadPage(page = acknowledgmentAdapter.itemCount + 1, showPaginationLoadView = true,
                    isFromSwipeToRefresh = false)
            }
        })

        binding.ibBack.setOnClickListener {
            finish()
        }

        binding.ibRefresh.setOnClickListener {
            loadPage()
        }

        // Each of these header buttons gets its own listener object, told apart only by the number
        // passed with the activity.
        binding.tvAcknowledgmentStatus.setOnClickListener(AssetViewClickListener(this, 2))

        binding.mspCustomerView.setOnClickListener(AssetViewClickListener(this, 3))

        binding.ibMultiSelRemainder.setOnClickListener(AssetViewClickListener(this, 4))

        binding.ibMultiSelDownload.setOnClickListener(AssetViewClickListener(this, 5))

        binding.ibClose.setOnClickListener {
            finish()
        }

        // The customer picker shows only when MSP is accessible, and it starts with the current
        // customer's name.
        if (MspUtils.isMspAccessible()){
            binding.mspCustomerView.isVisible = true
            binding.mspCustomerView.setCustomerName(AppDelegate.getInstance().currentCustomerName)
        } else {
            binding.mspCustomerView.isVisible = false
        }

        binding.ibSearch.setOnClickListener {
            currentChild = POSITION_SEARCH_INTERFACE
            binding.viewFlipper.displayedChild = currentChild
        }

        binding.svAcknowledgment.setOnBackClickListener {
            currentChild = DEFAULT_POSITION
            binding.viewFlipper.displayedChild = DEFAULT_POSITION
        }

        binding.svAcknowledgment.setOnCloseClickListener {
            binding.svAcknowledgment.closeSearch()
        }

        binding.svAcknowledgment.setOnQueryTextListener {
            // A null query becomes an empty string, and a load is run because the search child is
            // showing.
            viewModel.searchQuery = it.orEmpty()
            loadPage()
        }

        // Fills the hint template with the label at selectedFilterPosition; in onCreate that value
        // is still 0, and onRestoreInstanceState computes the hint again after restoring it.
        var filterArray = arrayOf<Any?>(resources.getStringArray(R.array.product_type_labels_int_filter)[selectedFilterPosition])
        binding.svAcknowledgment.queryHint = String.format(getString(R.string.search_hint_template),
            *filterArray)

        // Takes the API key at the same index as the hint label, so the two string arrays must
        // stay parallel.
        viewModel.searchFilter =
            applicationContext.resources.getStringArray(R.array.product_type_api_keys_int_filter)[selectedFilterPosition]

        updateActionButtons()
        onBackPressedDispatcher.addCallback(this, backPressedCallback)

        binding.tvAcknowledgmentStatus.text =
            statusLabels[AcknowledgmentStatus.values().indexOf(viewModel.acknowledgmentStatus)]

        binding.swipeRefreshLayout.setOnRefreshListener(this)
        // The view model outlives configuration changes, so a first load runs only while it holds
        // no paging state yet.
        if (viewModel.paginationStateLiveData.value == null) {
            loadPage()
        }
    }

    /**
     * Maps each paging status onto the loading, list, empty and footer views; a null state is
     * ignored.
     */
    private fun handleNetworkState(state: PaginationNetworkState?) {
        if (state == null) return
        when (state.status) {
            PaginationStatus.RUNNING -> {
                if (state.isFromSearch) {
                    binding.svAcknowledgment.setLoading(true)
                    // A search load shows the spinner in the search bar and pulls the swipe
                    // indicator only when the default child is showing.
                    binding.swipeRefreshLayout.isRefreshing = binding.viewFlipper.displayedChild == 0
                } else {
                    // During a swipe refresh the rows stay visible under the spinner; otherwise
                    // the full-screen loader replaces the list.
                    if (!binding.swipeRefreshLayout.isRefreshing) {
                        binding.layLoading.root.isVisible = true
                        binding.rvAcknowledgmentList.isVisible = false
                    }
                }
                binding.layEmptyMessage.root.isVisible = false
            }
            PaginationStatus.SUCCESS -> {
                binding.svAcknowledgment.setLoading(false)
                binding.rvAcknowledgmentList.isVisible = true
                binding.swipeRefreshLayout.isRefreshing = false
                binding.layLoading.root.isVisible = false
                binding.layEmptyMessage.root.isVisible = false
                // The footer is given a one-element list holding the state, so it can show or hide
                // its loader.
                footerAdapter.submitList(mutableListOf(state))
            }
            // Unlike SUCCESS, LOADMORE leaves the swipe refresh indicator unchanged.
            PaginationStatus.LOADMORE -> {
                binding.svAcknowledgment.setLoading(false)
                binding.rvAcknowledgmentList.isVisible = true
                binding.layLoading.root.isVisible = false
                binding.layEmptyMessage.root.isVisible = false
                footerAdapter.submitList(mutableListOf(state))
            }
            PaginationStatus.NO_NETWORK,
            PaginationStatus.FAILED,
            PaginationStatus.EMPTY -> {
                binding.layEmptyMessage.root.isVisible = true
                binding.svAcknowledgment.setLoading(false)
                binding.swipeRefreshLayout.isRefreshing = false
                binding.layLoading.root.isVisible = false
                binding.rvAcknowledgmentList.isVisible = false
                // NO_NETWORK, FAILED and EMPTY all use the empty view, with the text and image
                // carried in the state itself.
                binding.layEmptyMessage.tvEmptyMessage.text = state.message
                binding.layEmptyMessage.ivEmptyMessage.setImageResource(state.imageRes)
            }
            // A failed load-more keeps the rows already shown, reports the error and passes the
            // state to the footer.
            PaginationStatus.FAILED_LOADMORE -> {
                showMessage(state.message, true)
                footerAdapter.submitList(mutableListOf(state))
            }
            else -> {}
        }
    }

    /**
     * A null state counts as finished and only closes the progress dialog.
     */
    private fun handleRemainderNetworkState(state: NetworkState?) {
        if (state == null) {
            hideProgressDialog()
            return
        }
        when (state.status) {
            Status.RUNNING -> {
                showProgressDialog(getString(R.string.reminder_progress_title),
                    getString(R.string.reminder_progress_message))
            }
            Status.SUCCESS -> {
                hideProgressDialog()
            }
            // A failed reminder closes the progress dialog and reports the error.
            Status.FAILED -> {
                hideProgressDialog()
                showMessage(state.message, true)
            }
            else -> {
                hideProgressDialog()
            }
        }
    }

    /**
     * Runs after onCreate, so the tracker and binding exist; the selection count text is set again
     * because restoring the selection can leave the bar without its count.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        if (::tracker.isInitialized) {
            tracker.onRestoreInstanceState(savedInstanceState)
            if (tracker.hasSelection()) {
                binding.tvSelectionCount.text = getString(
                    R.string.asset_selection_count_text,
                    tracker.selection.size().toString(),
                )
            }
        }
        // The same saved key restores both the flipper child and currentChild, keeping them in
        // step for the back key.
        binding.viewFlipper.displayedChild = savedInstanceState.getInt(SELECTION_NAME, DEFAULT_POSITION)
        currentChild = savedInstanceState.getInt(SELECTION_NAME, DEFAULT_POSITION)
        previousChild = savedInstanceState.getInt(SELECTION_NAME_PREVIOUS_CHILD, DEFAULT_POSITION)
        selectedFilterPosition = savedInstanceState.getInt(SELECTED_SEARCH_FILTER_POSITION, DEFAULT_POSITION)

        // Recomputed here because onCreate built the hint before selectedFilterPosition was
        // restored.
        var filterArray = arrayOf<Any?>(resources.getStringArray(R.array.product_type_labels_int_filter)[selectedFilterPosition])
        binding.svAcknowledgment.queryHint = String.format(getString(R.string.search_hint_template),
            *filterArray)

        super.onRestoreInstanceState(savedInstanceState)
    }

    /**
     * Saves the header state and filter position under the companion keys read back in
     * onRestoreInstanceState, plus the tracker's own selection.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(SELECTION_NAME, currentChild)
        outState.putInt(SELECTION_NAME_PREVIOUS_CHILD, previousChild)
        outState.putInt(SELECTED_SEARCH_FILTER_POSITION, selectedFilterPosition)
        if (::tracker.isInitialized) {
            tracker.onSaveInstanceState(outState)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Swipe refresh always reloads from page 1, and the search path marks it as a refresh.
     */
    override fun onRefresh() {
        // Reload asset acknowledgment list without showing pagination view
        loadPage(
            showPaginationLoadView = false,
            isFromSwipeToRefresh = true,
        )
    }
    /**
     * Opens details for one asset; its result comes back through detailsLauncher.
     */
    override fun onAssetClicked(asset: AssetDetailResponse.Asset) {
        detailsLauncher.launch(Intent(this, AssetDetailsActivity::class.java).apply {
            putExtra("asset_id", asset.id)
            putExtra("product_type_api_plural_name", asset.productType.apiPluralName)
        })
    }

    override fun onAcknowledgmentAction(
        assetId: String,
        acknowledgmentId: String,
        isReceived: Boolean,
    ) {
        // Looking up the dialog by tag before showing it stops a second form from opening on a
        // quick double tap.
        val acknowledgementFormDialog =
            supportFragmentManager.findFragmentByTag(ASSET_ACKNOWLEDGMENT_FORM_TAG)
        if (acknowledgementFormDialog == null || !acknowledgementFormDialog.isAdded) {
            AssetAcknowledgementFormDialog.newInstance(
                assetId,
                acknowledgmentId,
                isReceived
            ).show(supportFragmentManager, ASSET_ACKNOWLEDGMENT_FORM_TAG)
        }
    }

    /**
     * Builds the acknowledgement URL from the domain, with any trailing slash removed to avoid a
     * double slash, plus the portal name and ID. A service then downloads it into the public
     * Downloads directory under fileName.
     */
    fun downloadAcknowledgment(
        acknowledgmentId: String,
        fileName: String,
    ) {
        val directoryType: String = Environment.DIRECTORY_DOWNLOADS
        val baseUrl = AppDelegate.getInstance().domainUrl.removeSuffix("/") +
                "/app/" +
                AppDelegate.getInstance().currentPortalName +
                "/api/v3/acknowledgements/" + acknowledgmentId
        startService(
            DownloadAttachmentService.createIntent(
                this,
                baseUrl,
                fileName,
                directoryType
            )
        )
    }

    /**
     * Page defaults to 1, the start of the list; the call goes to search when the search child is
     * displayed or lies under the selection bar, and to the plain list otherwise.
     */
    fun loadPage(
        page: Int = 1,
        showPaginationLoadView: Boolean = false,
        isFromSwipeToRefresh: Boolean = false
    ) {
        // When the selection bar is up, the header beneath it decides; for example, displayed
        // child 2 with previousChild 1 still sends a search request.
        val shownChild = if (binding.viewFlipper.displayedChild == 2) previousChild else binding.viewFlipper.displayedChild
        if (shownChild != POSITION_SEARCH_INTERFACE) {
            // load the page without filtering
            viewModel.loadMoreAssets(
                page,
                showPaginationLoadView,
            )
        } else {
            // load the page with search query
            viewModel.searchAssets(
                page,
                searchQuery = viewModel.searchQuery,
                isShowMore = showPaginationLoadView,
                isRefresh = isFromSwipeToRefresh,
            )
        }
    }

    /**
     * Sets the bulk action buttons from the status filter: pending shows only the reminder,
     * received or not received shows only download, and any other status shows both. The reminder
     * always also needs asset edit or admin permission.
     */
    fun updateActionButtons() {
        val acknowledgementStatus = viewModel.acknowledgmentStatus

        when(acknowledgementStatus) {
            AcknowledgmentStatus.ACKNOWLEDGMENT_PENDING -> {
                binding.ibMultiSelDownload.isVisible = false
                binding.ibMultiSelRemainder.isVisible =
                    PermissionHandler.hasAssetEditPermission() || PermissionHandler.hasAssetAdminPermission()
            }
            AcknowledgmentStatus.ASSET_RECEIVED,
            AcknowledgmentStatus.ASSET_NOT_RECEIVED -> {
                binding.ibMultiSelDownload.isVisible = true
                binding.ibMultiSelRemainder.isVisible = false
            }
            else -> {
                binding.ibMultiSelDownload.isVisible = true
                binding.ibMultiSelRemainder.isVisible =
                    PermissionHandler.hasAssetEditPermission() || PermissionHandler.hasAssetAdminPermission()
            }
        }
    }

    /** Whether acknowledgement documents may be written to shared storage: always from Android Q on, else with the storage permission. */
    fun hasStoragePermission(): Boolean =
        android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q ||
            androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
            android.content.pm.PackageManager.PERMISSION_GRANTED

    /**
     * DEFAULT_POSITION also serves as the fallback filter index when no saved position exists; the
     * string constants are bundle keys and the form dialog's fragment tag.
     */
    companion object {
        const val DEFAULT_POSITION: Int = 0
        const val POSITION_SEARCH_INTERFACE: Int = 1
        const val SELECTION_NAME = "displayed_child"
        const val SELECTION_NAME_PREVIOUS_CHILD = "previous_child"
        const val SELECTED_SEARCH_FILTER_POSITION = "selected_search_filter_position"
        const val ASSET_ACKNOWLEDGMENT_FORM_TAG = "asset_acknowledgment_form_tag"
    }
}
