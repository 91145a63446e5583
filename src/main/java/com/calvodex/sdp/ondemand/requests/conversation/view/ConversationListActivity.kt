/*
 * Shows the conversation history of one request as a paged, pull-to-refresh list and lets the user
 * filter it, retry failed items, edit or delete notes, and open the reply, resend, forward or
 * attachment screens. The request identifiers arrive as Intent extras in onCreate. The list flows
 * from ConversationListViewModel's LiveData into a ConversationAdapter, which a ConcatAdapter
 * places in front of a pagination footer. Filter changes, pull-to-refresh, note deletion and an OK
 * result from the reply screen all refetch from index 1. A note edit instead patches the loaded
 * item in place and announces it with a local "conversation_updated" broadcast.
 */
package com.calvodex.sdp.ondemand.requests.conversation.view

import adapter.ConversationAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.attachments.model.AttachmentFrom
import com.calvodex.sdp.ondemand.attachments.view.AttachmentsActivity
import com.calvodex.sdp.ondemand.requests.conversation.model.AttachmentListItemInfo
import com.calvodex.sdp.ondemand.requests.conversation.model.RequestAction
import com.calvodex.sdp.ondemand.requests.conversation.model.SDPConversationModel
import com.calvodex.sdp.ondemand.requests.notes.AddNotesBottomSheetFragment
import com.calvodex.sdp.ondemand.requests.notes.AddNotesBottomSheetViewModel
import common.BaseActivity
import common.PaginationListener
import common.showToastNow
import conversationlist.ConversationFilterFragment
import conversationlist.ConversationFilterListener
import conversationlist.ConversationScrollListener
import databinding.ConversationListBinding
import state.UpdateStatus
import viewmodel.ConversationListViewModel
import java.util.ArrayList

class ConversationListActivity : BaseActivity(), ConversationFilterListener, ConversationAdapter.Listener, SwipeRefreshLayout.OnRefreshListener {

    private lateinit var binding: ConversationListBinding
    /**
     * ViewModelProvider(this) scopes both view models to the activity, so they survive
     * configuration changes; the null check at the end of onCreate relies on this to avoid
     * refetching after a rotation.
     */
    private val viewModel : ConversationListViewModel by lazy { ViewModelProvider(this)[ConversationListViewModel::class.java] }
    private val addNotesViewModel: AddNotesBottomSheetViewModel by lazy { ViewModelProvider(this)[AddNotesBottomSheetViewModel::class.java] }
    /**
     * The lazy adapter reads this only once, when it is created. onCreate sets it before
     * concatAdapterLazy first touches the adapter, so any later change is not seen by the adapter.
     */
    private var isRequestCancelledOrTrashed: Boolean = false

    private val conversationAdapterLazy by lazy {
        ConversationAdapter(this, isRequestCancelledOrTrashed)
    }
    val conversationAdapter: ConversationAdapter get() = conversationAdapterLazy
    // Footer adapter that loads the next page when the end of the list is reached
    private val paginationListener = PaginationListener(false) {
        // The start index is the count of loaded rows plus one. For example, with 20 rows loaded
        // the next fetch starts at 21, which matches the 1-based index used by the other fetches.
        viewModel.fetchConversations(requestId, conversationAdapter.itemCount + 1, viewModel.showClosed, viewModel.openOnly)
    }
    /**
     * The conversation rows come first and the footer follows, so the footer is always the last
     * item in the list.
     */
    private val concatAdapterLazy by lazy { ConcatAdapter(conversationAdapter, paginationListener) }

