package com.calvodex.sdp.ondemand.approval.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.approval.model.DelegateApproverListResponse
import com.calvodex.sdp.ondemand.approval.viewmodel.ApprovalViewModel
import com.calvodex.sdp.ondemand.databinding.LayoutApprovalDialogBinding
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.BaseDialogFragment

/**
 * One dialog covers three actions, picked from its arguments: hide when hideDelegatedApproval is
 * set, delegate to the approver when one is passed, and revoke otherwise.
 */
class DelegateApprovalConfirmationDialogFragment : BaseDialogFragment() {

    private var binding: LayoutApprovalDialogBinding? = null
    val approvalViewModel: ApprovalViewModel by viewModels()

    lateinit var approvalType: String
    lateinit var moduleId: String
    lateinit var approvalLevelId: String
    lateinit var approvalId: String
    private var approver: DelegateApproverListResponse.Approver? = null
    var approvalUiUpdater: IApprovalUiUpdater? = null
    private var hideDelegatedApproval: Boolean = false

    /** True when this dialog hides a delegated approval instead of delegating or revoking. */
    val isRemoveDelegation: Boolean
        get() = hideDelegatedApproval

    /** The approver chosen to delegate to; null for a revoke or a hide. */
    val selectedDelegate: DelegateApproverListResponse.Approver?
        get() = approver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.RoundCornerAlertDialogTheme)
        // Not cancelable until a request ends, so a tap outside the dialog cannot drop a
        // delegation that is still running.
        isCancelable = false
        val args = requireArguments()
        // Only approval_type falls back to a default ("requests"), and it only selects the message
        // text.
        approvalType = args.getString("approval_type", "requests")
        // A missing id fails fast in onCreate, so a bad newInstance call shows up before any view
        // is built.
        moduleId = args.getString("module_id") ?: throw IllegalArgumentException("Request id cannot be null")
        approvalLevelId = args.getString("approval_level_id") ?: throw IllegalArgumentException("Approval Level id cannot be null")
        approvalId = args.getString("approval_id") ?: throw IllegalArgumentException("Approval Id cannot be null")
        approver = args.getParcelable("approver")
        hideDelegatedApproval = args.getBoolean("hide_delegated_approval")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LayoutApprovalDialogBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding here means any callback that fires after the view is gone would
        // throw on binding!!.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Hide takes priority over delegate, so a dialog built with both a flag and an approver
        // shows the hide text.
        binding!!.approvalTitle.text = when {
            hideDelegatedApproval -> getString(R.string.hide_approval)
            approver != null -> getString(R.string.revoke)
            else -> getString(R.string.delegate)
        }

        binding!!.approvalMessage.text = when {
            hideDelegatedApproval -> {
                when (approvalType) {
                    "requests" -> {
                        getString(R.string.approval_will_be_hidden_from_current_approver_request)
                    }

                    "changes" -> {
                        getString(R.string.approval_will_be_hidden_from_current_approver_change)
                    }

                    "releases" -> {
                        getString(R.string.approval_will_be_hidden_from_current_approver_release)
                    }

                    "purchase_orders" -> {
                        getString(R.string.approval_will_be_hidden_from_current_approver_purchase_order)
                    }

                    else -> null
                }
            }
            approver != null -> {
                String.format(getString(R.string.revoke_message), approver?.name)
            }
            else -> {
                String.format(getString(R.string.delegate_message))
            }
        }

        // This observer is bound to the fragment's lifecycle, not the view's, while binding is
        // cleared in onDestroyView.
        approvalViewModel.delegationState.observe(this) { approvalState ->
            binding!!.let { binding ->
                when (approvalState?.status) {
                    null -> {}
                    Status.RUNNING -> {
                        isCancelable = false
                        binding.approvalProgress.visibility = View.VISIBLE
                        binding.yesButton.visibility = View.GONE
                        binding.noButton.visibility = View.GONE
                    }
                    Status.SUCCESS -> {
                        // Cancelable is restored before dismiss so that a dialog kept alive by the
                        // fragment manager is not stuck as non-cancelable.
                        isCancelable = true
                        dismiss()
                    }
                    // The buttons are restored before dismiss, so the dialog is usable again if
                    // dismiss does not close it at once. The delegation call posts no empty state.
                    Status.FAILED, Status.EMPTY, Status.NO_NETWORK -> {
                        isCancelable = true
                        binding.approvalProgress.visibility = View.GONE
                        binding.yesButton.visibility = View.VISIBLE
                        binding.noButton.visibility = View.VISIBLE
                        showToast(approvalState?.message, 0)
                        dismiss()
                    }
                    Status.LOGOUT -> {
                        (activity as BaseActivity).handleLogout(
                            approvalState?.message,
                            true
                        )
                    }
                }
            }
        }
        // The integer arguments here and in the click listeners are selectors; yes is passed 1 (the
        // call) and no is passed 0 (close).
        approvalViewModel.approverEvent.observe(this, ApprovalActionResultHandler(this, 1)::invoke)
        binding!!.yesButton.setOnClickListener(DelegateApprovalClickListener(this, 1))
        binding!!.noButton.setOnClickListener(DelegateApprovalClickListener(this, 0))
    }

    companion object {
        /**
         * A non-null approver builds the delegate variant, and a null approver builds the revoke
         * (or hide) variant.
         */
        fun newInstance(
            approvalType: String,
            moduleId: String,
            approvalLevelId: String,
            approvalId: String,
            approver: DelegateApproverListResponse.Approver?,
            hideDelegatedApproval: Boolean
        ): DelegateApprovalConfirmationDialogFragment {
            val fragment = DelegateApprovalConfirmationDialogFragment()
            val args = Bundle()
            args.putString("approval_type", approvalType)
            args.putString("module_id", moduleId)
            args.putString("approval_level_id", approvalLevelId)
            args.putString("approval_id", approvalId)
            args.putParcelable("approver", approver)
            args.putBoolean("hide_delegated_approval", hideDelegatedApproval)
            fragment.arguments = args
            return fragment
        }
    }
}
