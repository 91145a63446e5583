/*
 * Hosts the approval screens for a request or a change, chosen by the "approval_from" intent
 * extra. onCreate reads the extras, then either builds the pager at once or, when request links
 * are required, asks the view model for them and builds the pager once that state reports SUCCESS.
 * The `pages` key list drives both the adapter's fragments and the page-change handling. Child
 * fragments call back through the two interfaces to toggle the floating action button and to set
 * the update flags. Those flags survive recreation and are returned to the caller as the activity
 * result.
 */
package com.calvodex.sdp.ondemand.approval.view

import android.content.Intent
import android.os.Bundle
import com.calvodex.sdp.ondemand.approval.need_info.view.AddApprovalCommentReplyBottomSheetFragment
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.approval.model.ApprovalFrom
import com.calvodex.sdp.ondemand.approval.need_info.view.ApprovalCommentsListFragment
import com.calvodex.sdp.ondemand.approval.need_info.view.IApprovalCommentsListPageInterface
import com.calvodex.sdp.ondemand.approval.need_info.viewModel.ApprovalDetailsViewModel
import com.calvodex.sdp.ondemand.databinding.ActivityApprovalLevelListBinding
import com.calvodex.sdp.ondemand.requests.properties.view.RequestPropertiesFragment
import com.calvodex.sdp.ondemand.utils.BaseActivity

