/*
 * A full-screen dialog that searches an asset audit's assets by text, scanned value or selected
 * user, and opens AddAuditActivity for an asset not yet audited. Typing, scanning and the user
 * chip all feed filters into SearchAssetsViewModel; its networkState and assetsData LiveData drive
 * the shimmer, list, footer and empty or error views. Pages load through loadAssets, from the
 * scroll listener, the footer or a reload at offset 1. A successful audit sets isAnyAssetAudited,
 * which survives recreation through the saved state and is handed to dismissCallback when the
 * dialog is dismissed.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ImageSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.activity.ComponentDialog
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.asset.fentetro.adapter.AuditAssetListAdapter
import com.calvodex.sdp.ondemand.asset.fentetro.model.ExtendedAssetInfoUiModel
import com.calvodex.sdp.ondemand.asset.fentetro.viewmodel.SearchAssetsViewModel
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.asset.model.AssetUsersResponse
import com.calvodex.sdp.ondemand.asset.view.AssetFieldOptionChooserFragment
import com.calvodex.sdp.ondemand.asset.view.AssetsScannerActivity
import com.calvodex.sdp.ondemand.databinding.LayoutSearchAssetsAuditBinding
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.BaseDialogFragment
import com.calvodex.sdp.ondemand.utils.PaginationScrollListener
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter
import com.calvodex.sdp.ondemand.utils.hideKeyboard
import com.calvodex.sdp.ondemand.utils.showKeyboard

/**
 * Implements the adapter's interaction interface so asset taps and expand toggles from list rows
 * come back to this fragment.
 */
class SearchAssetsFragment : BaseDialogFragment(), AuditAssetListAdapter.IAssetListInteraction {

    /**
     * Set in onCreate from the required "asset_audit_id" argument and sent with every search, user
     * filter and audit request.
     */
    lateinit var auditId: String

    private lateinit var siteConfigurationId: String

    var mspCustomerId : String? = null

    /**
     * Receives isAnyAssetAudited when dismiss() runs, so the caller can tell whether anything was
     * audited while the dialog was open.
     */
    var dismissCallback : ((Boolean) -> Unit)? = null

    /**
     * Becomes true only when the add-audit screen returns RESULT_OK. It is saved in
     * onSaveInstanceState and read back in onViewCreated.
     */
    var isAnyAssetAudited = false
    var binding: LayoutSearchAssetsAuditBinding? = null

    val viewModel: SearchAssetsViewModel by viewModels()

    private val assetListAdapter: AuditAssetListAdapter by lazy {
        AuditAssetListAdapter(1, this@SearchAssetsFragment)
    }

    /**
     * The footer's retry reloads the next page from the current count. For example, with 20 rows
     * loaded it asks for startIndex 21, so offsets here start at 1.
     */
    private val footerAdapter = RecyclerViewFooterAdapter(true) {
        loadAssets(assetListAdapter.itemCount + 1, true)
    }

    /**
     * The footer adapter is placed after the asset list, so the footer row always follows the last
     * asset.
     */
    private val concatAdapter by lazy {
        ConcatAdapter(assetListAdapter, footerAdapter)
    }

