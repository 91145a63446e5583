/*
 * Handles results for the conversation list screen, with mode choosing how the argument is read.
 * Mode 0 merges an edited note, 1 renders a pagination state, 2 refreshes one row, 3 handles a
 * conversation request result and 4 handles a note deletion. Mode 5 and any other mode open a
 * link. Every mode except 2 and the link modes reads or writes the activity's shared state:
 * viewModel.conversationModels, adapter.items and footerAdapter. Modes 0, 3 and 4 end by
 * broadcasting "conversation_updated" locally.
 */
package com.calvodex.sdp.ondemand.conversation.view

import android.content.Intent
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.conversation.model.NoteDetailsResponse
import com.calvodex.sdp.ondemand.diffcallback.ConversationDiffCallBack
import com.calvodex.sdp.ondemand.requests.notes.AddNotesBottomSheetViewModel

class ConversationListCallback(
    private val activity: ConversationListActivity,
    private val mode: Int
) : (Any?) -> Unit {

    override fun invoke(t: Any?) {

        when (mode) {

            0 -> {
                activity.apply {

                    // A null response, or a note without an id, skips the merge but still reaches
                    // the broadcast below.
                    val response = t as NoteDetailsResponse?
                    val model = viewModel

                    if (response?.note?.id != null) {
                        val id = response.note!!.id

                        // Rows are matched by note id; rows whose notesDetail is null never match,
                        // and no match gives -1.
                        val index = model.conversationModels.indexOfFirst { item ->
                            item.notesDetail?.id == id
                        }

                        if (index != -1) {
                            // Copies the edited fields onto the existing note object in place
                            // instead of replacing it, so the row keeps the same instance.
                            model.conversationModels[index].notesDetail?.apply {

                                createdBy = response.note!!.createdBy
                                createdTime = response.note!!.createdTime
                                description = response.note!!.description
                                request = response.note!!.request
                                change = response.note!!.change
                                showToRequester = response.note!!.showToRequester
                                notifyTechnician = response.note!!.notifyTechnician
                            }

                            // Publishes SUCCESS through paginationState, then reports the changed
                            // row's index through itemChangeEvent.
                            model.paginationState.value = PaginationNetworkState.SUCCESS
                            model.itemChangeEvent.value = index
                        }
                    }
                    val intent = Intent("conversation_updated")
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                }
            }
            1 -> {
                // The cast is non-null, so a null argument in this mode throws.
                val item = t as PaginationNetworkState
                activity.apply {

                    val binding = binding
                    val state = item.status

                    when (state) {
                        PaginationStatus.RUNNING -> {
                            // Full-screen loading: only the loader is shown, and the swipe spinner
                            // is stopped so two indicators never show together.
                            binding.layoutLoading.root.setVisibility(View.VISIBLE)
                            binding.layoutEmptyMessage.root.setVisibility(View.GONE)
                            binding.recyclerView.setVisibility(View.GONE)
                            binding.swipeRefreshLayout.setRefreshing(false)
                        }
                        PaginationStatus.SUCCESS -> {
                            binding.layoutLoading.root.setVisibility(View.GONE)
                            binding.layoutEmptyMessage.root.setVisibility(View.GONE)
                            binding.recyclerView.setVisibility(View.VISIBLE)

                            // isAppend is true only when the adapter already held rows, meaning a
                            // later page arrived. Example: on the first load into an empty adapter
                            // no footer is set, while 20 existing rows cause the footer to get
                            // this state.
                            var isAppend = false
                            if (adapter.items.size > 0) {
                                isAppend = true
                            }

                            val addedList = viewModel.conversationModels
                            // Replace the adapter's items with the new list and dispatch only the differences
                            val diffResult = DiffUtil.calculateDiff(ConversationDiffCallBack(adapter.items as ArrayList<Any?>, addedList as ArrayList<Any?>), false)
                            // The diff compares the adapter's current rows with the view model's
                            // full list and does not detect moves. Updates are dispatched before
                            // the rows are replaced below. Both casts assume ArrayList instances
                            // and throw otherwise.
                            diffResult.dispatchUpdatesTo(AdapterListUpdateCallback(adapter))
                            // The adapter keeps its own copy of the references, so later edits to
                            // conversationModels, such as a removal in mode 4, reach the screen
                            // only through this diff.
                            adapter.items.clear()
                            adapter.items.addAll(addedList)

                            if (isAppend) {
                                footerAdapter.submitList(mutableListOf(item))
                            }
                        }
                        PaginationStatus.EMPTY -> {
                            // No more pages: existing rows stay visible, and the footer shows the
                            // empty state.
                            footerAdapter.submitList(mutableListOf(item))
                            binding.swipeRefreshLayout.setRefreshing(false)
                            binding.layoutLoading.root.setVisibility(View.GONE)
                            binding.layoutEmptyMessage.root.setVisibility(View.GONE)
                            binding.recyclerView.setVisibility(View.VISIBLE)
                        }
                        // A first-page failure hides the list and shows the state's icon and
                        // message full-screen.
                        PaginationStatus.FAILED, PaginationStatus.NO_NETWORK -> {
                            binding.swipeRefreshLayout.setRefreshing(false)
                            binding.recyclerView.setVisibility(View.GONE)
                            binding.layoutLoading.root.setVisibility(View.GONE)
                            binding.layoutEmptyMessage.let {
                                it.root.setVisibility(View.VISIBLE)
                                it.icon.setImageResource(item.imageRes)
                                it.message.text = item.message
                            }
                        }
                        PaginationStatus.FAILED_LOADMORE -> {
                            // A failed later page keeps the loaded rows and shows the error in the
                            // footer.
                            footerAdapter.submitList(mutableListOf(item))
                            binding.swipeRefreshLayout.setRefreshing(false)
                            binding.layoutLoading.root.setVisibility(View.GONE)
                            binding.layoutEmptyMessage.root.setVisibility(View.GONE)
                            binding.recyclerView.setVisibility(View.VISIBLE)
                        }
                        else -> {
                            binding.swipeRefreshLayout.setRefreshing(false)
                            // Any other status only stops the spinner and shows the message as a
                            // toast.
                            showErrorMessage(message = item.message, showAsToast = true)
                        }
                    }
                }
            }
            2 -> {
                // Requires a non-null position; a null value throws at the assertion below.
                val position = t as Int?
                activity.apply {
                    adapter.notifyItemChanged(position!!)
                }
            }
            3 -> {
                val state = t as NetworkState?
                activity.apply {
                    // A null state falls to the else branch.
                    when (state?.status) {
                        Status.FAILED -> {
                            val errorTitle = getString(R.string.sdp_failed)
                            val msg = getString(R.string.conversation_failed_info)
                            // A failure shows an alert with no positive action; only SUCCESS
                            // broadcasts the update.
                            createAlertDialog(errorTitle, msg, null)
                        }
                        Status.SUCCESS -> {
                            hideProgress()
                            val intent = Intent("conversation_updated")
                            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                        }
                        else -> {
                            hideProgress()
                        }
                    }
                }
            }
            4 -> {
                val state = t as NetworkState?
                activity.apply {

                    when (state?.status) {
                        Status.FAILED -> {
                            val errorTitle = getString(R.string.sdp_failed)
                            val msg = getString(R.string.delete_failed_minfo)
                            createAlertDialog(errorTitle, msg, null)
                        }
                        Status.SUCCESS -> {
                            hideProgress()
                            // The deleted id comes from notesViewModel rather than from the state,
                            // so it must be set there before this result arrives.
                            val deletedId = notesViewModel.deletedNoteId

                            val index = viewModel.conversationModels.indexOfFirst { item ->
                                item.notesDetail?.id == deletedId
                            }

                            if (index != -1) {
                                viewModel.conversationModels.removeAt(index)
                                viewModel.conversationModels.let {
                                    if (it.isEmpty()) {
                                        // Example: deleting the last remaining row makes
                                        // removedCount 1 and clears range (0, 1). The adapter is
                                        // cleared directly here because the empty state set below
                                        // does not run the diff.
                                        val removedCount = adapter.items.size
                                        adapter.items.clear()
                                        adapter.notifyItemRangeRemoved(0, removedCount)
                                        viewModel.paginationState.value =
                                            PaginationNetworkState.empty(
                                                imageRes = R.drawable.ic_tip,
                                                message = viewModel.getString(R.string.empty_conversations)
                                            )
                                    } else {
                                        // When rows remain, SUCCESS makes mode 1 diff the shorter
                                        // list against adapter.items, which removes the row.
                                        viewModel.paginationState.value = PaginationNetworkState.SUCCESS
                                    }
                                }
                            }
                            // Broadcasts even when no row matched the deleted id.
                            val intent = Intent("conversation_updated")
                            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                        }
                        else -> {
                            hideProgress()
                        }
                    }
                }
            }

            5 -> {
                // The cast is non-null, so a null link throws.
                val link = t as String
                activity.apply {
                    openWebPage(link.toString(), true)
                }
            }
            else -> {
                // Same as mode 5: every unlisted mode is treated as a link to open.
                val link = t as String
                activity.apply {
                    openWebPage(link.toString(), true)
                }
            }
        }
    }
}
