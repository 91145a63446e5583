/*
 * Shows the paginated conversation history of one request or change and routes each row action to
 * viewing, replying, forwarding, resending, editing or deleting. The ordinal in the
 * "conversation_from" extra chooses between request and change. Data flows from
 * ConversationViewModel's live data into ConversationListAdapter, and a ConcatAdapter appends
 * RecyclerViewFooterAdapter for the load-more spinner and retry. Every reload after a refresh,
 * note edit or note deletion clears the view model's disposables, marks a refresh and asks again
 * from start index 1. Fragment listeners are wired on attach, and the recreate dialog, template
 * chooser and add-request screens report back through request code 100.
 */
package com.calvodex.sdp.ondemand.conversation.view

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calvodex.sdp.ondemand.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.activities.AddRequestWebViewActivity
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.attachments.model.AttachmentFrom
import com.calvodex.sdp.ondemand.attachments.view.AttachmentsActivity
import com.calvodex.sdp.ondemand.baseactivity.ActivityResultCallback2
import com.calvodex.sdp.ondemand.conversation.adapter.ConversationListAdapter
import com.calvodex.sdp.ondemand.conversation.model.ConversationFrom
import com.calvodex.sdp.ondemand.conversation.model.SDPConversationModel
import com.calvodex.sdp.ondemand.conversation.viewmodel.ConversationViewModel
import com.calvodex.sdp.ondemand.databinding.ActivityConversationListBinding
import com.calvodex.sdp.ondemand.requests.addrequest.view.AddRequestActivity
import com.calvodex.sdp.ondemand.requests.details.RequestRecreateDialog
import com.calvodex.sdp.ondemand.requests.notes.AddNotesBottomSheetFragment
import com.calvodex.sdp.ondemand.requests.notes.AddNotesBottomSheetViewModel
import com.calvodex.sdp.ondemand.requests.replyforward.model.RequestAction
import com.calvodex.sdp.ondemand.requests.replyforward.view.RequestReplyForwardActivity
import com.calvodex.sdp.ondemand.requests.templates.view.ChooseTemplateActivity
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.PaginationScrollListener
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter
import com.calvodex.sdp.ondemand.utils.SDPUtil

/**
 * Acts as the listener for the filter sheet, the row callbacks, swipe-to-refresh and the recreate
 * dialog. The fragments get it through attachFragmentListeners rather than holding it across
 * recreation.
 */
