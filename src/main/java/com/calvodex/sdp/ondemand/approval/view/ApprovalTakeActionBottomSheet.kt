/*
 * Shows a bottom sheet where the user adds a comment and approves or rejects an approval, then
 * sends that choice through ApprovalViewModel and reacts to its progress. newInstance packs the
 * identifiers into the arguments, and onViewCreated reads them back, wires both buttons and
 * observes the view model. A click checks the comment, then starts runApprovalTakeActionTask. The
 * observed action state switches between the form and a loading view, blocks cancelling while a
 * request runs, and on success dismisses the sheet and calls onActionComplete.
 */
package com.calvodex.sdp.ondemand.approval.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.approval.viewmodel.ApprovalViewModel
import com.calvodex.sdp.ondemand.databinding.BottomsheetApprovalsTakeActionBinding
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment
import com.calvodex.sdp.ondemand.utils.hideKeyboard
import com.calvodex.sdp.ondemand.utils.markMandatory
import com.calvodex.sdp.ondemand.utils.onTextChanged

class ApprovalTakeActionBottomSheet : BaseBottomSheetDialogFragment(), View.OnClickListener {

    companion object {
        /**
         * The bundle keys written here must match the ones onViewCreated reads, or it throws for
         * the missing string.
         */
        fun newInstance(
            approvalType: String,
            moduleId: String,
            approvalLevelId: String,
            approvalId: String,
            isCommentMandatory: Boolean
        ): ApprovalTakeActionBottomSheet {
            return ApprovalTakeActionBottomSheet().apply {
                val bundle = Bundle().apply {
                    putString("approval_type", approvalType)
                    putString("module_item_id", moduleId)
                    putString("approval_level_id", approvalLevelId)
                    putString("approval_id", approvalId)
                    putBoolean("is_approval_comments_mandatory", isCommentMandatory)
                }
                arguments = bundle
            }
        }
    }

    /**
     * The view model is scoped to this fragment, so its action state and message survive view
     * recreation.
     */
    private val viewModel: ApprovalViewModel by viewModels()

    /**
     * Non-null only between onCreateView and onDestroyView, and every binding!! in this class
     * relies on that window.
     */
    var binding: BottomsheetApprovalsTakeActionBinding? = null

    private lateinit var approvalType: String
    private lateinit var moduleItemId: String
    private lateinit var approvalLevelId: String
    private lateinit var approvalId: String
    /**
     * Holds the suffix of the last submitted action, either "_approve" or "_reject", and is saved
     * and restored with the instance state.
     */
    private var approvalAction: String? = null

    private var isCommentsMandatory: Boolean = false

    private fun submitApprovalAction(action: String) {
        // If a comment is mandatory, an empty or whitespace-only text sets an error on the input
        // layout and returns without a request. The text watcher set up in onViewCreated clears
        // that error again.
        if (isCommentsMandatory && binding!!.etComments.text.isNullOrBlank()) {
            val tilComments = binding!!.tilComments
            val errorMessage: String? = getString(R.string.field_mandatory)
            tilComments.isErrorEnabled = errorMessage != null
            tilComments.error = errorMessage
            return
        }
        approvalAction = action
        // When comments are optional this may be an empty string, and it is still sent as is.
        val comments = binding!!.etComments.text.toString()
        viewModel.runApprovalTakeActionTask(
            comments,
            approvalType,
            moduleItemId,
            approvalLevelId,
            approvalId,
            action
        )
    }

    override fun onClick(view: View?) {
        // The keyboard is hidden on every click, even for a view id that matches no branch below.
        binding!!.etComments.hideKeyboard()
        // Only the two button ids submit anything, and the string passed here becomes the action
        // argument of the request.
        when (view?.id) {
            R.id.approve_button -> submitApprovalAction("_approve")
            R.id.reject_button -> submitApprovalAction("_reject")
        }
    }

    /**
     * Set by the host and called with approvalId after a successful action; it is not stored in
     * the arguments or in the saved state.
     */
    var onActionComplete: ((approvalId: String) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppTheme_BottomSheetThemeFilter)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = BottomsheetApprovalsTakeActionBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("approval_action", approvalAction)
    }

    private fun handleNetworkState(networkState: NetworkState?) {
        // The sheet can be dismissed by the user only once a finished state exists. For example,
        // RUNNING or null gives false, and SUCCESS or FAILED gives true.
        isCancelable = networkState != null && networkState.status != Status.RUNNING
        when (networkState?.status) {
            null -> Unit
            Status.RUNNING -> {
                binding!!.tilComments.isVisible = false
                binding!!.rejectButton.isVisible = false
                binding!!.approveButton.isVisible = false
                binding!!.loading.root.isVisible = true
                binding!!.emptyMessage.root.isVisible = false
            }
            Status.SUCCESS -> {
                binding!!.tilComments.isVisible = true
                binding!!.rejectButton.isVisible = true
                binding!!.approveButton.isVisible = true
                binding!!.loading.root.isVisible = false
                binding!!.emptyMessage.root.isVisible = false
                // The sheet is dismissed first, then the callback gets the approvalId read from
                // the arguments.
                dismiss()
                onActionComplete?.invoke(approvalId)
            }
            Status.FAILED -> {
                binding!!.tilComments.isVisible = true
                binding!!.rejectButton.isVisible = true
                binding!!.approveButton.isVisible = true
                binding!!.loading.root.isVisible = false
                binding!!.emptyMessage.root.isVisible = false
                showToastMessage(networkState.message)
            }
            else -> {
                binding!!.tilComments.isVisible = true
                binding!!.rejectButton.isVisible = true
                binding!!.approveButton.isVisible = true
                binding!!.loading.root.isVisible = false
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws if the sheet was created without a bundle. A missing boolean
        // reads as false, so comments are then optional.
        requireArguments().let {
            approvalType = it.getString("approval_type")
                ?: throw IllegalArgumentException("Approval type cannot be null.")
            moduleItemId = it.getString("module_item_id")
                ?: throw IllegalArgumentException("module id cannot be null.")
            approvalLevelId = it.getString("approval_level_id")
                ?: throw IllegalArgumentException("approval level id cannot be null.")
            approvalId = it.getString("approval_id")
                ?: throw IllegalArgumentException("approval id cannot be null.")
            isCommentsMandatory =
                it.getBoolean("is_approval_comments_mandatory")
        }
        if (savedInstanceState != null) {
            approvalAction = savedInstanceState.getString("approval_action")
        }
        // Flags the comment field as mandatory so it matches the check in submitApprovalAction.
        binding!!.tilComments.markMandatory(isCommentsMandatory)

        binding!!.approveButton.setOnClickListener(this)
        binding!!.rejectButton.setOnClickListener(this)

        binding!!.etComments.onTextChanged {
            binding!!.tilComments.error = null
        }

        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so
        // handleNetworkState never runs while binding is null.
        viewModel.actionState.observe(viewLifecycleOwner, ::handleNetworkState)
        viewModel.actionMessage.observe(viewLifecycleOwner) { toastMessage ->
            if (toastMessage == null) return@observe
            // The message comes as plain text or as a reporter (toast or dialog) that shows itself.
            if (toastMessage is com.calvodex.sdp.ondemand.utils.MessageReporter) toastMessage.report(requireContext())
            else showToastMessage(toastMessage as? String)
        }
    }


}
