/*
 * Shows a bottom sheet for posting a comment on an approval, or a reply to an existing comment
 * when a comment id is given. newInstance packs the identifiers into the argument bundle, and
 * onCreate reads them back, throwing if a required one is missing. onViewCreated sets the labels
 * for the current mode and wires the post button to the view model. The view model's network state
 * drives the loading UI and whether the sheet can be cancelled. On success the listener is
 * notified and the sheet dismisses itself.
 */
package com.calvodex.sdp.ondemand.approval.need_info.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calvodex.sdp.ondemand.utils.MessageReporter
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.approval.model.ApprovalFrom
import com.calvodex.sdp.ondemand.approval.need_info.viewModel.AddApprovalCommentReplyViewModel
import com.calvodex.sdp.ondemand.databinding.BottomsheetApprovalAddCommentOrReplyBinding
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment
import com.calvodex.sdp.ondemand.utils.setMandatory

class AddApprovalCommentReplyBottomSheetFragment : BaseBottomSheetDialogFragment() {

    /**
     * These lateinit identifiers are filled only in onCreate from the arguments, so reading them
     * earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var moduleId: String
    private lateinit var approvalFrom: ApprovalFrom
    internal lateinit var approvalLevelId: String
    internal lateinit var approvalId: String
    internal lateinit var infoRequestedFromId: String
    /**
     * Null selects comment mode; a non-null value selects reply mode, which changes the hint and
     * the button texts.
     */
    internal var commentId: String? = null
    /**
     * Notified only on SUCCESS; if it is null, the submission still runs but nobody is told.
     */
    var listener: IApprovalAddOrReplyCommentsInterface? = null

    /**
     * Maps the approval source to a path segment handed to the listener, for example CHANGE gives
     * "changes"; it depends on approvalFrom, so it is usable only after onCreate.
     */
    val approvalModulePath: String
        get() = when (approvalFrom) {
            ApprovalFrom.REQUEST -> "requests"
            ApprovalFrom.CHANGE -> "changes"
        }

    companion object {
        /**
         * The keys must match those read in onCreate. approvalFrom is stored by enum name so
         * valueOf can restore it, and although infoRequestedFromId is nullable here, onCreate
         * throws if it is absent.
         */
        fun newInstance(
            approvalFrom: ApprovalFrom, moduleId: String, approvalLevelId: String,
            approvalId: String, commentId: String?, infoRequestedFromId: String?
        ): AddApprovalCommentReplyBottomSheetFragment {
            return AddApprovalCommentReplyBottomSheetFragment().apply {
                arguments = bundleOf(
                    "module_item_id" to moduleId,
                    "approval_from" to approvalFrom.name,
                    "approval_level_id" to approvalLevelId,
                    "approval_id" to approvalId,
                    "comment_id" to commentId,
                    "info_requested_from_id" to infoRequestedFromId
                )
            }
        }
    }

    /**
     * viewModels() scopes the view model to this fragment, so it outlives configuration changes
     * while the sheet exists.
     */
    internal val viewModel: AddApprovalCommentReplyViewModel by viewModels()
    /**
     * Holds the binding only between onCreateView and onDestroyView, which is why it is nullable.
     */
    internal var binding: BottomsheetApprovalAddCommentOrReplyBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, which is why it is called in onCreate.
        setStyle(STYLE_NORMAL, R.style.RoundedBottomSheetDialog)