@SuppressLint("NotifyDataSetChanged")
class ConversationListActivity : BaseActivity(),
    IOnConversationListFilter,
    ConversationListAdapter.IOnConversationClicked,
    SwipeRefreshLayout.OnRefreshListener,
    RequestRecreateDialog.RequestRecreateInterface {

    companion object {
        const val START_PAGE = 0
    }

    lateinit var binding: ActivityConversationListBinding
    /**
     * Set once in onCreate from the intent. Every when over it must cover both REQUEST and CHANGE,
     * so a new ConversationFrom constant needs a branch in each one.
     */
    private lateinit var conversationFrom: ConversationFrom
    /**
     * Filled in onCreate from either the "request_id" or the "change_id" extra, and onCreate
     * throws before it is read if the matching extra is missing. It is passed as the module id to
     * every view-model call and as the id in the launched screens.
     */
    lateinit var moduleId: String
    /**
     * Read from the intent only for requests. For changes it keeps its default of false, which
     * getConversationDetails then passes on.
     */
    var requestCancelledOrTrashed: Boolean = false

    /**
     * Obtained from the activity's ViewModelProvider, so it outlives a configuration change
     * together with its loaded list and pagination state.
     */
    val viewModel: ConversationViewModel by lazy {
        ViewModelProvider(this)[ConversationViewModel::class.java]
    }

    val notesViewModel: AddNotesBottomSheetViewModel by lazy {
        ViewModelProvider(this)[AddNotesBottomSheetViewModel::class.java]
    }

    /**
     * Holds only the conversation rows. Because this adapter comes first in the ConcatAdapter, its
     * positions equal the RecyclerView positions that itemChangeLiveData reports.
     */
    val adapter by lazy { ConversationListAdapter(this, false) }

    // Footer retry loads the next page again
    val footerAdapter = RecyclerViewFooterAdapter(false) {
        // Asks for the next chunk with conversationModels.size + 1, the same value the scroll
        // listener uses: with 20 models loaded, it passes 21.
        viewModel.getConversations(
            moduleName,
            viewModel.conversationModels.size + 1,
            moduleId,
            viewModel.isRequesterView,
            viewModel.showApprovalComments
        )
    }

    /**
     * With isolateViewTypes false, the ConcatAdapter treats equal view type ids from both adapters
     * as the same layout. The row adapter and the footer adapter must therefore keep their view
     * type ids distinct.
     */
    private val concatAdapter by lazy {
        ConcatAdapter(ConcatAdapter.Config.Builder().setIsolateViewTypes(false).build(), adapter, footerAdapter)
    }

    /**
     * Handles request code 100, which onRecreateFailed and onRecreateRequested use. Only a
     * RESULT_OK result whose data carries "can_requester_Reopen_as_new_request" as true shows the
     * snackbar, and any other result is ignored here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 100 && resultCode == RESULT_OK && data != null && data.hasExtra("can_requester_Reopen_as_new_request") && data.getBooleanExtra("can_requester_Reopen_as_new_request", false)) {
            val snackbar = Snackbar.make(
                binding.root,
                getString(R.string.request_reopened_as_new_request),
                getSnackbarDuration(0)
            )
            snackbar.setAction(
                snackbar.context.getText(R.string.view)
            ) {
                // The View action hands the same result data to this activity's caller and closes
                // the list.
                setResult(RESULT_OK, data)
                finish()
            }
            snackbar.show()
        }
    }

    // The reply/forward screen's result: refreshes the list and keeps a status it hands back.
    private val activityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ActivityResultCallback2(this, 9)
    )

    /**
     * Throws IllegalArgumentException when a required extra for the chosen module is missing,
     * before the list, observers or first load are set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate because fragments restored after a configuration change
        // attach during that call. Registering later would leave restored sheets and dialogs
        // without their listeners.
        supportFragmentManager.addFragmentOnAttachListener { _, fragment -> attachFragmentListeners(fragment) }
        super.onCreate(savedInstanceState)
        binding = ActivityConversationListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing extra yields -1, and getOrNull returns null for -1 or for any index past the
        // last constant, so both cases throw.
        val conversationFromIndex = intent.getIntExtra("conversation_from", -1)
        val conversationFromValue =
            ConversationFrom.values().getOrNull(index = conversationFromIndex)
                ?: throw IllegalArgumentException(
                    "Conversation from cannot be null"
                )
        conversationFrom = conversationFromValue

        when (conversationFrom) {
            ConversationFrom.REQUEST -> {
                moduleId = intent.getStringExtra("request_id")
                    ?: throw IllegalArgumentException("Request Id cannot be null.")
                requestCancelledOrTrashed =
                    intent.getBooleanExtra("is_request_cancelled_or_trashed", false)
                // These view-model fields are filled only from the intent here. openReplyForward,
                // the title icon and the reply screens read them back later. The template id and
                // template name are required and throw when absent.
                viewModel.hasError =
                    intent.getBooleanExtra("can_requester_Reopen_as_new_request", false)
                viewModel.moduleDisplayId =
                    intent.getStringExtra("request_display_id")
                        ?: throw IllegalArgumentException("Request display Id cannot be null.")
                viewModel.isNetworkError =
                    intent.getBooleanExtra("request_type", false)
                viewModel.lastErrorMessage = intent.getStringExtra("template_id")
                    ?: throw IllegalArgumentException("Request Template ID cannot be null.")
                viewModel.lastSearchText = intent.getStringExtra("template_name")
                    ?: throw IllegalArgumentException("Request Template Name cannot be null.")

                // Filled only while still null, so a view model kept across a configuration change
                // keeps its current value instead of taking the intent's again.
                if (viewModel.currentPortal == null) {
                    viewModel.currentPortal =
                        intent.getParcelableExtra<SDPObject>("request_status")
                }
            }

            ConversationFrom.CHANGE -> {
                moduleId = intent.getStringExtra("change_id")
                    ?: throw IllegalArgumentException("Change Id cannot be null.")
                viewModel.moduleDisplayId =
                    intent.getStringExtra("change_display_id")
                        ?: throw IllegalArgumentException("Change Display Id cannot be null.")
                // For changes, isSearchActive carries the "emergency_change" flag and picks the
                // title icon below.
                viewModel.isSearchActive =
                    intent.getBooleanExtra("emergency_change", false)
            }
        }

        binding.filterButton.setOnClickListener {
            ConversationFilterBottomSheet().show(supportFragmentManager, null)
        }
        binding.titleTextView.text =
            String.format(
                getString(R.string.conversations_title_format),
                viewModel.moduleDisplayId
            )
        // The icon follows the extras read above. A request with "request_type" true gets the
        // service icon, otherwise the incident icon. A change with "emergency_change" true gets
        // the emergency icon, otherwise the normal one.
        binding.titleTextView.setCompoundDrawablesWithIntrinsicBounds(
            when (conversationFrom) {
                ConversationFrom.REQUEST -> {
                    if (viewModel.isNetworkError) R.drawable.ic_service_outline
                    else R.drawable.ic_incident_outline
                }
                ConversationFrom.CHANGE -> {
                    if (viewModel.isSearchActive) R.drawable.ic_change_emergency
                    else R.drawable.ic_change_normal
                }
            }, 0, 0, 0
        )
        binding.backButton.setOnClickListener {
            finish()
        }

        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = concatAdapter
        // isLoading and hasMorePages report the view model's state to the listener. loadNextPage
        // requests the next chunk the same way the footer retry does.
        binding.recyclerView.addOnScrollListener(object : PaginationScrollListener(layoutManager) {
            override fun isLoading(): Boolean {
                // Both RUNNING and LOADMORE count as loading. Before any load the live data value
                // is null, so this returns false.
                return viewModel.paginationLiveData.value?.status == PaginationStatus.RUNNING
                        || viewModel.paginationLiveData.value?.status == PaginationStatus.LOADMORE
            }

            override fun hasMorePages(): Boolean {
                return viewModel.hasMoreData
            }

            override fun loadNextPage() {
                viewModel.getConversations(
                    moduleName,
                    viewModel.conversationModels.size + 1,
                    moduleId,
                    viewModel.isRequesterView,
                    viewModel.showApprovalComments
                )
            }
        })

        // The view model's isInitialLoad and isRefreshing flags decide how RUNNING is drawn.
        // LOADMORE, and any status not named in a branch, falls into the empty else branch and
        // leaves the screen unchanged.
        viewModel.paginationLiveData.observe(this) {
            when (it.status) {
                PaginationStatus.RUNNING -> {
                    // A first load or a refresh covers the screen with the loading layout, while a
                    // later page shows only the footer spinner.
                    if (viewModel.isInitialLoad || viewModel.isRefreshing) {
                        binding.layoutLoading.root.visibility = View.VISIBLE
                    } else {
                        footerAdapter.setRunning(true)
                    }
                }

                PaginationStatus.SUCCESS -> {
                    footerAdapter.setRunning(false)
                    // The adapter is given the whole accumulated list each time, so SUCCESS and
                    // EMPTY redraw everything rather than inserting a range.
                    adapter.setList(viewModel.conversationModels)
                    adapter.notifyDataSetChanged()
                    binding.layoutLoading.root.visibility = View.GONE
                    // itemCount counts only conversation rows, because the footer lives in its own
                    // adapter. An empty result therefore shows the empty message even though the
                    // footer adapter is attached.
                    if (adapter.itemCount == 0) {
                        binding.layoutEmptyMessage.root.visibility = View.VISIBLE
                    } else {
                        binding.layoutEmptyMessage.root.visibility = View.GONE
                    }
                }

                PaginationStatus.EMPTY -> {
                    footerAdapter.setRunning(false)
                    adapter.setList(viewModel.conversationModels)
                    adapter.notifyDataSetChanged()
                    binding.layoutLoading.root.visibility = View.GONE
                    if (adapter.itemCount == 0) {
                        binding.layoutEmptyMessage.root.visibility = View.VISIBLE
                    } else {
                        binding.layoutEmptyMessage.root.visibility = View.GONE
                    }
                }

                // These branches keep the adapter's current list as it is, hide the loading layout
                // and show the empty message layout.
                PaginationStatus.FAILED, PaginationStatus.LOGOUT -> {
                    footerAdapter.setRunning(false)
                    binding.layoutLoading.root.visibility = View.GONE
                    binding.layoutEmptyMessage.root.visibility = View.VISIBLE
                }

                PaginationStatus.NO_NETWORK -> {
                    footerAdapter.setRunning(false)
                    binding.layoutLoading.root.visibility = View.GONE
                    binding.layoutEmptyMessage.root.visibility = View.VISIBLE
                }

                else -> {}
            }
        }
        // Carries the position of a single row to redraw, so only that row is rebound instead of
        // the whole list.
        viewModel.itemChangeLiveData.observe(this) {
            adapter.notifyItemChanged(it)
        }
        // Shares layoutLoading with the pagination observer, so whichever of them reports last
        // decides whether the overlay is shown.
        viewModel.networkStateLiveData.observe(this) {
            if (it.status == Status.RUNNING) {
                binding.layoutLoading.root.visibility = View.VISIBLE
            } else {
                binding.layoutLoading.root.visibility = View.GONE
            }
        }
        // Any status other than RUNNING, failed ones included, hides the overlay and reloads from
        // start index 1. This is the same sequence as refreshConversations, except that the swipe
        // indicator is left alone.
        notesViewModel.deleteNoteNetworkState.observe(this) {
            if (it.status == Status.RUNNING) {
                binding.layoutLoading.root.visibility = View.VISIBLE
            } else {
                binding.layoutLoading.root.visibility = View.GONE
                viewModel.disposables.clear()
                viewModel.isRefreshing = true
                viewModel.isInitialLoad = false
                viewModel.getConversations(
                    moduleName,
                    1,
                    moduleId,
                    isRequesterView = viewModel.isRequesterView,
                    showApprovalComments = viewModel.showApprovalComments
                )
            }
        }
        notesViewModel.showErrorPopUpLiveEvent.observe(this) { initNetworkDialogue(it) }
        // The view model's error messages go to openWebPage, as link taps and note error events
        // do.
        viewModel.errorEvent.observe(this) {
            openWebPage(it, true)
        }

        binding.swipeRefreshLayout.setOnRefreshListener(this)

        // A null value means no load has ever started for this view model. After a configuration
        // change the value is kept and the observer above replays it, so no new request is sent.
        if (viewModel.paginationLiveData.value == null) {
            viewModel.getConversations(
                moduleName,
                1,
                moduleId,
                isRequesterView = viewModel.isRequesterView,
                showApprovalComments = viewModel.showApprovalComments
            )
        }
    }

    /**
     * Module name passed to the list, detail and reply-delete calls: "requests" for a request and
     * "changes" for a change.
     */
    val moduleName: String
        get() {
            return when (conversationFrom) {
                ConversationFrom.REQUEST -> "requests"
                ConversationFrom.CHANGE -> "changes"
            }
        }

    override fun onRefresh() {
        refreshConversations()
    }

    /**
     * The swipe indicator is turned off at once, because the RUNNING branch sees isRefreshing and
     * shows the full loading layout instead. isInitialLoad is cleared so the statuses that follow
     * are handled as a refresh.
     */
    internal fun refreshConversations() {
        // Clears the view model's pending disposables, so work from the earlier load is dropped
        // before the list restarts at index 1.
        viewModel.disposables.clear()
        binding.swipeRefreshLayout.isRefreshing = false
        viewModel.isRefreshing = true
        viewModel.isInitialLoad = false
        viewModel.getConversations(
            moduleName,
            1,
            moduleId,
            isRequesterView = viewModel.isRequesterView,
            showApprovalComments = viewModel.showApprovalComments
        )
    }

    /**
     * Sends the owner type as an AttachmentFrom ordinal, so the receiving screen depends on that
     * enum's order. Requests add "request_id" and changes add "change_id", both set to moduleId.
     */
    override fun onTagClicked(conversationId: String) {
        val intent = Intent(this, AttachmentsActivity::class.java)
        intent.putExtra("conversation_id", conversationId)

        if (conversationFrom == ConversationFrom.REQUEST) {
            intent.putExtra("attachment_from", AttachmentFrom.REQUEST_CONVERSATIONS.ordinal)
            intent.putExtra("request_id", moduleId)
        } else if (conversationFrom == ConversationFrom.CHANGE) {
            intent.putExtra("attachment_from", AttachmentFrom.CHANGE_CONVERSATION.ordinal)
            intent.putExtra("change_id", moduleId)
        }

        startActivity(intent)
    }

    /**
     * The is_request_assigned flag is copied from this activity's intent. The note fields come
     * from notesDetail and may be null, in which case the two flags default to false. The sheet
     * reports a saved note through the listener set in attachFragmentListeners, which reloads the
     * list.
     */
    override fun onEditClicked(sdpConversationModel: SDPConversationModel) {
        val canTechnicianViewRequest: Boolean = intent.getBooleanExtra("is_request_assigned", false)
        val addNotesBottomSheetFragment = AddNotesBottomSheetFragment().apply {
            arguments = Bundle().apply {
                putString("request_id", moduleId)
                putBoolean("is_edit_note", true)
                putString("description", sdpConversationModel.notesDetail?.description)
                putString("request_note_id", sdpConversationModel.notesDetail?.id)
                putBoolean("show_to_requester", sdpConversationModel.notesDetail?.showToRequester ?: false)
                putBoolean("notify_technician", sdpConversationModel.notesDetail?.notifyTechnician ?: false)
                putBoolean("is_request_assigned", canTechnicianViewRequest)
                putBoolean("show_first_response", false)
            }
        }
        addNotesBottomSheetFragment.show(
            supportFragmentManager,
            null
        )
    }

    override fun onReplyAllClicked(sdpConversationModel: SDPConversationModel) {
        openReplyForward(sdpConversationModel, RequestAction.REPLY_ALL);
    }

    /**
     * Keyed by the row position, as getConversationDetails is. onExpandClicked and onRetryClicked
     * choose between the two through isNote.
     */
    private fun getNoteDetails(
        position: Int,
        sdpConversationModel: SDPConversationModel
    ) {
        viewModel.getNotesDetails(
            position,
            moduleName,
            sdpConversationModel.conversation.id,
            moduleId
        )
    }

    /**
     * Unlike openReplyForward, this goes straight to the reply screen without checking hasError.
     * The action is sent as RESEND's ordinal, so the receiver decodes it by enum order.
     */
    override fun onResendClicked(sdpConversationModel: SDPConversationModel) {
        val intent = Intent(this, RequestReplyForwardActivity::class.java)
        intent.putExtra("request_id", moduleId)
        intent.putExtra(
            "is_technician_requester_for_request",
            getIntent().getBooleanExtra("is_technician_requester_for_request", false)
        )
        intent.putExtra(
            "is_reply_all_allowed",
            getIntent().getBooleanExtra("is_reply_all_allowed", false)
        )
        intent.putExtra("request_display_id", viewModel.moduleDisplayId)
        intent.putExtra("request_type", viewModel.isNetworkError)
        intent.putExtra("request_type", viewModel.isNetworkError)
        intent.putExtra("request_action", RequestAction.RESEND.ordinal)
        intent.putExtra("notification_id", sdpConversationModel.conversation.id)
        // The form sets its subject from this extra after its first layout, so it carries the one the details load.
        intent.putExtra("subject", sdpConversationModel.conversationDetail?.subject)
        activityLauncher.launch(intent)
    }

    override fun onReplyClicked(sdpConversationModel: SDPConversationModel) {
        openReplyForward(sdpConversationModel, RequestAction.REPLY)
    }

    /**
     * Sends the same extras as the reply path and skips the hasError check. The action is
     * FORWARD's ordinal.
     */
    override fun onForwardClicked(sdpConversationModel: SDPConversationModel) {
        val intent = Intent(this, RequestReplyForwardActivity::class.java)
        intent.putExtra(
            "is_technician_requester_for_request",
            getIntent().getBooleanExtra("is_technician_requester_for_request", false)
        )
        intent.putExtra(
            "is_reply_all_allowed",
            getIntent().getBooleanExtra("is_reply_all_allowed", false)
        )
        intent.putExtra("request_id", moduleId)
        intent.putExtra("request_display_id", viewModel.moduleDisplayId)
        intent.putExtra("request_type", viewModel.isNetworkError)
        intent.putExtra("request_action", RequestAction.FORWARD.ordinal)
        intent.putExtra("notification_id", sdpConversationModel.conversation.id)
        activityLauncher.launch(intent)
    }

    /**
     * Not a row callback override: it shows the given URL in an HTML dialog through SDPUtil.
     */
    fun onAttachmentClicked(url: String?) {
        SDPUtil.showHtmlDialog(this, url)
    }

    override fun onLinkClicked(message: String) {
        openWebPage(message, true)
    }

    /**
     * When hasError was set from the intent, reply and reply-all open RequestRecreateDialog
     * instead of the reply screen. The dialog gets the template id and name from lastErrorMessage
     * and lastSearchText, and the subject, description and customer id from conversationDetail,
     * which are null if no detail is loaded. Its answer arrives in onRecreateFailed or
     * onRecreateRequested.
     */
    private fun openReplyForward(
        sdpConversationModel: SDPConversationModel,
        requestAction: RequestAction
    ) {
        if (viewModel.hasError) {
            RequestRecreateDialog.newInstance(
                viewModel.lastErrorMessage,
                viewModel.lastSearchText,
                sdpConversationModel.conversationDetail?.subject,
                sdpConversationModel.conversationDetail?.description,
                sdpConversationModel.conversationDetail?.request?.customer?.id,
                viewModel.isNetworkError
            ).show(supportFragmentManager, "recreate");
        } else {
            val intent = Intent(this, RequestReplyForwardActivity::class.java)
            intent.putExtra(
                "is_technician_requester_for_request",
                getIntent().getBooleanExtra("is_technician_requester_for_request", false)
            )
            intent.putExtra(
                "is_reply_all_allowed",
                getIntent().getBooleanExtra("is_reply_all_allowed", false)
            )
            intent.putExtra("request_id", moduleId)
            intent.putExtra("request_display_id", viewModel.moduleDisplayId)
            intent.putExtra("request_type", viewModel.isNetworkError)
            intent.putExtra("request_action", requestAction.ordinal)
            intent.putExtra("notification_id", sdpConversationModel.conversation.id)
            // Only this path forwards the request's status, the one a reply last handed back if any;
            // the other reply screens launched here do not receive it.
            intent.putExtra("request_status", viewModel.requestStatus ?: viewModel.currentPortal)
            activityLauncher.launch(intent)
        }
    }

    private fun initNetworkDialogue(message: String) {
        openWebPage(message, true)
    }

    /**
     * The note id must already be in notesDetail, so a row without it throws before the dialog
     * shows. A confirmed delete calls the request or change variant, and its final state reaches
     * the deleteNoteNetworkState observer, which reloads the list.
     */
    private fun confirmDeleteNote(sdpConversationModel: SDPConversationModel) {
        val replyId = sdpConversationModel.notesDetail?.id
            ?: throw IllegalArgumentException("Note id cannot be null.")
        MaterialAlertDialogBuilder(
            this, R.style.AppMaterialAlertDialogTheme
        )
            .setTitle(R.string.are_you_sure)
            .setMessage(R.string.delete_note_message)
            .setPositiveButton(R.string.yes) { _, _ ->
                when (conversationFrom) {
                    ConversationFrom.REQUEST -> notesViewModel.deleteRequestNote(
                        moduleId,
                        replyId
                    )

                    ConversationFrom.CHANGE -> notesViewModel.deleteChangeNote(
                        moduleId,
                        replyId
                    )
                }
            }
            .setNegativeButton(R.string.no, null)
            .show()
    }

    /**
     * Replies are deleted through the main view model by conversation id and moduleName. Its
     * disposables are cleared only after the user confirms, so choosing No leaves running loads
     * alone.
     */
    private fun confirmDeleteReply(sdpConversationModel: SDPConversationModel) {
        MaterialAlertDialogBuilder(
            this, R.style.AppMaterialAlertDialogTheme
        )
            .setTitle(R.string.are_you_sure)
            .setMessage(R.string.delete_conversation_message)
            .setPositiveButton(R.string.yes) { _, _ ->
                viewModel.disposables.clear()
                viewModel.deleteReply(
                    moduleId, sdpConversationModel.conversation.id, moduleName
                )
            }
            .setNegativeButton(R.string.no, null)
            .show()
    }

    /**
     * Also passes requestCancelledOrTrashed, which change conversations leave at its default of
     * false.
     */
    private fun getConversationDetails(position: Int, sdpConversationModel: SDPConversationModel) {
        viewModel.getConversationDetails(
            position,
            sdpConversationModel.conversation.id,
            moduleName,
            moduleId,
            requestCancelledOrTrashed
        )
    }

    /**
     * Notes and conversations share the row callbacks; the conversation type tells them apart the
     * same way the adapter picks the row layout.
     */
    private fun isNote(sdpConversationModel: SDPConversationModel): Boolean =
        sdpConversationModel.conversation.type == "NOTES" || sdpConversationModel.conversation.type == "notes"

    /**
     * Notes load through getNotesDetails and every other row through getConversationDetails.
     * isNote matches only "NOTES" and "notes", so a type written as "Notes" takes the conversation
     * path.
     */
    override fun onExpandClicked(position: Int, model: SDPConversationModel) {
        if (isNote(model)) getNoteDetails(position, model) else getConversationDetails(position, model)
    }

    /**
     * Retry repeats the expand request for the same position and row.
     */
    override fun onRetryClicked(position: Int, model: SDPConversationModel) {
        onExpandClicked(position, model)
    }

    override fun onDeleteClicked(model: SDPConversationModel) {
        if (isNote(model)) confirmDeleteNote(model) else confirmDeleteReply(model)
    }

    /**
     * The row's attachment action opens the same screen as a tag tap, for that row's conversation
     * id.
     */
    override fun onAttachmentClicked(model: SDPConversationModel) {
        onTagClicked(model.conversation.id)
    }

    /**
     * The clip carries a null label and only the plain text.
     */
    override fun onCopyContent(content: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(null, content))
    }

    /**
     * Opens the template chooser with request code 100, so its result is handled in
     * onActivityResult. errorId is sent as "msp_customer_id" and the reopen flag as true.
     */
    override fun onRecreateFailed(errorId: String?) {
        val bundle = Intent(this, ChooseTemplateActivity::class.java).apply {
            putExtra("can_requester_Reopen_as_new_request", true)
            putExtra("msp_customer_id", errorId)
        }
        startActivityForResult(bundle, 100)
    }

    /**
     * The app-wide renderAddRequestAsWebForm flag picks the web form or the native form. Both get
     * the dialog's bundle plus "action" set to "create", and their result comes back under code
     * 100.
     */
    override fun onRecreateRequested(bundle: Bundle) {
        val intent = Intent(
            this,
            if (AppDelegate.getInstance().requestDynamicFieldValues.renderAddRequestAsWebForm) AddRequestWebViewActivity::class.java
            else AddRequestActivity::class.java
        )
        intent.putExtras(bundle)
        intent.putExtra("action", "create")
        startActivityForResult(intent, 100)
    }

    /**
     * Runs for every fragment attached to this activity's fragment manager, including ones
     * restored after recreation, so each known kind gets its listener back. Other fragments are
     * ignored.
     */
    fun attachFragmentListeners(fragment: Fragment) {
        if (fragment is ConversationFilterBottomSheet) {
            fragment.iOnConversationListFilter = this
        } else if (fragment is RequestRecreateDialog) {
            fragment.listener = this
        } else if (fragment is AddNotesBottomSheetFragment) {
            // A saved note triggers the same reset-and-reload from start index 1 as the note
            // delete observer.
            fragment.setOnNoteUpdateListener {
                viewModel.disposables.clear()
                viewModel.isRefreshing = true
                viewModel.isInitialLoad = false
                viewModel.getConversations(
                    moduleName,
                    1,
                    moduleId,
                    isRequesterView = viewModel.isRequesterView,
                    showApprovalComments = viewModel.showApprovalComments
                )
            }
        }
    }
}
