/*
 * Shows a dialog with the pending assets of one asset audit, loaded page by page through the view
 * model from a path built on the audit id. The factory stores the inputs in arguments, and
 * onCreate reads them back. onViewCreated wires the list and its footer, the paging, search,
 * filter sheet and back handling, and observes the view model. Flipper child 1 is the search page;
 * displayedChild mirrors the flipper and is saved with the filter and audited flag. Tapping an
 * asset opens AddAuditActivity. An OK result reloads the list and sets the flag, which dismiss
 * reports through dismissCallback.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentDialog
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.asset.fentetro.adapter.AuditAssetListAdapter
import com.calvodex.sdp.ondemand.asset.fentetro.viewmodel.AssetListType
import com.calvodex.sdp.ondemand.asset.fentetro.viewmodel.AuditAssetsViewModel
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.databinding.LayoutAuditedAssetListBinding
import com.calvodex.sdp.ondemand.utils.BaseDialogFragment
import com.calvodex.sdp.ondemand.utils.PaginationScrollListener
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter
import com.calvodex.sdp.ondemand.utils.SDPSearchView
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Acts as the adapter's listener for asset taps and expand toggles, and as the swipe layout's
 * refresh listener.
 */
class PendingAssetsFragment : BaseDialogFragment(), AuditAssetListAdapter.IAssetListInteraction,
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Must be present in arguments: onCreate throws when it is missing. Both the request path and
     * the audit intent use it.
     */
    private lateinit var auditId: String
    /**
     * Set only by newInstance; dismiss passes isAssetAudited to it and skips the call when it is
     * null.
     */
    var dismissCallback: FenteTroSiteDetailCallback? = null
    var auditSiteId: String? = null
    private var siteConfigurationId: String? = null
    private var mspCustomerId: String? = null
    /**
     * Assigned in onCreateView, and every later use goes through !!, so it may only be read while
     * the view exists.
     */
    var binding: LayoutAuditedAssetListBinding? = null
    /**
     * Becomes true once an audit activity returns RESULT_OK; it is saved across re-creation and
     * handed to dismissCallback.
     */
    var isAssetAudited = false
    val viewModel: AuditAssetsViewModel by viewModels()

    /**
     * Kept in step with the flipper by every page switch, so back handling and state restore know
     * which page shows.
     */
    var displayedChild = 0
    /**
     * Index into both filter string arrays, starting at the first entry; it is saved and restored
     * with the view.
     */
    var selectedFilterPosition = 0

    /**
     * Built on first use with this fragment as its interaction listener.
     */
    val adapter: AuditAssetListAdapter by lazy {
        AuditAssetListAdapter(1, this)
    }
    /**
     * The footer's action asks for the next rows from adapter.itemCount + 1: with 25 rows shown it
     * passes 26 and true, so the rows are appended.
     */
    private val footerAdapter = RecyclerViewFooterAdapter(true) {
        loadAssets(adapter.itemCount + 1, true)
    }
    /**
     * List rows come first and the footer follows them as the last item.
     */
    private val concatAdapter: ConcatAdapter by lazy {
        ConcatAdapter(adapter, footerAdapter)
    }

    /**
     * Registered in a field initializer so the launcher exists before the fragment is created,
     * which the activity result API requires.
     */
    private val activityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == AppCompatActivity.RESULT_OK) {
            isAssetAudited = true
            viewModel.searchRequestId++
            binding!!.searchView.hideKeyboard()
            viewModel.isFilterApplied = false
            // Page 1 with false replaces the rows, so the audited asset's new state shows at once.
            loadAssets(1, false)
        }
    }

    companion object {
        /**
         * Only the dismiss callback is set on the instance itself; all other inputs travel in the
         * arguments bundle.
         */
        fun newInstance(
            id: String,
            siteId: String?,
            attachmentsCount: Int?,
            onDialogDismissCallback: FenteTroSiteDetailCallback,
            siteConfigurationId: String?,
            mandatoryFields: ArrayList<String?>?,
            mspCustomerId: String?
        ): PendingAssetsFragment {
            return PendingAssetsFragment().apply {
                dismissCallback = onDialogDismissCallback
                arguments = Bundle().apply {
                    putString("asset_audit_id", id)
                    putString("audit_site_id", siteId)
                    putStringArrayList("mandatory_fields", mandatoryFields)
                    // Optional values are put only when non-null, so a missing one reads back as
                    // null, or 0 for the attachments count.
                    siteConfigurationId?.let { putString("asset_audit_site_configuration_id", it) }
                    mspCustomerId?.let { putString("msp_customer_id", mspCustomerId) }
                    attachmentsCount?.let { putInt("allowed_attachments_count", it) }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set before the dialog is built, and onCreate runs before
        // onCreateDialog.
        setStyle(STYLE_NO_FRAME, R.style.MyMaterialTheme_BottomSheetDialog)
        // requireArguments throws when the fragment was made without arguments, so newInstance is
        // the expected way in.
        requireArguments().let { bundle ->
            auditId = bundle.getString("asset_audit_id")
                ?: throw IllegalStateException("Asset Audit ID cannot be null")
            auditSiteId = bundle.getString("audit_site_id")
            siteConfigurationId = bundle.getString("asset_audit_site_configuration_id")
            mspCustomerId = bundle.getString("msp_customer_id")
        }
    }

    /**
     * The cast assumes the default dialog is a ComponentDialog. The callback is bound to this
     * fragment's lifecycle, so it is removed with it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        (dialog as ComponentDialog).onBackPressedDispatcher.addCallback(
            this,
            backPressedCallback
        )
        return dialog
    }

    /**
     * Always enabled, so system back never skips it: on the search page it returns to child 0 and
     * clears the query, otherwise it dismisses.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (displayedChild == 1) {
                binding!!.viewFlipper.displayedChild = 0
                displayedChild = 0
                binding!!.searchView.clearQuery()
            } else {
                dismiss()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching, since the dialog adds the returned root itself.
        binding = LayoutAuditedAssetListBinding.bind(
            inflater.inflate(
                R.layout.layout_audited_asset_list,
                container,
                false
            )
        )
        return binding!!.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These three keys are read back in onViewCreated to restore the page, the filter and the
        // audited flag.
        outState.putInt("displayed_child", displayedChild)
        outState.putBoolean("is_asset_audited", isAssetAudited)
        outState.putInt("selected_filter_position", selectedFilterPosition)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) {
            isAssetAudited = savedInstanceState.getBoolean("is_asset_audited")
            selectedFilterPosition = savedInstanceState.getInt("selected_filter_position")
            displayedChild = savedInstanceState.getInt("displayed_child")
            // The flipper is reset to the saved child here, before the listeners below are
            // attached.
            binding!!.viewFlipper.displayedChild = displayedChild
        }
        binding!!.viewFlipper.visibility = View.VISIBLE
        binding!!.laySvScannedAssets.visibility = View.GONE

        val layoutManager: LinearLayoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        binding!!.recyclerView.layoutManager = layoutManager
        binding!!.recyclerView.adapter = concatAdapter
        // Asks for the next rows while hasMoreRows is true and no load runs, using the same start
        // index as the footer.
        binding!!.recyclerView.addOnScrollListener(object :
            PaginationScrollListener(layoutManager) {
            override fun hasMorePages() = viewModel.hasMoreRows
            override fun isLoading() = viewModel.isLoading()
            override fun loadNextPage() {
                loadAssets(adapter.itemCount + 1, true)
            }
        })

        // The primary button opens the search page (child 1 of the flipper), which back and close leave.
        binding!!.primaryButton.setOnClickListener {
            binding!!.viewFlipper.displayedChild = 1
            displayedChild = 1
        }

        // Routing through the dispatcher makes this button act exactly like system back.
        binding!!.secondaryButton.setOnClickListener {
            (requireDialog() as ComponentDialog).onBackPressedDispatcher.onBackPressed()
        }

        // The list is fed only from the view model, so in-place edits such as onExpandToggle must
        // also go through it.
        viewModel.assetsList.observe(viewLifecycleOwner, Observer { assetsList ->
            adapter.submitList(assetsList)
        })

        // Each state decides which of the loading view, list and empty message shows.
        viewModel.networkState.observe(viewLifecycleOwner) { status ->
            with(binding!!) {
                when (status.status) {
                    PaginationStatus.RUNNING -> {
                        // During a pull-to-refresh the list stays visible and only the swipe
                        // spinner shows progress.
                        if (swipeRefresh.isRefreshing.not()) {
                            loading.root.visibility = View.VISIBLE
                            recyclerView.visibility = View.GONE
                        }
                        emptyMessage.root.visibility = View.GONE
                    }

                    PaginationStatus.SUCCESS -> {
                        recyclerView.visibility = View.VISIBLE
                        loading.root.visibility = View.GONE
                        emptyMessage.root.visibility = View.GONE
                        swipeRefresh.isRefreshing = false
                        // The footer shows the current state as its only item.
                        footerAdapter.submitList(mutableListOf(status))
                    }

                    // These outcomes replace the list with the state's message and image, and a
                    // LOGOUT also starts the logout.
                    PaginationStatus.EMPTY,
                    PaginationStatus.NO_NETWORK,
                    PaginationStatus.FAILED,
                    PaginationStatus.LOGOUT -> {
                        emptyMessage.root.visibility = View.VISIBLE
                        loading.root.visibility = View.GONE
                        recyclerView.visibility = View.GONE
                        emptyMessage.emptyMessageText.text = status.message
                        swipeRefresh.isRefreshing = false
                        emptyMessage.emptyMessageImage.setImageResource(status.imageRes)
                        if (status.status == PaginationStatus.LOGOUT) {
                            PaginationNetworkState.logout(status.message)
                        }
                    }

                    else -> {
                        recyclerView.visibility = View.VISIBLE
                        loading.root.visibility = View.GONE
                        emptyMessage.root.visibility = View.GONE
                        swipeRefresh.isRefreshing = false
                        footerAdapter.submitList(mutableListOf(status))
                    }
                }
            }
        }

        binding!!.searchView.setOnQueryTextListener(object : SDPSearchView.OnQueryTextListener {
            // Shared by both callbacks, so a submit also cancels a pending typed search.
            private var job: Job? = null
            override fun onQueryTextSubmit(query: String?): Boolean {
                job?.cancel()
                binding!!.searchView.hideKeyboard()
                viewModel.searchQuery = query
                viewModel.isFilterApplied = false
                loadAssets(1, true)
                return false
            }

            // Debounced: typing "a" then "ab" within 500 ms cancels the first job, so only "ab" is
            // searched. The query is dropped if a load is RUNNING at that moment.
            override fun onQueryTextChange(newText: String): Boolean {
                job?.cancel()
                // The job runs in the view's lifecycle scope, so it is cancelled when the view is
                // destroyed.
                job = viewLifecycleOwner.lifecycleScope.launch {
                    delay(500)
                    if (isAdded && viewModel.networkState.value?.status != PaginationStatus.RUNNING) {
                        viewModel.searchQuery = newText
                        viewModel.isFilterApplied = false
                        loadAssets(1, true)
                    }
                }
                return false
            }
        })
        // Keys and display names are indexed by the same position, so both arrays must match in
        // length and order.
        val localFilterKeys =
            requireContext().resources.getStringArray(R.array.local_asset_list_filter_keys)
        val filterNames =
            resources.getStringArray(R.array.local_asset_list_filter_array)
        // Applies the restored filter on re-creation, not just the first entry.
        binding!!.searchView.queryHint = getString(R.string.search_by, filterNames[selectedFilterPosition])
        viewModel.searchFilter = localFilterKeys[selectedFilterPosition]

        // Choosing a filter only sets the key and the hint; the next query uses it, and no reload
        // starts here.
        binding!!.quaternaryButton.setOnClickListener {
            FilterChipBottomSheet.newInstance(
                R.array.local_asset_list_filter_array,
                selectedFilterPosition
            )
                .apply {
                    setFilterSheetInteractionListener(object :
                        FilterChipBottomSheet.IFilterSheetInteractionListener {
                        override fun onItemsSelected(list: ArrayList<Int>?) {
                            selectedFilterPosition = list!!.first()
                            viewModel.searchFilter = localFilterKeys[selectedFilterPosition]
                            binding!!.searchView.queryHint =
                                getString(R.string.search_by, filterNames[selectedFilterPosition])
                        }
                    })
                    show(this@PendingAssetsFragment.childFragmentManager, "FilterChipBottomSheet")
                }
        }

        with(binding!!) {
            searchView.apply {
                // The back arrow leaves the search page and reloads page 1 only when a filter is
                // applied.
                setOnBackClickListener {
                    viewFlipper.displayedChild = 0
                    displayedChild = 0
                    if (viewModel.isFilterApplied) {
                        viewModel.isFilterApplied = false
                        loadAssets(1, true)
                    }
                }
                // Close with a filter applied resets the filter button and query and reloads while
                // staying on the search page. Without one, it just returns to child 0.
                setOnCloseClickListener {
                    if (viewModel.isFilterApplied) {
                        quaternaryButton.contentDescription =
                            getString(R.string.btn_quaternary_action_icon_content_description)
                        triggerViewAnimation(quaternaryButton, R.drawable.ic_filter)
                        quaternaryButton.isSelected = false
                        viewModel.isFilterApplied = false
                        viewModel.searchQuery = null
                        loadAssets(1, true)
                    } else {
                        viewFlipper.displayedChild = 0
                        displayedChild = 0
                    }
                }
            }
        }

        binding!!.titleText.text = getString(R.string.title_pending_assets)
        binding!!.swipeRefresh.setOnRefreshListener(this)
        // The view model outlives re-creation, so an existing network state means data is already
        // held and no reload is needed.
        if (viewModel.networkState.value == null) {
            loadAssets(1, false)
        }
    }

    /**
     * The fifth argument tells the view model whether the search page is showing, so results go to
     * the search context. The fourth, the view model's isLoadMore, appends the page to the rows
     * shown, so a first page (a search, a reload) always replaces them.
     */
    fun loadAssets(pageNumber: Int, hasLocalChanges: Boolean) {
        // The append flag needs both inputs: (26, true) appends, while (1, true) from a search and
        // (1, false) from a refresh both replace. The page flag is read from the flipper at call
        // time.
        viewModel.getAssetsListApi(
            AssetListType.PENDING_ASSETS,
            buildAuditedAssetsUrl(),
            pageNumber,
            hasLocalChanges && pageNumber > 1,
            binding!!.viewFlipper.displayedChild == 1,
            auditSiteId
        )
    }

    /**
     * A relative path that the view model's request resolves.
     */
    fun buildAuditedAssetsUrl(): String {
        return "/technician_asset_audits/$auditId/audited_assets"
    }

    override fun onRefresh() {
        loadAssets(1, false)
    }

    /**
     * Forwards the audit inputs from the arguments; the result comes back through
     * activityLauncher.
     */
    override fun onAssetClick(asset: AssetDetailResponse.Asset) {
        val activityIntent = Intent(requireActivity(), AddAuditActivity::class.java)
        activityIntent.putExtra("asset_audit_id", auditId)
        activityIntent.putExtra("add_audit_asset_details", asset)
        activityIntent.putExtra("asset_audit_site_configuration_id", siteConfigurationId)
        activityIntent.putStringArrayListExtra(
            "mandatory_fields",
            arguments?.getStringArrayList("mandatory_fields")
        )
        activityIntent.putExtra(
            "allowed_attachments_count",
            arguments?.getInt("allowed_attachments_count")
        )
        activityIntent.putExtra("msp_customer_id", mspCustomerId)
        activityLauncher.launch(activityIntent)
    }

    /**
     * Works like an accordion: only the row at position can end up expanded. Tapping a collapsed
     * row 2 expands it and collapses all others; tapping row 2 again collapses it too.
     */
    override fun onExpandToggle(position: Int) {
        val currentList = viewModel.assetsList.value
            ?.toMutableList()
            .orEmpty()

        val updatedList = currentList.mapIndexed { index, item ->
            val isExpanded = !item.isExpanded
            item.copy(isExpanded = isExpanded && index == position)
        }

        // Writing the copied list back makes the observer submit it, so the adapter diffs the new
        // rows.
        viewModel.assetsList.value = updatedList
    }

    /**
     * The callback runs only when this method is called, as back handling does, and only after the
     * dialog is dismissed.
     */
    override fun dismiss() {
        super.dismiss()
        dismissCallback?.invoke(isAssetAudited)
    }

    /** Swaps the button's icon with a short fade, so that the change is seen. */
    private fun triggerViewAnimation(view: android.widget.ImageButton, iconRes: Int) {
        // A 150 ms fade-out, the icon swap, then a 150 ms fade-in, for 300 ms in all.
        view.animate().alpha(0f).setDuration(150).withEndAction {
            view.setImageResource(iconRes)
            view.animate().alpha(1f).setDuration(150).start()
        }.start()
    }
}