    /**
     * Set in onCreate; the pagination lambda reads it only when it runs, which is after this is
     * assigned.
     */
    private lateinit var requestId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ConversationListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing request id or display id throws, so the activity fails to start instead of
        // showing an empty list.
        requestId = intent.getStringExtra("request_id") ?: throw IllegalArgumentException("Request Id cannot be null.")
        isRequestCancelledOrTrashed = intent.getBooleanExtra("is_request_cancelled_or_trashed", false)
        viewModel.requestDisplayId = intent.getStringExtra("request_display_id")
            ?: throw IllegalArgumentException("Request display Id cannot be null.")
        // true selects the service icon below, false the incident icon.
        viewModel.requestType = intent.getBooleanExtra("request_type", false)

        binding.ibClose.setOnClickListener {onBackPressed()}

        binding.tvToolBarTitle.text =
            String.format(getString(R.string.request_details_conversation_tool_bar_title), viewModel.requestDisplayId)

        if (viewModel.requestType) {
            binding.ivRequestType.setImageResource(R.drawable.ic_service_list)
        } else {
            binding.ivRequestType.setImageResource(R.drawable.ic_incident_list)
        }

        binding.btnFilter.setOnClickListener { ConversationFilterFragment().show(supportFragmentManager, null) }

        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.rvConversationList.layoutManager = layoutManager
        binding.rvConversationList.adapter = concatAdapterLazy
        val conversationScrollListener = ConversationScrollListener(layoutManager, this)
        binding.rvConversationList.addOnScrollListener(conversationScrollListener)

        viewModel.conversationsLiveData.observe(this) { onConversationsChanged(it) }
        viewModel.errorLiveData.observe(this) { onErrorChanged(it) }
        // Every emission reloads from index 1, whatever value it carries.
        addNotesViewModel.deleteNoteNetworkState.observe(this) {
            viewModel.fetchConversations(requestId, 1, viewModel.showClosed, viewModel.openOnly)
        }
        addNotesViewModel.showErrorPopUpLiveEvent.observe(this) { message -> showMessage(message) }

        binding.swipeRefresh.setOnRefreshListener(this)

