/*
 * Shows the comment threads on a module item's approvals, one approval level at a time, each level
 * picked through a chip. onCreate copies the launch arguments into fields and the view model.
 * onViewCreated restores the saved scroll and chip state, observes the view model's streams and,
 * on a first creation only, asks for the approval levels. The levels state builds the chips. A
 * chip tap or a refresh then loads that level's comments, and each delivered list fills the
 * adapter and then either scrolls or ends the activity with a result. The add and reply bottom
 * sheets call back into onCommentSubmitted, which reloads the list.
 */
package com.calvodex.sdp.ondemand.approval.need_info.view

import app.actions.FragmentAttachDispatcher
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipDrawable
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.approval.model.ApprovalFrom
import com.calvodex.sdp.ondemand.approval.need_info.model.ApprovalParentComment
import com.calvodex.sdp.ondemand.approval.need_info.viewModel.ApprovalCommentsViewModel
import com.calvodex.sdp.ondemand.databinding.FragmentApprovalCommentsListBinding
import com.calvodex.sdp.ondemand.utils.BaseFragment
import com.calvodex.sdp.ondemand.utils.PermissionHandler

class ApprovalCommentsListFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener,
    IApprovalCommentsListInterface, IApprovalAddOrReplyCommentsInterface {

    /**
     * Scoped to this fragment, so it outlives a configuration change. A non-null
     * networkStateLiveData value is therefore used as the sign that this is a recreation and
     * nothing needs loading again.
     */
    val viewModel: ApprovalCommentsViewModel by viewModels()
    /**
     * Null outside the view lifecycle. The `!!` uses throw if they run after onDestroyView, while
     * the `?.` uses do nothing.
     */
    var binding: FragmentApprovalCommentsListBinding? = null
    /**
     * Must be assigned before any network state reaches the handlers, because they call it, and a
     * lateinit read before assignment throws.
     */
    lateinit var iApprovalCommentsListInterface: IApprovalCommentsListPageInterface
    /**
     * Set when a new top-level comment is submitted. It is consumed once, by a reload that follows
     * an earlier non-empty list, which then scrolls to position 0.
     */
    var scrollToLatestAddedComment = false
    /**
     * Id of the parent comment just replied to. It is cleared only once that id is found in a
     * delivered list, so a later list can still scroll to it.
     */
    var latestRepliedCommentId: String? = null
    lateinit var moduleId: String
    var showAddCommentPage = false
    /**
     * When true, the next non-empty comments list closes the screen instead of scrolling. The flag
     * is reset before closing, so this happens once.
     */
    var isClosePageAfterClarification = false
    /**
     * Holds the hash code of the selected level's id, which is also the view id given to that
     * level's chip, or View.NO_ID when nothing is selected.
     */
    var checkedChipId = View.NO_ID
    var approvalFrom = ApprovalFrom.REQUEST

    /**
     * Kept as a field with the fragment as its callback, so the same adapter is reattached to each
     * new RecyclerView.
     */
    val parentCommentsAdapter = ApprovalParentCommentsListAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate, so the listener is already in place while
        // super.onCreate restores child fragments.
        childFragmentManager.addFragmentOnAttachListener(FragmentAttachDispatcher(this, 2))
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        // Throws if the argument is missing or does not match an ApprovalFrom constant, since
        // valueOf rejects unknown names.
        approvalFrom = ApprovalFrom.valueOf(args.getString("approval_from") ?: throw IllegalArgumentException("Approval from cannot be null."))
        moduleId = args.getString("module_item_id") ?: throw IllegalArgumentException("Module Id cannot be null.")
        args.getString("approval_id")
        // The requester's id. canAddComment compares it with the signed-in user so that the
        // requester never gets the add option.
        viewModel.currentTechnicianId = args.getString("requester_id") ?: throw IllegalArgumentException("Requester Id cannot be null")
        viewModel.isApprover = args.getBoolean("is_service_request", false)
        isClosePageAfterClarification = args.getBoolean("is_close_page_after_clarification", false)
        // The one-shot add-page request is read only on a first creation. After a recreation with
        // a retained view model it stays false, so the sheet is not reopened.
        if (viewModel.networkStateLiveData.value == null)
            showAddCommentPage = args.getBoolean("show_add_comment_page", false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding =
            FragmentApprovalCommentsListBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("scroll_to_latest_added_comment", scrollToLatestAddedComment)
        outState.putString("latest_replied_comment_id", latestRepliedCommentId)
        outState.putInt("checked_chip_id" , checkedChipId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Restored before the observers attach, because LiveData redelivers its current value on
        // observe and the handlers read these fields.
        if (savedInstanceState != null) {
            scrollToLatestAddedComment = savedInstanceState.getBoolean("scroll_to_latest_added_comment")
            latestRepliedCommentId = savedInstanceState.getString("latest_replied_comment_id")
            checkedChipId = savedInstanceState.getInt("checked_chip_id")
        }

        viewModel.networkStateLiveData.observe(viewLifecycleOwner, Observer {
            handleApprovalLevelListNetworkState(it)
        })
        viewModel.commentsStateLiveData.observe(viewLifecycleOwner, Observer {
            handleCommentsListNetworkState(it)
        })
        viewModel.parentCommentsLiveData.observe(viewLifecycleOwner, Observer {
            it?.let { parentComments ->
                if (parentComments.isNotEmpty() && binding?.cgApprovalCommentsStages?.visibility == View.GONE)
                    binding?.cgApprovalCommentsStages?.visibility = View.VISIBLE
                // Read before submitList, to tell a first load (adapter empty) from a reload.
                val wasThereCommentsAlready = parentCommentsAdapter.itemCount > 0
                // Cleared on every list, so all threads show collapsed after each load.
                viewModel.expandedCommentIds.clear()
                // Each parent is copied with a fresh replies list, so the adapter holds new
                // instances and is unaffected by later changes to the view model's lists. The
                // callback runs after the diff is committed.
                parentCommentsAdapter.submitList(parentComments.map { it.copy(repliesList = ArrayList(it.repliesList)) }) {
                    if (isClosePageAfterClarification) {
                        // An empty list skips this branch, so the close flag stays set for a later
                        // list.
                        parentComments.firstOrNull()?.let { latestComment ->
                            isClosePageAfterClarification = false
                            closeScreenAfterRequestClarification(latestComment, wasThereCommentsAlready)
                        }
                    } else
                        handleSuccessResumeViewAndScrollTo(wasThereCommentsAlready, parentComments)
                }
            } ?: kotlin.run {
                // A null list clears the view model's comment list and empties the adapter.
                viewModel.commentList.clear()
                parentCommentsAdapter.submitList(emptyList())
            }
        })
        // Closes with approve_request_true and -1.
        viewModel.closeScreenEvent.observe(viewLifecycleOwner, Observer { eventKey ->
            // The event is posted only when the viewer's own level still waits for approval.
            if (eventKey == true) closeScreenWithResult("approve_request_true", -1)
        })

        binding!!.apply {
            srlApprovalComments.setOnRefreshListener(this@ApprovalCommentsListFragment)
            rvApprovalComments.adapter = parentCommentsAdapter
        }

        // Initial load only. The optional approval_level_id argument is passed along to the level
        // request.
        if (viewModel.networkStateLiveData.value == null) {
            val approvalLevelId = arguments?.getString("approval_level_id")
            viewModel.getApprovalLevelListForRequest(moduleId, approvalLevelId)
        }
    }

    /**
     * The checked chip's id is mapped back to a level id. If no levels are loaded yet, the levels
     * are fetched again. Otherwise the comments of the selected level are reloaded, passing the
     * close-after-clarification flag. With levels loaded but no chip checked, nothing is
     * requested.
     */
    override fun onRefresh() {
        val selectedId = binding!!.cgApprovalCommentsStages.checkedChipId
        val selectedApprovalLevelId = viewModel.getApprovalLevelIdByHash(selectedId)
        if (viewModel.approvalLevels.isEmpty())
            viewModel.getApprovalLevelListForRequest(moduleId, selectedApprovalLevelId)
        else
            selectedApprovalLevelId?.let { selectedApprovalLevel ->
                viewModel.getApprovalsListAndApprovalComments(moduleId, selectedApprovalLevel, isClosePageAfterClarification, false)
            }
    }

    /**
     * Expansion state lives in the view model and is emptied whenever a new list arrives.
     */
    override fun isParentCommentExpanded(parentCommentId: String): Boolean {
        return viewModel.expandedCommentIds.contains(parentCommentId)
    }

    /**
     * Renders the levels request. RUNNING hides the chip group only while no levels exist. SUCCESS
     * leaves the loader up and the list hidden, because the comments state handler is what hides
     * the loader. Other states show the state's message and image, and LOGOUT also opens the
     * logout dialog.
     */
    private fun handleApprovalLevelListNetworkState(networkState: NetworkState?) {
        binding!!.apply {
            // The early return exits the whole function, not just the apply block.
            if (networkState == null) return
            when (val status = networkState.status) {
                Status.RUNNING -> {
                    loadingLayout.root.visibility = View.VISIBLE
                    cgApprovalCommentsStages.visibility = if (viewModel.approvalLevels.isEmpty()) View.GONE else View.VISIBLE
                    srlApprovalComments.isRefreshing = false
                    emptyMessageBinding.root.visibility = View.GONE
                    rvApprovalComments.visibility = View.GONE
                    iApprovalCommentsListInterface.setLoading(false)
                }
                Status.SUCCESS -> {
                    loadingLayout.root.visibility = View.VISIBLE
                    srlApprovalComments.isRefreshing = false
                    emptyMessageBinding.root.visibility = View.GONE
                    rvApprovalComments.visibility = View.GONE
                    cgApprovalCommentsStages.apply {
                        visibility = View.VISIBLE
                        // Chips are built only while the group is empty, so a repeated SUCCESS on
                        // the same view does not duplicate them.
                        if (childCount == 0) {
                            // Selection order: the saved chip, then the first pending level, then
                            // level 1. `first` throws if no level is pending and none has level 1.
                            val selectedId = this@ApprovalCommentsListFragment.checkedChipId
                            // Fall back to the first pending level, then to level 1
                            val selectedApprovalLevelId = viewModel.getApprovalLevelIdByHash(selectedId)
                                ?: run {
                                    viewModel.approvalLevels.find {
                                        it.status.name == PENDING_APPROVAL ||
                                                it.status.name == PENDING_CLARIFICATION
                                    }?.id ?:
                                    viewModel.approvalLevels.first {
                                        it.level == 1
                                    }.id
                                }

                            // One chip per level. Its view id is the level id's hash code, which
                            // getApprovalLevelIdByHash turns back into the level id.
                            viewModel.approvalLevels.forEach {
                                val id = it.id
                                val levelNumber = it.level.toString()
                                Chip(requireContext(), null).apply {
                                    val chipDrawable = ChipDrawable.createFromAttributes(requireContext(), null, 0, R.style.ChipStyle)
                                    setChipDrawable(chipDrawable)
                                    this.id = id.hashCode()
                                    text = this@ApprovalCommentsListFragment.context?.getString(R.string.level_number, levelNumber)
                                    isChecked = selectedApprovalLevelId == id
                                    setTextAppearanceResource(R.style.ChipTextStyle)
                                    // A tap records the selection, empties the list, shows the
                                    // loader and loads that level's comments with the close flag
                                    // off.
                                    setOnClickListener {
                                        this@ApprovalCommentsListFragment.checkedChipId = id.hashCode()
                                        parentCommentsAdapter.submitList(emptyList())
                                        binding?.emptyMessageBinding?.root?.visibility = View.GONE
                                        binding?.loadingLayout?.root?.visibility = View.VISIBLE
                                        viewModel.getApprovalsListAndApprovalComments(moduleId, id, false, false)
                                    }
                                }.also {
                                    addView(it)
                                }
                            }
                        }
                    }
                }
                else -> {
                    cgApprovalCommentsStages.visibility = View.GONE
                    srlApprovalComments.isRefreshing = false
                    loadingLayout.root.visibility = View.GONE
                    emptyMessageBinding.apply {
                        root.visibility = View.VISIBLE
                        message.text = networkState.message
                        icon.setImageResource(networkState.imageRes)
                    }
                    rvApprovalComments.visibility = View.GONE
                    iApprovalCommentsListInterface.setLoading(false)
                    if (status == Status.LOGOUT)
                        showLogoutDialog(networkState.message)
                }
            }
        }
    }

    /**
     * Renders the comments request. SUCCESS passes the result of canAddComment to setLoading and
     * shows the list. The other states show the message, and the chip group stays visible in every
     * state.
     */
    private fun handleCommentsListNetworkState(networkState: NetworkState?) {
        binding!!.apply {
            if (networkState == null) return
            when (val status = networkState.status) {
                Status.RUNNING -> {
                    loadingLayout.root.visibility = View.VISIBLE
                    cgApprovalCommentsStages.visibility = View.VISIBLE
                    srlApprovalComments.isRefreshing = false
                    emptyMessageBinding.root.visibility = View.GONE
                    rvApprovalComments.visibility = View.GONE
                    iApprovalCommentsListInterface.setLoading(false)
                }
                Status.SUCCESS -> {
                    iApprovalCommentsListInterface.setLoading(canAddComment())
                    cgApprovalCommentsStages.visibility = View.VISIBLE
                    srlApprovalComments.isRefreshing = false
                    loadingLayout.root.visibility = View.GONE
                    emptyMessageBinding.root.visibility = View.GONE
                    rvApprovalComments.visibility = View.VISIBLE
                }
                else -> {
                    cgApprovalCommentsStages.visibility = View.VISIBLE
                    srlApprovalComments.isRefreshing = false
                    loadingLayout.root.visibility = View.GONE
                    emptyMessageBinding.apply {
                        root.visibility = View.VISIBLE
                        message.text = networkState.message
                        icon.setImageResource(networkState.imageRes)
                    }
                    rvApprovalComments.visibility = View.GONE
                    // EMPTY opens the add sheet, only once, when the arguments asked for it, no
                    // comments are held and adding is allowed. It then passes canAddComment's
                    // result to setLoading.
                    if (status == Status.EMPTY) {
                        // A null comments value counts as empty.
                        if ((viewModel.parentCommentsLiveData.value ?: emptyList()).isEmpty())
                            if (showAddCommentPage && canAddComment()) {
                                showAddCommentPage = false
                                showAddCommentDialog()
                            }
                        iApprovalCommentsListInterface.setLoading(canAddComment())
                    }
                    if (status == Status.LOGOUT)
                        showLogoutDialog(networkState.message)
                }
            }
        }
    }

    /**
     * On a reload it scrolls to the top for a new comment, or else to the replied thread. On a
     * first load a non-approver's screen closes with add_clarification -1. Because of the reveal
     * in the list observer, that happens only when the list was empty and the chip group is still
     * hidden.
     */
    private fun handleSuccessResumeViewAndScrollTo(
        wasThereCommentsAlready: Boolean,
        parentComments: List<ApprovalParentComment>
    ) {
        if (wasThereCommentsAlready) {
            if (scrollToLatestAddedComment) {
                scrollToLatestAddedComment = false
                binding?.rvApprovalComments?.scrollToPosition(0)
            } else if (latestRepliedCommentId != null) {
                // indexOfFirst gives -1 when the id is absent. The id is then kept for a later
                // list.
                val position = parentComments.indexOfFirst {
                    it.id == latestRepliedCommentId
                }
                if (position != -1) {
                    binding?.rvApprovalComments?.scrollToPosition(position)
                    latestRepliedCommentId = null
                }
            }
        } else {
            if (!viewModel.isApprover)
                if (binding?.cgApprovalCommentsStages?.visibility == View.GONE)
                    closeScreenWithResult("add_clarification", -1)
        }
    }

    /**
     * Ends the screen with an OK result that carries the outcome under resultKey.
     */
    private fun closeScreenWithResult(resultKey: String, value: Int) {
        // Sets the result on the host activity and finishes the activity, not just this fragment.
        requireActivity().apply {
            setResult(Activity.RESULT_OK, Intent().putExtra(resultKey, value))
            finish()
        }
    }

    /**
     * After a reload it closes with 0, only when a new top-level comment was added. On a first
     * load it closes with the latest comment's reply count, for example 2 replies gives
     * add_clarification = 2.
     */
    private fun closeScreenAfterRequestClarification(latestComment: ApprovalParentComment, hasCommentsAlready: Boolean) {
        if (hasCommentsAlready) {
            if (scrollToLatestAddedComment) {
                scrollToLatestAddedComment = false
                binding!!.rvApprovalComments.scrollToPosition(0)
                closeScreenWithResult("add_clarification", 0)
            }
        } else
            closeScreenWithResult("add_clarification", latestComment.repliesList.size)
    }

    /**
     * A null repliedCommentId marks a new top-level comment, so the reload scrolls to the top.
     * Otherwise the reload scrolls to that parent. The host is notified before the reload starts.
     */
    override fun onCommentSubmitted(
        approvalType: String,
        moduleId: String,
        approvalLevelId: String,
        approvalId: String,
        repliedCommentId: String?
    ) {
        if (repliedCommentId == null)
            scrollToLatestAddedComment = true
        else
            this.latestRepliedCommentId = repliedCommentId
        binding!!.srlApprovalComments.isRefreshing = true
        iApprovalCommentsListInterface.onPageLoaded()
        onRefresh()
    }

    /**
     * True only when all of these hold: a chip maps to a level; the signed-in user is not the
     * requester; the user is the approver on some approval whose status is Pending Approval or
     * Pending Clarification; and either isApprover is false or the selected level itself is
     * pending.
     */
    override fun canAddComment(): Boolean {
        val selectedId = binding!!.cgApprovalCommentsStages.checkedChipId
        if (selectedId == View.NO_ID) return false
        val selectedApprovalLevelId = viewModel.getApprovalLevelIdByHash(selectedId) ?: return false
        val currentTechnicianId = PermissionHandler.getTechnicianOrRequesterInfo()?.technicianid.toString()
        val currentTechnicianIsRequester = viewModel.currentTechnicianId == currentTechnicianId
        var isCurrentTechnicianIsWaitingLevelApprover = false
        viewModel.approvals?.let { approvals ->
            approvals.forEach { approvalAction ->
                if ((approvalAction.status.name == PENDING_APPROVAL || approvalAction.status.name == PENDING_CLARIFICATION) &&
                    approvalAction.approver.id == currentTechnicianId
                ) {
                    isCurrentTechnicianIsWaitingLevelApprover = true
                    return@forEach
                }
            }
        }
        // An unknown level id gives null, which matches neither pending name, so the result is
        // false.
        val isApprovalLevelApprovalPending = viewModel.approvalLevels.find {
            it.id == selectedApprovalLevelId
        }?.status?.name.let {
            it == PENDING_APPROVAL || it == PENDING_CLARIFICATION
        }
        return (!viewModel.isApprover || isApprovalLevelApprovalPending) && !currentTechnicianIsRequester &&
                isCurrentTechnicianIsWaitingLevelApprover
    }

    /**
     * Needs a selected level. It does nothing while a sheet with the shared tag is already added,
     * so repeated taps open only one sheet.
     */
    override fun showReplyDialog(parentCommentId: String, approvalId: String) {
        val selectedId = binding!!.cgApprovalCommentsStages.checkedChipId
        val selectedApprovalLevelId = viewModel.getApprovalLevelIdByHash(selectedId)
        if (selectedApprovalLevelId != null) {
            val dialog = childFragmentManager.findFragmentByTag(ADD_OR_REPLY_COMMENT_DIALOG_TAG)
            if (dialog == null || !dialog.isAdded)
                AddApprovalCommentReplyBottomSheetFragment.newInstance(
                    approvalFrom,
                    moduleId,
                    selectedApprovalLevelId,
                    approvalId,
                    parentCommentId,
                    viewModel.currentTechnicianId
                ).show(
                    childFragmentManager,
                    ADD_OR_REPLY_COMMENT_DIALOG_TAG
                )
        }
    }

    /**
     * Needs both a selected level and a pending approval id. The null parent id marks a new
     * top-level comment.
     */
    fun showAddCommentDialog() {
        val selectedId = binding!!.cgApprovalCommentsStages.checkedChipId
        val selectedApprovalLevelId = viewModel.getApprovalLevelIdByHash(selectedId)
        val approvalId = viewModel.getPendingApproval()?.id
        if (selectedApprovalLevelId != null && approvalId != null) {
            val dialog = childFragmentManager.findFragmentByTag(ADD_OR_REPLY_COMMENT_DIALOG_TAG)
            if (dialog == null || !dialog.isAdded)
                AddApprovalCommentReplyBottomSheetFragment.newInstance(
                    approvalFrom,
                    moduleId,
                    selectedApprovalLevelId,
                    approvalId,
                    null,
                    viewModel.currentTechnicianId
                ).show(
                    childFragmentManager,
                    ADD_OR_REPLY_COMMENT_DIALOG_TAG
                )
        }
    }

    companion object {
        /**
         * Compared with the status names of levels and approvals.
         */
        const val PENDING_APPROVAL = "Pending Approval"
        const val PENDING_CLARIFICATION = "Pending Clarification"
        /**
         * Shared by the add and reply sheets, so only one of them can be open at a time.
         */
        const val ADD_OR_REPLY_COMMENT_DIALOG_TAG = "add_comment_for_need_info_dialog"

        /** The comments page of a request's approvals, with the arguments onCreate reads. */
        fun newInstance(
            approvalFrom: ApprovalFrom,
            moduleItemId: String,
            requesterId: String,
            approvalLevelId: String?,
            approvalId: String?,
            showAddCommentPage: Boolean,
            closePageAfterClarification: Boolean,
            serviceRequest: Boolean
        ) = ApprovalCommentsListFragment().apply {
            // The keys must match the ones read in onCreate and onViewCreated. approvalFrom is
            // stored by name so that valueOf can read it back.
            arguments = Bundle().apply {
                putString("approval_from", approvalFrom.name)
                putString("module_item_id", moduleItemId)
                putString("requester_id", requesterId)
                putString("approval_level_id", approvalLevelId)
                putString("approval_id", approvalId)
                putBoolean("show_add_comment_page", showAddCommentPage)
                putBoolean("is_close_page_after_clarification", closePageAfterClarification)
                putBoolean("is_service_request", serviceRequest)
            }
        }
    }

}