    /**
     * Only the first key of the returned extras is read, and its string becomes the search text.
     * If there are no extras nothing changes. setText triggers the text watcher, which starts the
     * search, and the cursor is moved to the end.
     */
    private val assetsScannerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        result.data?.extras?.let { successBundle ->
            successBundle.keySet().firstOrNull()?.let { scanText ->
                successBundle.getString(scanText)?.let { scanResult ->
                    binding?.etSearchValue?.apply {
                        setText(scanResult)
                        setSelection(length())
                    }
                }
            }
        }
    }

    /**
     * After an audit is saved the list is reloaded from the first page so the audited state of the
     * asset is shown.
     */
    private val addAuditLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            isAnyAssetAudited = true
            resetAndLoad()
        }
    }

    private val activityResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // A missing extra, or one that is not a User, gives null. The null is passed on as the
            // filter, and the chip shows its placeholder.
            val user = result.data?.getSerializableExtra("selected_user") as? AssetUsersResponse.User
            viewModel.setSearchUser(user, auditId, siteConfigurationId)
            updateUserChip(user?.name)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate because child fragments restored after recreation
        // attach during that call. A chooser sheet that was open would otherwise reattach without
        // the listener.
        childFragmentManager.addFragmentOnAttachListener(FenteTroFragmentAttachListener(this, 6))
        super.onCreate(savedInstanceState)
        setStyle(
            STYLE_NO_FRAME,
            R.style.AlertDialogTheme
        )
        // The audit id and site configuration id are required and throw if absent. mspCustomerId
        // may stay null, and searchEnabled is false when its flag is missing.
        requireArguments().let {
            auditId = it.getString("asset_audit_id")
                ?: throw IllegalStateException("Asset audit id cannot be null")

            siteConfigurationId = it.getString("asset_audit_site_configuration_id")
                ?: throw IllegalStateException("Asset audit site id cannot be null")

            mspCustomerId = it.getString("msp_customer_id")

            viewModel.searchEnabled = it.getBoolean("is_search_assets_allowed")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Assumes the base dialog is a ComponentDialog, otherwise the cast throws. The callback is
        // tied to this fragment's lifecycle and routes back presses through the overridden
        // dismiss().
        val dialog = super.onCreateDialog(savedInstanceState) as ComponentDialog
        dialog.onBackPressedDispatcher.addCallback(this, backPressedCallback)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent because a dialog fragment has no container. The binding is
        // kept in a nullable field that later code reads with ?. or !!.
        val view = inflater.inflate(R.layout.layout_search_assets_audit, null, false)
        binding = LayoutSearchAssetsAuditBinding.bind(view)
        return binding!!.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("is_any_asset_audited", isAnyAssetAudited)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.tilSearchValue?.isVisible = true
        binding?.run {
            etSearchValue.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(editable: Editable?) {
                    val searchText = editable?.toString()
                    val oldSearchText = searchText ?: ""
                    // Compared with the view model's query so that restoring the same text, for
                    // example the setText in onViewCreated, does not issue a new search.
                    if (oldSearchText != viewModel.searchQuery) {
                        viewModel.setSearchQuery(auditId, siteConfigurationId, editable?.toString() ?: "")
                    }
                    // The end icon follows the text. Non-empty text shows a close icon that clears
                    // the field, which runs this watcher again with empty text. Empty text shows a
                    // scan icon that opens the scanner.
                    if (!editable.isNullOrEmpty()) {
                        binding?.tilSearchValue?.endIconDrawable =
                            requireContext().getDrawable(R.drawable.ic_close)
                        binding?.tilSearchValue?.setEndIconOnClickListener {
                            etSearchValue.text = null
                        }
                    } else {
                        binding?.tilSearchValue?.endIconDrawable =
                            requireContext().getDrawable(R.drawable.ic_scan)
                        binding?.tilSearchValue?.setEndIconOnClickListener {
                            val intent = Intent(requireContext(), AssetsScannerActivity::class.java)
                            intent.putExtra("is_asset_audit_scan_value", true)
                            assetsScannerLauncher.launch(intent)
                        }
                    }
                }
            })
            // Enter or the IME search action only clears focus and hides the keyboard, because the
            // watcher has already issued the search. Returning false lets the default editor
            // handling run as well.
            etSearchValue.setOnEditorActionListener { v, actionId, event ->
                if ((event != null && (event.keyCode == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_SEARCH)) {
                    v.clearFocus()
                    v.hideKeyboard()
                }
                false
            }
            // Clearing the user filter resets the chip to its placeholder and returns focus to the
            // text field.
            clearChipIcon.setOnClickListener {
                viewModel.setSearchUser(null, auditId, siteConfigurationId)
                updateUserChip(null)
                etSearchValue.requestFocus()
                etSearchValue.showKeyboard()
            }
            chipUserValue.setOnClickListener {
                // The user is picked in the chooser sheet; the attach listener (kind 6) hands the
                // pick to SearchAssetsObserver.
                AssetFieldOptionChooserFragment.newInstance(
                    getString(R.string.actual_user), null, "actual_user",
                    "/technician_asset_audits/$auditId/newly_identified_asset/actual_user",
                    mspCustomerId, needAddProductOption = false, isSearchOptionsNeeded = true
                ).show(childFragmentManager, null)
            }
            // Re-sends the current text as the query even when it has not changed, since the
            // watcher alone would skip an identical query.
            ivSearch.setOnClickListener {
                viewModel.setSearchQuery(auditId, siteConfigurationId, etSearchValue.text?.toString() ?: "")
                etSearchValue.requestFocus()
                etSearchValue.showKeyboard()
            }
        }
        viewModel.networkState.observe(viewLifecycleOwner, ::handleNetworkState)

        viewModel.assetsData.observe(viewLifecycleOwner) {
            assetListAdapter.submitList(it)
        }

        viewModel.searchActive.observe(viewLifecycleOwner){
            binding?.run {
                ivSearch.isEnabled = it
            }
        }

        val layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        binding?.rvAssets?.run {
            this.layoutManager = layoutManager
            adapter = concatAdapter
            // isLoading counts both first-page and load-more requests as in flight, so the
            // listener does not ask for another page while one is pending.
            addOnScrollListener(object : PaginationScrollListener(layoutManager) {
                override fun isLoading(): Boolean {
                    return viewModel.networkState.value?.status == PaginationStatus.RUNNING ||
                            viewModel.networkState.value?.status == PaginationStatus.LOADMORE
                }

                override fun hasMorePages(): Boolean {
                    return viewModel.hasMoreRows
                }

                override fun loadNextPage() {
                    loadAssets(assetListAdapter.itemCount + 1, true)
                }
            })
        }
        // With search enabled the user chip is shown with any user kept in the view model. Without
        // it, the chip is hidden and helper text describes the field.
        if (viewModel.searchEnabled) {
            binding?.tilSearchValue?.isHelperTextEnabled = false
            val user = viewModel.selectedUser
            updateUserChip(user?.name)
            binding?.chipUserValue?.isVisible = true
        } else {
            binding?.chipUserValue?.isVisible = false
            binding?.tilSearchValue?.helperText = getString(R.string.asset_audit_search_assets_by_name)
            binding?.tilSearchValue?.isHelperTextEnabled = true
        }
        // Enabled only when searchActive holds true. A null value before the first emission leaves
        // the button disabled.
        binding?.ivSearch?.isEnabled = viewModel.searchActive.value == true
        val etSearchQuery = binding?.etSearchValue
        // The watcher is already attached, so this call also sets the end icon for the restored
        // text without starting a duplicate search.
        etSearchQuery?.setText(viewModel.searchQuery)
        // Only on first creation does the dialog focus the keyboard, or open the scanner straight
        // away when search is disabled. After recreation it just restores the audited flag.
        if(savedInstanceState == null){
            if (viewModel.searchEnabled) {
                etSearchQuery?.requestFocus()
                etSearchQuery?.showKeyboard()
            } else {
                val intent = Intent(requireContext(), AssetsScannerActivity::class.java)
                intent.putExtra("is_asset_audit_scan_value", true)
                assetsScannerLauncher.launch(intent)
            }
        } else {
            isAnyAssetAudited = savedInstanceState.getBoolean("is_any_asset_audited", false)
        }
    }

    /**
     * Updates the loading, list and empty/error views for the given network state
     */
    private fun handleNetworkState(networkState: PaginationNetworkState?) {
        // The !! requires the view to exist. The observer is bound to viewLifecycleOwner, so it
        // only runs while the binding is set.
        with(binding!!) {
            if (networkState == null) return
            when (networkState.status) {
                PaginationStatus.RUNNING -> {
                    shimmerLayout.root.isVisible = true
                    rvAssets.isVisible = false
                    layEmptyMessage.isVisible = false
                }

                PaginationStatus.LOADMORE -> {
                    shimmerLayout.root.isVisible = false
                    layEmptyMessage.isVisible = false
                    rvAssets.isVisible = true
                }

                // The state is passed to the footer as a single-item list so the footer row can
                // reflect how the last page ended.
                PaginationStatus.SUCCESS, PaginationStatus.FAILED_LOADMORE -> {
                    rvAssets.isVisible = true
                    shimmerLayout.root.isVisible = false
                    layEmptyMessage.isVisible = false
                    footerAdapter.submitList(mutableListOf(networkState))
                }

                PaginationStatus.EMPTY -> {
                    layEmptyMessage.isVisible = true
                    val searchQuery = viewModel.searchQuery
                    // An empty result for a typed query shows the invalid-search message and a
                    // scan prompt with no retry. An empty result with no query shows the state's
                    // message and a retry that reloads from offset 1.
                    if (searchQuery.isNotEmpty()) {
                        searchError.setImageResource(networkState.imageRes)
                        shortTvNoSearchResult.text =
                            getString(R.string.asset_audit_search_invalid_string)
                        val scanPrompt = SpannableString(getString(R.string.asset_audit_scan_prompt))
                        // The "@" placeholder in the prompt is replaced by an inline icon
                        val iconIndex = scanPrompt.indexOf("@")
                        scanPrompt.setSpan(ImageSpan(requireContext(), R.drawable.ic_barcode_scanner), iconIndex, iconIndex + 1, 1)
                        tvErrorMessageSubtitle.text = scanPrompt
                        retryOrLogoutButton.isVisible = false
                        tvErrorMessageSubtitle.isVisible = true
                    } else {
                        shortTvNoSearchResult.text = networkState.message
                        tvErrorMessageSubtitle.isVisible = false
                        searchError.setImageResource(networkState.imageRes)
                        retryOrLogoutButton.isVisible = true
                        retryOrLogoutButton.text = getString(R.string.pgou_try_again)
                        retryOrLogoutButton.setOnClickListener {
                            resetAndLoad()
                        }
                    }
                    shimmerLayout.root.isVisible = false
                    rvAssets.isVisible = false
                }

                PaginationStatus.FAILED, PaginationStatus.NO_NETWORK -> {
                    shimmerLayout.root.isVisible = false
                    rvAssets.isVisible = false
                    layEmptyMessage.isVisible = true
                    shortTvNoSearchResult.text = networkState.message
                    searchError.setImageResource(networkState.imageRes)
                    tvErrorMessageSubtitle.isVisible = false
                    retryOrLogoutButton.isVisible = true
                    retryOrLogoutButton.text = getString(R.string.pgou_try_again)
                    // Retry here re-sends the current field text as the query instead of calling
                    // resetAndLoad, then puts focus back on the field.
                    retryOrLogoutButton.setOnClickListener {
                        binding?.etSearchValue?.let { etSearchQuery ->
                            viewModel.setSearchQuery(auditId, siteConfigurationId, etSearchQuery.text?.toString() ?: "")
                            etSearchQuery.requestFocus()
                            etSearchQuery.showKeyboard()
                        }
                    }
                }
                PaginationStatus.LOGOUT -> {
                    // Only the shimmer is hidden here. The logout dialog is shown only when the
                    // host activity is a BaseActivity.
                    shimmerLayout.root.isVisible = false
                    (activity as? BaseActivity)?.showLogoutDialog(
                        networkState.message, true
                    )
                }

                else -> {}
            }
        }
    }

    /**
     * Reloads assets from the first page
     */
    private fun resetAndLoad() {
        // Offset 1 with loadMore false asks the view model for the first page, as opposed to
        // appending.
        loadAssets(1, false)
    }

    /**
     * Loads assets with search filters
     *
     * @param offset Current page offset
     * @param isLoadingMore Whether this is a pagination load more operation
     */
    fun loadAssets(offset: Int, isLoadingMore: Boolean) {
        // Nothing is requested unless there is a non-empty query or a selected user. For example,
        // with an empty query and no user, calling this leaves the list and network state
        // untouched.
        val query = viewModel.searchQuery
        if (query.isNotEmpty() || viewModel.selectedUser != null) {
            viewModel.getAssets(
                auditId = auditId,
                startIndex = offset,
                siteConfigurationId = siteConfigurationId,
                loadMore = isLoadingMore
            )
        }
    }

    override fun onAssetClick(asset: AssetDetailResponse.Asset) {
        // Assets already audited or newly added cannot be audited again and only show a toast.
        // Others open AddAuditActivity with this dialog's ids, customer id and the mandatory-field
        // and attachment-count arguments passed through.
        if(asset.isAssetAudited || asset.isAssetNewlyAdded){
            showToast(getString(R.string.asset_audit_added_toast))
        } else {
            val intent = Intent(requireActivity(), AddAuditActivity::class.java)
            intent.putExtra("asset_audit_id", auditId)
            intent.putExtra("asset_audit_site_configuration_id", siteConfigurationId)
            intent.putExtra("add_audit_asset_details", asset)
            intent.putStringArrayListExtra("mandatory_fields" , arguments?.getStringArrayList("mandatory_fields"))
            intent.putExtra("msp_customer_id", mspCustomerId)
            intent.putExtra(
                "allowed_attachments_count", arguments?.getInt("allowed_attachments_count")
            )
            addAuditLauncher.launch(intent)
        }
    }

    override fun onExpandToggle(position: Int) {
        val items = viewModel.assetsData.value ?: listOf()
        // Works as an accordion: only the tapped row can end up expanded. For example, if row 2 is
        // expanded, tapping row 0 expands 0 and collapses 2, while tapping row 2 collapses every
        // row.
        val newItems = items.mapIndexed { idx, item ->
            item as ExtendedAssetInfoUiModel.SearchAssets
            item.copy(isExpanded = if (idx == position && !item.isExpanded) true else false)
        }
        // Setting the value makes the assetsData observer submit the new list to the adapter.
        viewModel.assetsData.value = newItems
    }

    /**
     * Created when the fragment is constructed, so it already exists when onCreateDialog registers
     * it, even though it is declared later.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            dismiss()
        }
    }

    /**
     * Updates the user filter chip with appropriate styling and text
     *
     * @param userName Name of the selected user, or null for no selection
     */
    fun updateUserChip(userName: String?) {
        // A selected user gets the chip's highlight colours and the user's name. Null restores the
        // placeholder text and neutral colours.
        binding?.chipUserValue?.apply {
            if (userName != null) {
                text = userName
                setChipBackgroundColorResource(R.color.audit_chip_bg_color)
                setTextColor(requireContext().getColor(R.color.audit_chip_text_color))
                setCloseIconTintResource(R.color.audit_chip_text_color)
            } else {
                text = getString(R.string.ci_asset_loan_search_username, getString(R.string.ci_asset_scan_for_asset_name))
                setChipBackgroundColorResource(R.color.black_translucent)
                setTextColor(requireContext().getColor(R.color.on_surface_text))
                setCloseIconTintResource(R.color.on_surface_text)
            }
        }
    }

    override fun dismiss() {
        // The callback runs before super.dismiss, so the receiver gets the audited flag while the
        // dialog is still attached. Back presses reach here as well through backPressedCallback.
        dismissCallback?.invoke(isAnyAssetAudited)
        super.dismiss()
    }

    companion object
}