        // The value is null only for a fresh view model. After recreation the observer above
        // re-delivers the retained list, so no new fetch is made.
        if (viewModel.conversationsLiveData.value == null) {
            viewModel.fetchConversations(requestId, 1, viewModel.showClosed, viewModel.openOnly)
        }
    }

    /**
     * Listeners are attached here instead of where the fragments are shown, so fragments that the
     * fragment manager restores after recreation are wired up again too.
     */
    override fun onAttachFragment(fragment: Fragment) {
        when (fragment) {
            is ConversationFilterFragment -> {
                fragment.listener = this
            }

            is AddNotesBottomSheetFragment -> {
                // Receives the saved note and finds the loaded conversation whose note id matches
                // it.
                fragment.setOnNoteUpdateListener { notesDetailResponse ->
                    // Copy the edited note into the matching conversation entry
                    val requestNote = notesDetailResponse?.requestNote
                    val requestNoteId = requestNote?.id
                    if (requestNote != null && requestNoteId != null) {
                        val conversations = viewModel.conversations
                        val index = conversations.indexOfFirst { conversation ->
                            conversation.notesDetail?.id == requestNoteId
                        }
                        // If the note is not in the loaded pages (index -1), nothing is patched,
                        // but the broadcast below is still sent.
                        if (index != -1) {
                            val notesDetail = conversations[index].notesDetail
                            // Mutates the existing note object in place instead of refetching. The
                            // change is then signalled by setting updateStatus to UPDATED and
                            // positionLiveData to the row index.
                            notesDetail?.apply {
                                createdBy = requestNote.createdBy
                                createdTime = requestNote.createdTime
                                description = requestNote.description
                                request = requestNote.request
                                showToRequester = requestNote.showToRequester
                                notifyTechnician = requestNote.notifyTechnician
                            }
                            viewModel.updateStatus.value = UpdateStatus.UPDATED
                            viewModel.positionLiveData.value = index
                        }
                    }
                    // Sent after every update callback, including when the response or its note id
                    // is null.
                    val intent = Intent("conversation_updated")
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                }
            }
        }
    }

    private fun onConversationsChanged(totalConversations: List<SDPConversationModel>) {
        // The footer is marked as having data while the list has any item, and as exhausted only
        // when the list is empty.
        paginationListener.isDataAvailable = totalConversations.isNotEmpty()
        // The refresh spinner stops in the commit callback, which runs after the new list has been
        // applied.
        conversationAdapter.submitList(totalConversations) {
            binding.swipeRefresh.isRefreshing = false
        }
    }

    private fun onErrorChanged(errorData: Pair<String?, String?>) {
        binding.swipeRefresh.isRefreshing = false
        // Only the second element decides whether the error layout shows; the first element is not
        // used here.
        binding.layConvoError.root.isVisible = errorData.second != null
    }

    /**
     * The adapter's state is cleared before the refetch from index 1, so rows loaded under the old
     * filter do not mix with the new results. onShowClosedChanged follows the same steps for the
     * other flag.
     */
    override fun onOpenOnlyChanged(openOnly: Boolean) {
        viewModel.openOnly = openOnly
        conversationAdapter.openOnly.clear()
        conversationAdapter.notifyDataSetChanged()
        conversationAdapter.conversations.clear()
        viewModel.fetchConversations(requestId, 1, viewModel.showClosed, viewModel.openOnly)
    }

    override fun onShowClosedChanged(showClosed: Boolean) {
        viewModel.showClosed = showClosed
        conversationAdapter.openOnly.clear()
        conversationAdapter.notifyDataSetChanged()
        conversationAdapter.conversations.clear()
        viewModel.fetchConversations(requestId, 1, viewModel.showClosed, viewModel.openOnly)
    }

    override fun onRetryConversation(position: Int, sdpConversationModel: SDPConversationModel) {
        // The row position is passed through so the view model can update that row.
        viewModel.retryConversation(sdpConversationModel.conversation.id, requestId, position)
    }

    override fun onRetryAction(position: Int, sdpConversationModel: SDPConversationModel) {
        viewModel.retryAction(sdpConversationModel.conversation.id, requestId, position)
    }

    override fun onDeleteNoteRequested(sdpConversationModel: SDPConversationModel) {
        // Deleting a conversation that has no note id throws instead of showing the dialog.
        val noteId = sdpConversationModel.notesDetail?.id ?: throw IllegalArgumentException("Note id cannot be null.")
        MaterialAlertDialogBuilder(this, R.style.AppTheme_Dialog)
            .setTitle(R.string.alert)
            .setMessage(R.string.delete_note_message)
            .setPositiveButton(R.string.yes) { _, _ ->
                addNotesViewModel.deleteNote(requestId, noteId)
            }
            .setNegativeButton(R.string.no, null)
            .show()
    }

    override fun onEditNoteClicked(sdpConversationModel: SDPConversationModel) {
        // Taken from this activity's own launch Intent and passed on to the bottom sheet.
        val isRequestAssigned = intent.getBooleanExtra("is_request_assigned", false)
        // The bottom sheet opens in edit mode, prefilled with the note's text and flags; a null
        // flag becomes false.
        AddNotesBottomSheetFragment().apply {
            arguments = Bundle().apply {
                putString("request_id", requestId)
                putBoolean("is_edit_note", true)
                putString("description", sdpConversationModel.notesDetail?.description)
                putString("request_note_id", sdpConversationModel.notesDetail?.id)
                putBoolean("show_to_requester", sdpConversationModel.notesDetail?.showToRequester ?: false)
                putBoolean("notify_technician", sdpConversationModel.notesDetail?.notifyTechnician ?: false)
                putBoolean("is_request_assigned", isRequestAssigned)
                putBoolean("show_first_response", false)
            }
        }.show(supportFragmentManager, null)
    }

    override fun onReplyClicked(sdpConversationModel: SDPConversationModel) {
        val description = sdpConversationModel.conversationDetail?.description

        val intent = Intent(this, RequestReplyForwardActivity::class.java)
        intent.putExtra("request_id", requestId)
        intent.putExtra("request_display_id", viewModel.requestDisplayId)
        intent.putExtra("request_type", viewModel.requestType)
        intent.putExtra("request_action", RequestAction.REPLY.ordinal)
        // Request code 1234 is shared by reply, resend and forward; onActivityResult refreshes the
        // list for any of them.
        startActivityForResult(intent, 1234)
    }

    override fun onResendClicked(sdpConversationModel: SDPConversationModel) {
        val description = sdpConversationModel.conversationDetail?.description
        val subject = sdpConversationModel.conversationDetail?.subject
        val toList = ArrayList<String>()
        val ccList = ArrayList<String>()
        // Copies to and cc into ArrayLists for putStringArrayListExtra; a null list becomes an
        // empty one.
        sdpConversationModel.conversationDetail?.to?.let { for (i in it) toList.add(i) }
        sdpConversationModel.conversationDetail?.cc?.let { for (i in it) ccList.add(i) }

        val intent = Intent(this, RequestReplyForwardActivity::class.java)
        intent.putExtra("request_id", requestId)
        intent.putExtra("request_display_id", viewModel.requestDisplayId)
        intent.putExtra("request_type", viewModel.requestType)
        intent.putExtra("subject", subject)
        intent.putStringArrayListExtra("to", toList)
        intent.putStringArrayListExtra("cc", ccList)
        intent.putExtra("request_type", viewModel.requestType)
        intent.putExtra("request_action", RequestAction.RESEND.ordinal)
        startActivityForResult(intent, 1234)
    }

    override fun onForwardClicked(sdpConversationModel: SDPConversationModel) {
        val description = sdpConversationModel.conversationDetail?.description

        // Maps each attachment to its file id and name. When the conversation has no attachment
        // list, the extra is null.
        val attachmentsListForIntent =
            sdpConversationModel.conversationDetail?.attachments?.map { data ->
                AttachmentListItemInfo(data.fileId, data.name)
            }?.toCollection(ArrayList())

        val intent = Intent(this, RequestReplyForwardActivity::class.java)
        intent.putExtra("request_id", requestId)
        intent.putExtra("request_display_id", viewModel.requestDisplayId)
        intent.putExtra("request_type", viewModel.requestType)
        intent.putParcelableArrayListExtra("attachments_list", attachmentsListForIntent)
        intent.putExtra("request_action", RequestAction.FORWARD.ordinal)
        startActivityForResult(intent, 1234)
    }

    override fun onAttachmentsClicked(conversationId: String) {
        val intent = Intent(this, AttachmentsActivity::class.java)
        intent.putExtra("request_id", requestId)
        intent.putExtra("conversation_id", conversationId)
        // Sent as the enum ordinal, so the receiving screen must map it back using the same enum
        // order.
        intent.putExtra("attachment_from", AttachmentFrom.REQUEST_CONVERSATIONS.ordinal)
        startActivity(intent)
    }

    override fun showToast(message: String?) {
        // Shows the toast right away through the shared showToastNow helper.
        showToastNow(message)
    }

    override fun showMessage(message: String) {
        // Note-deletion errors from the add-notes view model also reach the user through this
        // method.
        displayMessage(message, true)
    }

    override fun onRefresh() {
        // Clearing the composite disposable disposes in-flight subscriptions, so a pending page
        // load cannot land after the refreshed first page.
        viewModel.compositeDisposable.clear()
        viewModel.fetchConversations(requestId, 1, viewModel.showClosed, viewModel.openOnly)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the 1234 screens reloads; a cancelled return leaves the list
        // unchanged.
        if(requestCode == 1234 && resultCode == Activity.RESULT_OK){
            viewModel.fetchConversations(requestId, 1, viewModel.showClosed, viewModel.openOnly)
        }
    }
}
