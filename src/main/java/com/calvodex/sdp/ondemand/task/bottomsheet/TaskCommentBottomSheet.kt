/*
 * Shows a bottom sheet for adding or editing a task comment, built from arguments read in
 * onCreate, and reacts to the save state exposed by a view model shared with the host activity.
 * The comment's HTML is shown in the text field and can be replaced by an activity result. While a
 * save runs, the sheet locks input and hides the done button. On success it notifies the listener
 * (only for new comments) and closes; on failure it unlocks and shows the message.
 */
package com.calvodex.sdp.ondemand.task.bottomsheet

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.core.widget.doOnTextChanged
import androidx.fragment.app.activityViewModels
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.databinding.BottomsheetTaskCommentsBinding
import com.calvodex.sdp.ondemand.task.viewmodel.TaskCommentsViewModel
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment

class TaskCommentBottomSheet : BaseBottomSheetDialogFragment() {

    private var _binding: BottomsheetTaskCommentsBinding? = null
    /**
     * The getter throws if used before onCreateView or after onDestroyView.
     */
    val binding: BottomsheetTaskCommentsBinding
        get() = _binding!!

    var taskId: String? = null
    var requestId: String? = null
    var changeId: String? = null
    var taskCommentId: String? = null

    /**
     * HTML text of the comment, shown in the comment field through Html.fromHtml.
     */
    var comments: String? = null

    interface TaskBottomSheetClickListener {
        fun onCommentCreated()
    }

    /**
     * Must be assigned before a new comment is saved successfully, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var iTaskCommentBottomSheet: TaskBottomSheetClickListener

    val viewModel by activityViewModels<TaskCommentsViewModel>()

    private val commentsKey = "TaskComments"

    /**
     * Registered as a field initializer so registration happens before the fragment is created. A
     * returned intent with a "comments" extra replaces the shown comment.
     */
    val activityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        this::handleActivityResult
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetStyle)
        // requireArguments throws if the sheet was created without a bundle. task_id is the only
        // required key; the other ids may be null, and taskCommentId being non-null means editing.
        requireArguments().let { bundle ->
            comments = bundle.getString("comments")
            taskCommentId = bundle.getString("task_comment_id")
            taskId = bundle.getString("task_id")
                ?: throw IllegalArgumentException("Task Id cannot be null")
            requestId = bundle.getString("request_id")
            changeId = bundle.getString("change_id")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = BottomsheetTaskCommentsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A null comment is not saved, so a restore then reads null for this key.
        comments?.let { outState.putString(commentsKey, it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title depends only on taskCommentId: non-null means edit, null means add.
        binding.tvTitle.text = (if (taskCommentId != null)
            getString(R.string.task_edit_comment)
        else
            getString(R.string.task_add_comment)
                )

        // Any edit clears a validation error shown on the field.
        binding.tilComment.editText!!.doOnTextChanged { _, _, _, _ ->
            if (binding.tilComment.isErrorEnabled) {
                binding.tilComment.setErrorEnabled(false)
            }
        }

        comments?.let { displayComments() }
        // When the cursor is hidden, a tap focuses the field and moves the caret to the end; for
        // text "abc" the selection becomes 3.
        binding.tilComment.editText!!.setOnClickListener {
            if (!binding.etComments.isCursorVisible) {
                binding.etComments.requestFocus()
                binding.etComments.isCursorVisible = true
                binding.etComments.setSelection(
                    binding.etComments.text.toString().length
                )
            }
        }
        binding.btnDone.setOnClickListener(TaskCommentClickListener(this, 1))
        viewModel.saveNetworkState.observe(viewLifecycleOwner, ::handleAddTaskCommentNetworkState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // This runs after the field has restored the text it held, edits included, so only the
        // comment is taken back here; if nothing was saved, comments becomes null.
        savedInstanceState?.let {
            comments = it.getString(commentsKey)
        }
    }

    fun displayComments() {
        comments?.let {
            // Legacy mode turns the stored HTML into styled text, so tags do not appear literally.
            binding.etComments.setText(Html.fromHtml(comments.orEmpty(), Html.FROM_HTML_MODE_LEGACY))
        }
    }

    private fun handleActivityResult(activityResult: ActivityResult) {
        val data = activityResult.data
        // Results without data or without the extra leave the current comment unchanged.
        if (data != null) {
            if (data.hasExtra("comments")) {
                comments = data.getStringExtra("comments")
                displayComments()
            }
        }
    }

    private fun handleAddTaskCommentNetworkState(networkState: NetworkState?) {
        binding.apply {
            when (networkState?.status) {
                null -> {
                    // No state to show
                }
                Status.RUNNING -> {
                    setCancelable(false)
                    btnDone.isVisible = false
                    loadingView.isVisible = true
                    etComments.isEnabled = false
                }
                Status.SUCCESS -> {
                    setCancelable(true)
                    btnDone.isVisible = false
                    loadingView.isVisible = false
                    etComments.isEnabled = true
                    // The view model is scoped to the activity, so this state outlives the sheet.
                    // Setting it to null leaves no stale success for a later observer, and the
                    // null value it triggers falls into the no-op branch.
                    viewModel.saveNetworkState.setValue(null)
                    // Edits skip the callback; only new comments report onCommentCreated.
                    if (taskCommentId == null) {
                        iTaskCommentBottomSheet.onCommentCreated()
                    }
                    dismiss()
                }
                Status.FAILED,
                Status.EMPTY,
                Status.NO_NETWORK,
                Status.LOGOUT -> {
                    setCancelable(true)
                    btnDone.isVisible = true
                    loadingView.isVisible = false
                    etComments.isEnabled = true
                    // Every status in this branch shows the state's message and returns the done
                    // button so the user can retry.
                    showToastMessage(networkState!!.message)
                    viewModel.saveNetworkState.setValue(null)
                }
            }
        }
    }
}