        requireArguments().apply {
            // valueOf throws IllegalArgumentException for a name that matches no ApprovalFrom
            // constant.
            approvalFrom = ApprovalFrom.valueOf(
                this.getString("approval_from")
                    ?: throw IllegalArgumentException("Approval from cannot be null.")
            )

            moduleId = this.getString("module_item_id")
                ?: throw IllegalArgumentException("Module Id cannot be null")

            approvalLevelId = this.getString("approval_level_id")
                ?: throw IllegalArgumentException("Approval Level id cannot be null")

            approvalId = this.getString("approval_id")
                ?: throw IllegalArgumentException("Approval Id cannot be null")

            infoRequestedFromId = this.getString("info_requested_from_id")
                ?: throw IllegalArgumentException("Requester Id cannot be null")

            // The only optional argument; when the key is missing, commentId stays null and the
            // sheet opens in comment mode.
            commentId = this.getString("comment_id")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?
    ): View {
        val view = inflater.inflate(
            R.layout.bottomsheet_approval_add_comment_or_reply, group, false
        )
        binding = BottomsheetApprovalAddCommentOrReplyBinding.bind(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here releases the destroyed view tree while the fragment instance
        // lives on.
        binding = null
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // This local non-null copy is captured by the listeners and observers below, all of which
        // are bound to this view.
        val binding = binding!!
        binding.tilNeedMoreInfoComments.editText!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Clears a shown error on the field as soon as the user edits the text.
                if (binding.tilNeedMoreInfoComments.isErrorEnabled) {
                    binding.tilNeedMoreInfoComments.isErrorEnabled = false
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        val etCommentOrReply = binding.tilNeedMoreInfoComments
        val btnPost = binding.btnAdd
        val btnPostText = binding.tvTitle
        etCommentOrReply.setMandatory(true)
        if (commentId == null) {
            etCommentOrReply.hint = getString(R.string.add_a_comment)
            btnPostText.text = getString(R.string.add_comment)
            btnPost.text = getString(R.string.add_comment)
        } else {
            etCommentOrReply.hint = getString(R.string.add_a_reply)
            btnPostText.text = getString(R.string.reply)
            btnPost.text = getString(R.string.post_reply)
        }

        // Observing with viewLifecycleOwner stops updates once the view is destroyed, matching the
        // binding's lifetime.
        viewModel.networkState.observe(viewLifecycleOwner) {
            // While a request runs, the sheet cannot be dismissed by back press or outside touch;
            // every other status, including null, makes it cancelable again.
            isCancelable = it?.status != Status.RUNNING
            when (it?.status) {
                // A missing state leaves the sheet untouched
                null -> Unit

                Status.RUNNING -> {
                    binding.loadingAnimation.visibility = View.VISIBLE
                    binding.tilNeedMoreInfoComments.isEnabled = false
                    binding.btnAdd.visibility = View.GONE
                }

                Status.SUCCESS -> {
                    binding.loadingAnimation.visibility = View.GONE
                    binding.tilNeedMoreInfoComments.isEnabled = true
                    binding.btnAdd.visibility = View.VISIBLE
                    // Passing commentId lets the listener tell a reply (non-null) from a new
                    // comment (null).
                    listener?.onCommentSubmitted(
                        approvalModulePath, moduleId, approvalLevelId, approvalId, commentId
                    )
                    dismiss()
                }

                else -> {
                    // Covers every status other than RUNNING and SUCCESS. The controls are
                    // restored so the user can try again, and LOGOUT also asks the host
                    // BaseActivity for a logout dialog, which is skipped if the host is another
                    // activity type.
                    binding.loadingAnimation.visibility = View.GONE
                    binding.tilNeedMoreInfoComments.isEnabled = true
                    binding.btnAdd.visibility = View.VISIBLE

                    if (it.status == Status.LOGOUT) {
                        (activity as? BaseActivity)?.showLogoutDialog(it.message, true)
                    }
                }
            }
        }

        viewModel.toastMessages.observe(viewLifecycleOwner) { message ->
            (message as MessageReporter).report(requireContext())
        }

        btnPost.setOnClickListener {
            // The text is trimmed before sending, so "  ok " is submitted as "ok"; the current
            // mode is passed through commentId.
            viewModel.addCommentOrReply(
                approvalFrom, moduleId, approvalLevelId,
                approvalId, commentId, infoRequestedFromId,
                etCommentOrReply.editText?.text.toString().trim()
            )
        }
    }
}
