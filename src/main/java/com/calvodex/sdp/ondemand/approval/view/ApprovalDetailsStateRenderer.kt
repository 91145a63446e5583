/*
 * Draws the approval details screen from a NetworkState. LOADING shows only the loading layout,
 * SUCCESS fills the content, the error statuses show the empty-message layout, and
 * INSUFFICIENT_ACCESS is passed back to the activity. The renderer keeps no state of its own. It
 * reads and writes the activity's binding, approvalDetails, requestPropertiesViewModel and adapter
 * field, so these must be ready before a SUCCESS state arrives. Within SUCCESS, values from the
 * request details replace the subject and creator that were first taken from approvalDetails.
 */
package com.calvodex.sdp.ondemand.approval.view

import android.content.Intent
import android.view.View
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.attachments.view.AttachmentsAndWorklogsActivity
import com.calvodex.sdp.ondemand.requests.properties.adapter.RequestPropertiesSectionAdapter
import com.calvodex.sdp.ondemand.utils.CommonConstants
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.orDefault

// ── Network-state renderers ──────────────────────────────────────────────────

internal class ApprovalDetailsStateRenderer(
    private val activity: ApprovalDetailsActivity
) : (NetworkState?) -> Unit {

    override fun invoke(state: NetworkState?) {
        val binding = activity.binding
        // A null state, or a state whose status is null, takes the null branch and leaves every
        // view unchanged.
        when (state?.status) {
            Status.LOADING -> {
                binding.contentLayout.visibility = View.GONE
                binding.layoutEmptyMessage.root.visibility = View.GONE
                binding.layoutLoading.root.visibility = View.VISIBLE
            }

            Status.SUCCESS -> {
                binding.contentLayout.visibility = View.VISIBLE
                binding.layoutLoading.root.visibility = View.GONE
                binding.layoutEmptyMessage.root.visibility = View.GONE
                // These four fields come from approvalDetails, and orDefault supplies "-" as the
                // fallback text.
                binding.approvalSubject.text =
                    activity.approvalDetails.approvalSubject.orDefault("-")
                binding.approvalStatus.text =
                    activity.approvalDetails.approvalStatus.orDefault("-")
                binding.approvalSentOn.text =
                    activity.approvalDetails.approvalSentOn.orDefault("-")
                binding.approvalCreatedBy.text =
                    activity.approvalDetails.approvalCreatedBy.orDefault("-")
                binding.takeActionLayout.visibility = View.VISIBLE
                activity.updateTakeActionFabVisibility()
                activity.updateDelegationInfoVisibility("requests")
                // The request comes from the view model, and missing priority or technician names
                // fall back to localized placeholder strings.
                val request = activity.requestPropertiesViewModel.getRequestDetails()
                binding.priority.text =
                    request.priority?.name.orDefault(activity.getString(R.string.not_available))
                binding.technician.text =
                    request.technician?.name.orDefault(activity.getString(R.string.unassigned))
                // This replaces the subject and creator set above from approvalDetails, so the
                // request's values are the ones left on screen.
                binding.approvalSubject.text =
                    request.subject.orDefault("-")
                binding.approvalCreatedBy.text =
                    request.requester?.name.orDefault("-")
                // The VIP marker appears only when a technician user views a VIP requester. A null
                // requester gives false here and gets the plain marker.
                if (PermissionHandler.isTechnicianUser() && request.requester?.isVipUser == true) {
                    binding.approvalCreatedBy.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.ic_vip_profile_marker, 0, 0, 0
                    )
                } else {
                    binding.approvalCreatedBy.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.ic_profile_marker, 0, 0, 0
                    )
                }
                // The adapter is built from a fresh getRequestDetails() call plus the view model's
                // meta info and section items, and it is stored on the activity before
                // setupPropertiesRecyclerView is called.
                activity.requestPropertiesSectionAdapter = RequestPropertiesSectionAdapter(
                    activity.requestPropertiesViewModel.getRequestDetails(),
                    activity.requestPropertiesViewModel.requestMetaInfo,
                    activity.requestPropertiesViewModel.sectionItems
                )
                binding.tvRequestPendingForWorkflowExecution.visibility =
                    if (activity.approvalDetails.isWorkFlowPendingForExecution) View.VISIBLE else View.GONE
                activity.setupPropertiesRecyclerView("requests")
                // Only attachments whose module equals "request", ignoring case, are counted, and
                // a null list counts as zero. For example, modules "Request", "task" and "REQUEST"
                // give the string "2".
                var attachmentCount = 0
                (activity.requestPropertiesViewModel.getRequestDetails().attachments ?: emptyList()).forEach { attachment ->
                    if (attachment.module.equals("request", ignoreCase = true))
                        attachmentCount++
                }
                activity.showApprovalCount(attachmentCount.toString())
                // setOnClickListener replaces any earlier listener, so repeated SUCCESS states
                // leave a single handler that opens attachments in requests mode with user id 0.
                binding.layoutAttachments.root.setOnClickListener {
                    val intent = Intent(
                        activity,
                        AttachmentsAndWorklogsActivity::class.java
                    )
                    intent.putExtra(
                        CommonConstants.KEY_ATTACHMENT_TYPE,
                        CommonConstants.REQUESTS
                    )
                    intent.putExtra(CommonConstants.KEY_USER_ID, 0)
                    activity.startActivity(intent)
                }
            }

            Status.ERROR, Status.NO_CONNECTION, Status.AUTHORIZATION_REQUIRED -> {
                binding.contentLayout.visibility = View.GONE
                binding.layoutLoading.root.visibility = View.GONE
                binding.layoutEmptyMessage.root.visibility = View.VISIBLE
                // The !! cannot throw here, because a non-null status means state was non-null.
                // The message and icon both come from the state.
                binding.layoutEmptyMessage.message.text = state!!.message
                binding.layoutEmptyMessage.icon.setImageResource(state.imageRes)
            }

            Status.INSUFFICIENT_ACCESS -> {
                // Only the message and the flag true are handed on, and this branch changes no
                // layout visibility itself.
                activity.handleErrorMessage(state!!.message, true)
            }

            null -> {}
        }
    }
}
