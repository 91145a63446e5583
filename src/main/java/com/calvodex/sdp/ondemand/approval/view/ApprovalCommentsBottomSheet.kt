/*
 * Shows a requester's approval decision in a bottom sheet. onCreate copies every value from the
 * fragment arguments into fields, onCreateView inflates the binding, and onViewCreated fills the
 * photo, name, email, comment and outcome views from those fields. The binding exists only between
 * onCreateView and onDestroyView.
 */
package com.calvodex.sdp.ondemand.approval.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.approval.viewmodel.ApprovalViewModel
import com.calvodex.sdp.ondemand.databinding.BottomSheetApprovalCommentsBinding
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment
import com.calvodex.sdp.ondemand.utils.SdpImageLoader
import com.calvodex.sdp.ondemand.utils.getColorFromRes
import com.calvodex.sdp.ondemand.utils.toPhotoUrl

class ApprovalCommentsBottomSheet : BaseBottomSheetDialogFragment() {
    /**
     * Non-null only while the view exists, so code that touches views must run inside that window.
     */
    private var binding: BottomSheetApprovalCommentsBinding? = null
    private val viewModel by viewModels<ApprovalViewModel>()
    private var requesterName: String? = null
    private var requesterEmailId: String? = null
    private var photoUrl: String? = null
    private var approvalDetails: String? = null
    private var approvalComments: String? = null
    /**
     * True selects the approved text and colour, false the rejected ones; a missing key reads as
     * false.
     */
    private var approvalActionType: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme)
        // requireArguments throws if the sheet is shown without an arguments bundle; absent string
        // keys leave their fields null.
        val args = requireArguments()
        requesterName = args.getString("requesterName")
        requesterEmailId = args.getString("requesterEmailId")
        photoUrl = args.getString("photoUrl")
        approvalDetails = args.getString("approvalDetails")
        approvalComments = args.getString("approvalComments")
        approvalActionType = args.getBoolean("approvalActionType")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding =
            BottomSheetApprovalCommentsBinding.inflate(inflater, container, false)
        // The binding was assigned on the line above, so the non-null assertion holds here.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding stops the fragment from keeping the destroyed view hierarchy alive.
        binding = null
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.apply {
            // This local shadows the field, so the loader receives the converted value.
            val photoUrl = photoUrl.toPhotoUrl()
            SdpImageLoader.loadImage(photoUrl, ivApprovalProfilePhoto, placeHolder = R.drawable.ic_user_placeholder)
            tvName.text = requesterName
            tvEmailId.text = requesterEmailId
            // An empty comment shows a placeholder text; a missing one stays as it is
            tvReason.text = approvalComments.takeIf { it.isNullOrEmpty() }?.run {
                getString(R.string.no_comments_checker)
            } ?: approvalComments

            // Skipped entirely when the fragment has no context, leaving the button and status
            // text unset.
            context?.apply {
                if (approvalActionType) {
                    btnApprovalType.text = getString(R.string.approved_checker)
                    btnApprovalType.setTextColor(requireContext().getColorFromRes(R.color.Green_400))
                    tvApprovalStatus.text =
                        String.format(getString(R.string.approved_on_msg), approvalDetails)
                } else {
                    btnApprovalType.text = getString(R.string.rejected_checker)
                    btnApprovalType.setTextColor(requireContext().getColorFromRes(R.color.Red_600))
                    tvApprovalStatus.text =
                        String.format(getString(R.string.rejected_on_msg), approvalDetails)
                }
            }
        }
    }

    companion object
}