class ApprovalLevelsListActivity : BaseActivity(), IApprovalLevelListInterface,
    IApprovalCommentsListPageInterface {

    /**
     * Set in onCreate from the intent's ordinal, before any method that branches on it can run;
     * reading it earlier throws because it is lateinit.
     */
    lateinit var approvalFrom: ApprovalFrom
    private var requestLinksRequired = false
    /**
     * Read from the intent only in REQUEST mode; it decides whether the request details page heads
     * the page list.
     */
    var propertiesPageVisible = false
    private var approvalLinksRequired = false
    private var showAddCommentPage = false
    private var sendForApprovalAllowed = false
    private lateinit var moduleItemId: String
    private lateinit var moduleDisplayId: String
    private var requesterId: String? = null
    private var serviceRequest = false
    private var approvalLevelId: String? = null
    private var approvalId: String? = null
    private var showApprovalCommentsTab = false
    private var closePageAfterClarification = false

    /**
     * Set when a child fragment reports a reject; sent back as "conversation_updated" when the
     * screen closes.
     */
    private var newApprovalAdded = false
    /**
     * Set by onPageLoaded and onApproveClicked; sent back as "is_reply_or_comment_added" when the
     * screen closes.
     */
    private var commentOrReplyAdded = false

    companion object {
        /**
         * Page index used on a first opening without the comments tab, and as the fallback when
         * restoring the tab index.
         */
        private const val defaultIndex = 0
    }

    val viewModel: ApprovalDetailsViewModel by viewModels()

    /**
     * For REQUEST, the button may show only after a tab has been selected, when sending for
     * approval is allowed and the item is not a service request; for CHANGE it never shows.
     */
    private fun shouldShowApprovalFab(): Boolean {
        return when (approvalFrom) {
            ApprovalFrom.REQUEST -> {
                selectedTabIndex != -1 && sendForApprovalAllowed && !serviceRequest
            }

            ApprovalFrom.CHANGE -> {
                false
            }
        }
    }

    lateinit var binding: ActivityApprovalLevelListBinding

    /**
     * -1 means no page has been chosen yet; setUpViewPager replaces it and onPageSelected updates
     * it, and it is saved and restored across recreation.
     */
    private var selectedTabIndex = -1

    /**
     * Built once, on first access, so the flags and hasApprovalLevels must be set before then. For
     * REQUEST with all three flags true the list is details, approval level, comments, and
     * comments is always last when present. For CHANGE it holds one key.
     */
    val pages by lazy {
        when (approvalFrom) {
            ApprovalFrom.REQUEST -> {
                mutableListOf<String>().apply {
                    if (propertiesPageVisible) {
                        add("module_request_details")
                    }
                    if (viewModel.hasApprovalLevels) {
                        add("module_request_approval_level")
                    }
                    if (showApprovalCommentsTab) {
                        add("module_request_approval_comments")
                    }
                }
            }

            ApprovalFrom.CHANGE -> {
                mutableListOf<String>().apply {
                    add("module_change_approval_level")
                }
            }
        }
    }

    /**
     * Lazy, so it is created after onCreate has set the fields its fragments read.
     */
    private val pagerAdapter by lazy {
        ApprovalsFragmentPagerAdapter(supportFragmentManager, lifecycle)
    }

    private fun setUpViewPager() {
        binding.apply {
            vpPages.adapter = pagerAdapter
            // Keeps up to three pages on each side created, so with at most three request pages
            // every page fragment stays in supportFragmentManager, where the lookups in this class
            // search.
            vpPages.offscreenPageLimit = 3

            when (approvalFrom) {
                ApprovalFrom.REQUEST -> {
                    pagerAdapter.submitList(pages)
                    // Connects the tab strip to the pager; the callback object supplies each tab's
                    // content.
                    TabLayoutMediator(
                        tlApprovalLevels,
                        vpPages,
                        ApprovalDetailsTabCallback(this@ApprovalLevelsListActivity)
                    ).attach()
                    with(binding) {
                        // First opening: start on the comments tab when it is shown, else on the first page
                        if (selectedTabIndex == -1) {
                            // Because the comments key is always added last, pages.lastIndex
                            // selects it; with three pages that is index 2.
                            selectedTabIndex = when {
                                showApprovalCommentsTab -> {
                                    pages.lastIndex
                                }

                                else -> {
                                    defaultIndex
                                }
                            }
                            // Jumps without animation; on recreation the restored index is not -1,
                            // so this is skipped.
                            vpPages.setCurrentItem(selectedTabIndex, false)
                        }
                        vpPages.registerOnPageChangeCallback(object :
                                ViewPager2.OnPageChangeCallback() {
                                override fun onPageSelected(position: Int) {
                                    selectedTabIndex = position
                                    // The page key, not the position, picks the behaviour, because
                                    // positions shift with the flags that built the list.
                                    when (pages[position]) {
                                        "module_request_approval_level" -> {
                                            onRefreshRequested()
                                        }

                                        "module_request_details" -> {
                                            fabApprovalRequest.visibility = View.GONE
                                        }

                                        "module_request_approval_comments" -> {
                                            // Visits each fragment the manager holds and sets the
                                            // button from the comments page's canAddComment
                                            // result.
                                            supportFragmentManager.fragments.forEach { fragment ->
                                                if (fragment is ApprovalCommentsListFragment) {
                                                    fabApprovalRequest.visibility =
                                                        if (fragment.canAddComment()) {
                                                            View.VISIBLE
                                                        } else {
                                                            View.GONE
                                                        }
                                                }
                                            }
                                        }
                                    }
                                }
                            })
                    }
                }

                // Hides both included layouts and shows the single change page; no tabs or page
                // callback are set up in this mode.
                ApprovalFrom.CHANGE -> {
                    binding.apply {
                        included.root.visibility = View.GONE
                        included2.root.visibility = View.GONE
                        vpPages.visibility = View.VISIBLE
                        pagerAdapter.submitList(pages)
                    }
                }
            }
        }
    }

    /**
     * For REQUEST, returns early unless the approval-level page is the current page; for CHANGE
     * the button is hidden.
     */
    override fun onDelegateClicked() {
        when(approvalFrom){
            ApprovalFrom.REQUEST -> {
                if (pages[selectedTabIndex] != "module_request_approval_level") {
                    return
                }
                binding.apply {
                    fabApprovalRequest.visibility =
                        if (shouldShowApprovalFab()) View.GONE else View.GONE
                }
            }
            ApprovalFrom.CHANGE -> {
                binding.apply {
                    fabApprovalRequest.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Marks a comment or reply as added, then reloads the approval levels in every
     * ApprovalLevelsListFragment, but only when the approval-level page exists.
     */
    override fun onPageLoaded() {
        commentOrReplyAdded = true
        if (viewModel.hasApprovalLevels) {
            supportFragmentManager.fragments.forEach { fragment ->
                if (fragment is ApprovalLevelsListFragment) {
                    fragment.loadApprovalLevels()
                }
            }
        }
    }

    /**
     * Marks a comment or reply as added and refreshes every comments page so it shows the new
     * state.
     */
    override fun onApproveClicked() {
        commentOrReplyAdded = true
        supportFragmentManager.fragments.forEach { fragment ->
            if (fragment is ApprovalCommentsListFragment) {
                fragment.onRefresh()
            }
        }
    }

    override fun onRejectClicked() {
        newApprovalAdded = true
    }

    /**
     * Called when the approval-level page is selected and by child fragments. For REQUEST, it
     * changes the button only while that page is current, using shouldShowApprovalFab; for CHANGE
     * it hides the button.
     */
    override fun onRefreshRequested() {
        when(approvalFrom){
            ApprovalFrom.REQUEST -> {
                if (pages[selectedTabIndex] != "module_request_approval_level") {
                    return
                }
                binding.apply {
                    fabApprovalRequest.visibility =
                        if (shouldShowApprovalFab()) View.VISIBLE else View.GONE
                }
            }
            ApprovalFrom.CHANGE ->{
                binding.apply {
                    fabApprovalRequest.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Read only in CHANGE mode; chooses the heading icon and is passed to the change approval
     * page.
     */
    private var emergencyChange: Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        // Sets a result only when a flag is set, so the caller sees RESULT_OK with the two extras,
        // or the default result when nothing changed.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (newApprovalAdded || commentOrReplyAdded) {
                    setResult(RESULT_OK, Intent().apply {
                        putExtra("conversation_updated", newApprovalAdded)
                        putExtra("is_reply_or_comment_added", commentOrReplyAdded)
                    })
                }
                finish()
            }
        })
        // Added before super.onCreate, so the listener also sees the fragments the manager
        // restores during that call.
        supportFragmentManager.addFragmentOnAttachListener(ApprovalFragmentAttachListener(this, 1))

        super.onCreate(savedInstanceState)
        binding = ActivityApprovalLevelListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // On recreation, restores the flags and the tab index under the same keys used in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            newApprovalAdded = savedInstanceState.getBoolean("new_approval_added", false)
            commentOrReplyAdded = savedInstanceState.getBoolean("ïs_comment_or_reply_added", false)
            selectedTabIndex = savedInstanceState.getInt("selected_tab_index", defaultIndex)
        }

        // The extra holds the enum's ordinal. With two constants, valid values are 0 and 1; a
        // missing extra gives -1 and, like any other out-of-range value, makes this throw.
        val approvalFromValues = enumValues<ApprovalFrom>()
        val approvalFromIntValue = intent.getIntExtra("approval_from", -1)
        approvalFrom = if (approvalFromIntValue in approvalFromValues.indices) {
            approvalFromValues[approvalFromIntValue]
        } else {
            throw IllegalArgumentException("Approval From cannot be null")
        }

        // Both ids are required in every mode; without them the activity throws during creation.
        moduleItemId = intent.getStringExtra("module_item_id")
            ?: throw IllegalArgumentException("Module Id cannot be null")

        moduleDisplayId = intent.getStringExtra("module_display_id")
            ?: throw IllegalArgumentException("Module Display Id cannot be null")

        when (approvalFrom) {
            ApprovalFrom.REQUEST -> {
                requestLinksRequired = intent.getBooleanExtra("is_request_links_required", false)
                propertiesPageVisible = intent.getBooleanExtra("is_properties_page_visible", false)
                approvalLinksRequired = intent.getBooleanExtra("is_approval_links_required", false)
                showAddCommentPage = intent.getBooleanExtra("show_add_comment_page", false)
                serviceRequest = intent.getBooleanExtra("is_service_request", false)
                // Required only for REQUEST, where the approval-level and comments pages need it.
                requesterId = intent.getStringExtra("requester_id")
                    ?: throw IllegalArgumentException("Requester Id cannot be null")
                approvalLevelId = intent.getStringExtra("approval_level_id")
                approvalId = intent.getStringExtra("approval_id")
                // When links are required, hasApprovalLevels is not set from the intent and keeps
                // the view model's own value.
                if (!requestLinksRequired) {
                    viewModel.hasApprovalLevels =
                        intent.getBooleanExtra("is_approval_level_page_visible", false)
                }

                showApprovalCommentsTab =
                    intent.getBooleanExtra("is_show_approval_comments_tab", false)

                sendForApprovalAllowed =
                    intent.getBooleanExtra("is_send_for_approval_allowed", false)

                closePageAfterClarification =
                    intent.getBooleanExtra("is_close_page_after_clarification", false)
            }

            ApprovalFrom.CHANGE -> {
                emergencyChange = intent.getBooleanExtra("emergency_change", false)
            }
        }

        binding.apply {
            // The heading shows the display id, with an icon chosen by mode and by the
            // service-request or emergency flag.
            tvRequestDetailHeading.text = getString(R.string.module_approval_heading, moduleDisplayId)
            tvRequestDetailHeading.setCompoundDrawablesRelativeWithIntrinsicBounds(
                when (approvalFrom) {
                    ApprovalFrom.REQUEST -> {
                        when (serviceRequest) {
                            true -> R.drawable.ic_service_request
                            else -> R.drawable.ic_request
                        }

                    }

                    ApprovalFrom.CHANGE -> {
                        when (emergencyChange) {
                            true -> R.drawable.ic_emergency_change
                            else -> R.drawable.ic_change
                        }
                    }
                }, 0, 0, 0
            )
        }

        // Only REQUEST with required links starts this load. RUNNING shows the first included
        // layout and hides the rest, SUCCESS shows the tabs and builds the pager, null does
        // nothing, and any other status shows the second included layout with the state's message
        // and image.
        viewModel.requestLinksState.observe(this) { networkState ->
            when (networkState?.status) {
                Status.RUNNING -> {
                    binding.apply {
                        included.root.visibility = View.VISIBLE
                        included2.root.visibility = View.GONE
                        appBar.visibility = View.GONE
                        tlApprovalLevels.visibility = View.GONE
                        vpPages.visibility = View.GONE
                        fabApprovalRequest.visibility = View.GONE
                    }
                }

                Status.SUCCESS -> {
                    binding.apply {
                        included.root.visibility = View.GONE
                        included2.root.visibility = View.GONE
                        appBar.visibility = View.VISIBLE
                        tlApprovalLevels.visibility = View.VISIBLE
                        vpPages.visibility = View.VISIBLE
                        setUpViewPager()
                    }
                }

                null -> {
                }

                else -> {
                    binding.apply {
                        included.root.visibility = View.GONE
                        tlApprovalLevels.visibility = View.GONE
                        vpPages.visibility = View.GONE
                        included2.root.visibility = View.VISIBLE
                        fabApprovalRequest.visibility = View.GONE

                        included2.tvErrorDescription.text = networkState.message
                        included2.ivSorry.setImageResource(networkState.imageRes)
                        // For LOGOUT, a logout dialog is also shown with the same message.
                        if (networkState.status == Status.LOGOUT) {
                            this@ApprovalLevelsListActivity.showLogoutDialog(
                                networkState.message, true
                            )
                        }
                    }
                }
            }
        }


        binding.apply {
            // The back icon closes the screen through onRetryRequested, which always sets a
            // result.
            ivBack.setOnClickListener {
                onRetryRequested()
            }
            // Acts only when both the approval level id and the approval id were passed and a
            // comments page exists; otherwise a tap does nothing.
            fabApprovalRequest.setOnClickListener {
                approvalLevelId?.let { approvalLevelId ->
                    approvalId?.let { approvalId ->
                        // The comment sheet opens inside the comments page, which takes its result.
                        supportFragmentManager.fragments.filterIsInstance<ApprovalCommentsListFragment>()
                            .firstOrNull()?.let { commentsFragment ->
                                AddApprovalCommentReplyBottomSheetFragment.newInstance(
                                    approvalFrom, moduleItemId, approvalLevelId, approvalId, null, requesterId
                                ).show(commentsFragment.childFragmentManager, "add_comment_for_need_info_dialog")
                            }
                    }
                }
            }
        }

        // REQUEST with required links fetches them and waits for the observer to build the pager.
        // Otherwise the pager is built now, with tabs for REQUEST and without the tab strip and
        // app bar for CHANGE.
        when (approvalFrom) {
            ApprovalFrom.REQUEST -> {
                if (requestLinksRequired) {
                    // After recreation the view model still holds the last state, so the fetch is
                    // skipped; the observer gets the held state, and a SUCCESS builds the pager
                    // again.
                    if (viewModel.requestLinksState.value == null) {
                        viewModel.getRequestLinks(moduleItemId)
                    }
                } else {
                    binding.apply {
                        tlApprovalLevels.visibility = View.VISIBLE
                        appBar.visibility = View.VISIBLE
                        vpPages.visibility = View.VISIBLE
                        setUpViewPager()
                    }
                }
            }

            ApprovalFrom.CHANGE -> {
                binding.apply {
                    tlApprovalLevels.visibility = View.GONE
                    appBar.visibility = View.GONE
                    vpPages.visibility = View.VISIBLE
                    setUpViewPager()
                }
            }
        }
    }

    /**
     * Keeps the flags and the current tab for onCreate to restore.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("new_approval_added", newApprovalAdded)
        outState.putBoolean("ïs_comment_or_reply_added", commentOrReplyAdded)
        outState.putInt("selected_tab_index", selectedTabIndex)
    }

    /**
     * Inner class, so createFragment reads the activity's fields directly when the pager asks for
     * a page.
     */
    inner class ApprovalsFragmentPagerAdapter(fragmentManager: FragmentManager, lifeCycle: Lifecycle) :
        FragmentStateAdapter(fragmentManager, lifeCycle) {
        private val tabKeys = mutableListOf<String>()
        /**
         * Copies the keys into the adapter's own list and redraws every page; an empty list gives
         * a pager with no pages.
         */
        fun submitList(pagesList: List<String>) {
            tabKeys.clear()
            tabKeys.addAll(pagesList)
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return tabKeys.count()
        }

        /**
         * Maps each page key to a new fragment; a key not listed here throws
         * IllegalStateException.
         */
        override fun createFragment(position: Int): Fragment {
            return when (tabKeys[position]) {
                "module_request_approval_level" -> {
                    // Throws IllegalStateException with this message when requesterId is null, so
                    // the !! below is reached only with a value.
                    checkNotNull(
                        requesterId,
                        lazyMessage = { "For ApprovalLevelList, RequesterId is not available" })
                    ApprovalLevelsListFragment.newInstance(
                        approvalLinksRequired,
                        approvalFrom,
                        moduleItemId,
                        moduleDisplayId,
                        serviceRequest,
                        requesterId!!
                    )
                }

                "module_request_details" -> {
                    // The details page gets only the item id, passed through its arguments bundle.
                    RequestPropertiesFragment().apply {
                        arguments = Bundle().apply { putString(RequestPropertiesFragment.ARG_REQUEST_ID, moduleItemId) }
                    }
                }

                "module_request_approval_comments" -> {
                    // Same null check as the approval-level page, for the comments page.
                    checkNotNull(
                        requesterId,
                        lazyMessage = { "For Approval comments, Requester Id is not available" })
                    ApprovalCommentsListFragment.newInstance(
                        approvalFrom,
                        moduleItemId,
                        requesterId!!,
                        approvalLevelId,
                        approvalId,
                        showAddCommentPage,
                        closePageAfterClarification,
                        serviceRequest
                    )
                }

                "module_change_approval_level" -> {
                    // The change page uses another newInstance overload, which takes the emergency
                    // flag instead of the requester id.
                    ApprovalLevelsListFragment.newInstance(
                        approvalFrom,
                        moduleItemId,
                        moduleDisplayId,
                        emergencyChange,
                    )
                }

                else -> {
                    throw IllegalStateException("Fragments are not available")
                }
            }
        }
    }

    /**
     * Unlike the back callback, this always sets RESULT_OK with both flags, even when neither is
     * set.
     */
    override fun onRetryRequested() {
        setResult(RESULT_OK, Intent().apply {
            putExtra("conversation_updated", newApprovalAdded)
            putExtra("is_reply_or_comment_added", commentOrReplyAdded)
        })
        finish()
    }

    /**
     * With no tab selected the button is hidden. Otherwise only the comments page changes it: it
     * is visible while loading and hidden when not.
     */
    override fun setLoading(isLoading: Boolean) {
        if (selectedTabIndex == -1) {
            binding.apply {
                fabApprovalRequest.visibility = View.GONE
            }
            return
        }
        if (pages[selectedTabIndex] != "module_request_approval_comments") {
            return
        }
        binding.apply {
            fabApprovalRequest.visibility = if (isLoading) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }


}
