/*
 * Shows pending approvals as rows in a RecyclerView, where each approval's level holds a request,
 * change, release or purchase order and the first non-null of those, in that order, decides how
 * the row reads. ListAdapter compares submitted lists through an AsyncDifferConfig built on
 * DIFF_CALLBACK, and onBindViewHolder fills one row's text, icons, tooltips, accessibility text
 * and button visibility. Which action icons appear depends on comparing the signed-in technician's
 * id, read from PermissionHandler, with the approval's approver and original approver, plus status
 * names and the ad hoc delegation setting. Each icon's click passes the approval and values
 * derived during bind to the fragment given to the constructor, which the adapter and every
 * ViewHolder both keep.
 */
package com.calvodex.sdp.ondemand.approval.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.approval.model.ApprovalListResponse
import com.calvodex.sdp.ondemand.approval.view.PendingApprovalsFragment
import com.calvodex.sdp.ondemand.databinding.ListItemPendingApprovalBinding
import com.calvodex.sdp.ondemand.utils.PermissionHandler

/**
 * Lists approvals with a fixed row layout; the fragment passed in takes the row tap directly and
 * is handed to every ViewHolder created in onCreateViewHolder, which then takes the icon clicks.
 */
class PendingApprovalListAdapter(
    val approvalClickListener: PendingApprovalsFragment,
) :
    ListAdapter<ApprovalListResponse.Approval, PendingApprovalListAdapter.ApprovalViewHolder>(
        AsyncDifferConfig.Builder(DIFF_CALLBACK).build()
    ) {
    /**
     * Callbacks for a row's actions. Across these methods, moduleId is the id of the request,
     * change, release or purchase order under the approval, and approvalType is one of "requests",
     * "changes", "releases", "purchase_orders", or an empty string when the level holds none of
     * them.
     */
    interface OnApprovalClickListener {
        /**
         * Called when the whole row is tapped, with the bound approval.
         */
        fun performOnClick(approval: ApprovalListResponse.Approval)

        /**
         * Called from the take-action icon, which is shown only when the current technician is the
         * approver and the item status still allows approving or denying.
         */
        fun performOnActionClicked(
            moduleId: String?,
            approvalType: String,
            approval: ApprovalListResponse.Approval
        )

        /**
         * Called from the delegate icon; moduleDisplayId is the display id shown on the row,
         * isServiceRequest is true only for service requests, and isEmergency can be true only for
         * changes and releases.
         */
        fun performOnDelegateClicked(
            moduleId: String?,
            approvalType: String,
            approval: ApprovalListResponse.Approval,
            moduleDisplayId: String?,
            isServiceRequest: Boolean,
            isEmergency: Boolean
        )

        /**
         * Called from the revoke-delegation icon, shown to the original approver while delegation
         * is still allowed for the item's status.
         */
        fun performOnRevokeDelegationClicked(
            moduleId: String?,
            approvalType: String,
            approval: ApprovalListResponse.Approval
        )

        /**
         * Called from the remove-delegate icon, whose visibility depends only on the current
         * technician being the original approver but not the approver.
         */
        fun performOnRemoveDelegateClicked(
            moduleId: String?,
            approvalType: String,
            approval: ApprovalListResponse.Approval
        )

        /**
         * Called from the need-more-info icon, which is bound only for requests; requesterId is
         * the request's requester id and is null for other types.
         */
        fun performOnNeedMoreInfoClicked(
            moduleId: String?,
            requesterId: String?,
            approvalType: String,
            moduleDisplayId: String?,
            approval: ApprovalListResponse.Approval,
            isServiceRequest: Boolean
        )

        /**
         * Called from the button that opens existing more-info entries, shown only when the
         * need-more-info icon is hidden and a more-info tag is visible.
         */
        fun performOnNeedMoreInfoRequestedClicked(
            moduleId: String?,
            requesterId: String?,
            approvalType: String,
            moduleDisplayId: String?,
            approval: ApprovalListResponse.Approval,
            isServiceRequest: Boolean
        )
    }

    /** The fragment as the shared item click handler (SdpActionClickListener) reads it. */
    val clickListener: PendingApprovalsFragment
        get() = approvalClickListener

    /**
     * Binds one row in a fixed order: header text and icon, workflow banner, tooltips, delegation
     * label, action visibility, more-info tags, accessibility text, then click listeners. Because
     * holders are recycled, the visibility and content descriptions set here replace whatever the
     * previous item left on the same views.
     */
    override fun onBindViewHolder(approvalViewHolder: ApprovalViewHolder, position: Int) {
        val listItem = getItem(position)
        val context = approvalViewHolder.itemView.context
        val approvalLevel = listItem.approvalLevel
        val request = approvalLevel.request
        val change = approvalLevel.change
        val release = approvalLevel.release
        val purchaseOrder = approvalLevel.purchaseOrder

        // The elvis chain picks one branch: each let block ends in a call returning Unit, which is
        // non-null, so a later branch runs only when every earlier object is null. A level with
        // both a request and a change is shown as a request.
        request?.let {
            // Visibility is set back to VISIBLE first because a recycled holder may have had these
            // views hidden by a change, release or purchase order row with no requester name.
            approvalViewHolder.binding.tvPendingApprovalRequester.visibility = View.VISIBLE
            approvalViewHolder.binding.tvDataPending.visibility = View.VISIBLE
            approvalViewHolder.binding.tvPendingApprovalReqType.text =
                context.getString(R.string.res_0x7f130257_cr_requesttype)
            approvalViewHolder.binding.tvPendingApprovalSubject.text = it.subject
            approvalViewHolder.binding.tvPendingApprovalDisplayId.text = it.displayKey.value
            approvalViewHolder.binding.tvPendingApprovalRequester.text = it.requester.name
            approvalViewHolder.binding.tvApprovalCreatedTime.text = it.createdTime.displayValue
            // Service requests and incidents share this branch; only the leading bullet drawable
            // on the display id tells them apart.
            if (it.isServiceRequest) {
                approvalViewHolder.binding.tvPendingApprovalDisplayId.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    approvalViewHolder.itemView.context.getDrawable(R.drawable.request_display_id_bullet),
                    null,
                    null,
                    null
                )
            } else {
                approvalViewHolder.binding.tvPendingApprovalDisplayId.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    approvalViewHolder.itemView.context.getDrawable(R.drawable.incident_display_id_bullet),
                    null,
                    null,
                    null
                )
            }
        } ?: change?.let {
            approvalViewHolder.binding.tvPendingApprovalRequester.visibility = View.VISIBLE
            approvalViewHolder.binding.tvDataPending.visibility = View.VISIBLE
            approvalViewHolder.binding.tvPendingApprovalReqType.text =
                context.getString(R.string.res_0x7f130254_cr_changetype)
            approvalViewHolder.binding.tvPendingApprovalSubject.text = it.title
            approvalViewHolder.binding.tvPendingApprovalDisplayId.text = it.displayId
            // The change requester may be missing; the unassigned text is still set, but the lines
            // below then hide both the requester and its companion view instead of showing it.
            val requester = it.requester?.name
                ?: approvalViewHolder.itemView.context.getString(R.string.unassigned)
            approvalViewHolder.binding.tvPendingApprovalRequester.text = requester
            if (it.requester?.name == null) {
                approvalViewHolder.binding.tvPendingApprovalRequester.visibility = View.GONE
                approvalViewHolder.binding.tvDataPending.visibility = View.GONE
            }
            approvalViewHolder.binding.tvApprovalCreatedTime.text = it.createdTime.displayValue
            // Uses the resource-id overload, where 0 means no drawable on that side; emergency and
            // normal changes get different start icons.
            approvalViewHolder.binding.tvPendingApprovalDisplayId.setCompoundDrawablesRelativeWithIntrinsicBounds(
                if (it.emergency) R.drawable.ic_change_emergency else R.drawable.ic_change_normal,
                0,
                0,
                0
            )
        } ?: release?.let {
            // Fills the same views as the change branch, reading the requester from
            // releaseRequester and using release icons.
            approvalViewHolder.binding.tvPendingApprovalDisplayId.text = it.displayId
            approvalViewHolder.binding.tvPendingApprovalReqType.text =
                context.getString(R.string.res_0x7f130255_cr_releasetype)
            approvalViewHolder.binding.tvPendingApprovalSubject.text = it.title
            approvalViewHolder.binding.tvApprovalCreatedTime.text = it.createdTime.displayValue
            val requester = it.releaseRequester?.name
                ?: approvalViewHolder.itemView.context.getString(R.string.unassigned)
            approvalViewHolder.binding.tvPendingApprovalRequester.text = requester
            if (it.releaseRequester?.name == null) {
                approvalViewHolder.binding.tvPendingApprovalRequester.visibility = View.GONE
                approvalViewHolder.binding.tvDataPending.visibility = View.GONE
            }
            approvalViewHolder.binding.tvPendingApprovalDisplayId.setCompoundDrawablesRelativeWithIntrinsicBounds(
                if (it.emergency) R.drawable.ic_release_emergency else R.drawable.ic_release_normal,
                0,
                0,
                0
            )
        } ?: purchaseOrder?.let {
            // The purchase order display id is formatted through a string resource that takes
            // displayId as its argument, rather than shown raw as for the other types.
            approvalViewHolder.binding.tvPendingApprovalDisplayId.text =
                approvalViewHolder.itemView.context.getString(R.string.po_display_id_prefix, it.displayId)
            approvalViewHolder.binding.tvPendingApprovalReqType.text =
                context.getString(R.string.res_0x7f130256_cr_poordertype)
            approvalViewHolder.binding.tvPendingApprovalSubject.text = it.name
            approvalViewHolder.binding.tvApprovalCreatedTime.text = it.created.displayValue
            // requestedBy is read without a null check, but its name may be null; a null name
            // falls back to the unassigned text and hides the requester views.
            val requester = it.requestedBy.name
                ?: approvalViewHolder.itemView.context.getString(R.string.unassigned)
            approvalViewHolder.binding.tvPendingApprovalRequester.text = requester
            if (it.requestedBy.name == null) {
                approvalViewHolder.binding.tvPendingApprovalRequester.visibility = View.GONE
                approvalViewHolder.binding.tvDataPending.visibility = View.GONE
            }
            approvalViewHolder.binding.tvPendingApprovalDisplayId.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.ic_po_order_normal,
                0,
                0,
                0
            )
        }

        // Independent of the item type; follows only the level's pending workflow-execution flag.
        approvalViewHolder.binding.tvPendingForWorkflowExecution.visibility =
            if (approvalLevel.wfExecutionPending) View.VISIBLE else View.GONE

        // adding tooltip for pending approvals option buttons
        val takeActionTooltipContentDescription =
            approvalViewHolder.itemView.context.getString(R.string.take_action)
        // Tooltips are set on every bind for all five action icons, whether or not each icon ends
        // up visible.
        ViewCompat.setTooltipText(
            approvalViewHolder.binding.ivApprovalTakeAction,
            takeActionTooltipContentDescription
        )

        val delegateActionTooltipContentDescription =
            approvalViewHolder.itemView.context.getString(R.string.delegate_action)
        ViewCompat.setTooltipText(
            approvalViewHolder.binding.ivApprovalDelegate,
            delegateActionTooltipContentDescription
        )

        val revokeDelegateActionTooltipContentDescription =
            approvalViewHolder.itemView.context.getString(R.string.revoke_delegation_action)
        ViewCompat.setTooltipText(
            approvalViewHolder.binding.ivApprovalRevokeDelegation,
            revokeDelegateActionTooltipContentDescription
        )

        val removeDelegateActionTooltipContentDescription =
            approvalViewHolder.itemView.context.getString(R.string.remove_delegation_action)
        ViewCompat.setTooltipText(
            approvalViewHolder.binding.ivRemoveDelegatedApproval,
            removeDelegateActionTooltipContentDescription
        )

        val needMoreInfoActionTooltipContentDescription =
            approvalViewHolder.itemView.context.getString(R.string.need_more_info_action)
        ViewCompat.setTooltipText(
            approvalViewHolder.binding.ivNeedMoreInfo,
            needMoreInfoActionTooltipContentDescription
        )

        // currentUserId is null when no technician or requester info is available.
        val technician = PermissionHandler.getTechnicianOrRequesterInfo()
        val currentUserId = technician?.technicianid?.toString()
        val originalApprover = listItem.originalApprover
        // True whenever the approval's current approver is someone other than the signed-in user.
        val isApprovalDelegatedToOthers = listItem.approver.id != currentUserId
        // An original approver is present only for a delegated approval, so the delegation label
        // is shown only then.
        if (originalApprover != null) {
            val isOriginalApprover = originalApprover.id == currentUserId
            approvalViewHolder.binding.tvDelegatorsName.visibility = View.VISIBLE

            // Example: the user is the original approver and the approval now sits with another
            // person, so the label shows that person with a forward arrow; in every other
            // delegated case, including the user being the delegate, it shows the original
            // approver with a back arrow.
            if (isOriginalApprover && isApprovalDelegatedToOthers) {
                approvalViewHolder.binding.tvDelegatorsName.text = listItem.approver.name
                approvalViewHolder.binding.tvDelegatorsName.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    approvalViewHolder.itemView.context.getDrawable(R.drawable.ic_arrow_forward),
                    null,
                    null,
                    null
                )
                approvalViewHolder.binding.tvDelegatorsName.contentDescription =
                    approvalViewHolder.itemView.context.getString(
                        R.string.delegated_to_accessibility_text,
                        listItem.approver.name
                    )
            } else {
                // Text may be null here, while the accessibility text below substitutes the
                // unassigned string for a missing name.
                approvalViewHolder.binding.tvDelegatorsName.text = listItem.originalApprover?.name
                approvalViewHolder.binding.tvDelegatorsName.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    approvalViewHolder.itemView.context.getDrawable(R.drawable.ic_arrow_back),
                    null,
                    null,
                    null
                )

                val originalApproverName = listItem.originalApprover?.name
                    ?: approvalViewHolder.itemView.context.getString(R.string.unassigned)
                approvalViewHolder.binding.tvDelegatorsName.contentDescription =
                    approvalViewHolder.itemView.context.getString(
                        R.string.delegated_from_accessibility_text,
                        originalApproverName
                    )
            }
        } else {
            // The description is cleared as well as the view hidden, so a recycled delegated row
            // does not leave stale spoken text.
            approvalViewHolder.binding.tvDelegatorsName.visibility = View.GONE
            approvalViewHolder.binding.tvDelegatorsName.contentDescription = null
        }

        // Check if User has to delegate/revoke delegation
        val currentTechnician = PermissionHandler.getTechnicianOrRequesterInfo()
        val currentTechnicianId = currentTechnician?.technicianid.toString()
        val isCurrentTechnicianApprover = listItem.approver.id == currentTechnicianId
        val isOriginalApprover = listItem.originalApprover?.id == currentTechnicianId
        // A delegator is the user who delegated the approval away: the original approver who is no
        // longer the approver.
        val isCurrentTechnicianDelegator = !isCurrentTechnicianApprover && isOriginalApprover

        // True only when the level status is "Approved" or "Denied" and the item is not an
        // incident request; request?.isServiceRequest is null for changes, releases and purchase
        // orders, and null != false is true. Example: a change whose level is "Approved" gives
        // true, while an incident request whose level is "Denied" gives false.
        val isActionRequired = when {
            request?.isServiceRequest != false && approvalLevel.status.name in listOf(
                "Approved",
                "Denied"
            ) -> true
            else -> false
        }
        // Requests can be acted on while "Pending Approval" or "Pending Clarification"; the other
        // three types only while "Pending Approval". Either way the user must be the current
        // approver.
        val isApproveOrDeny = isCurrentTechnicianApprover && (when {
            request != null -> listItem.status.name in listOf(
                "Pending Approval",
                "Pending Clarification"
            )

            change != null || release != null || purchaseOrder != null ->
                listItem.status.name == "Pending Approval"

            else -> false
        })

        val permissions = PermissionHandler.getPermissions()
        // Missing permissions or settings count as delegation disabled, which hides both the
        // delegate and revoke icons.
        val isAdhocDelegationEnabled =
            permissions?.generalSettings?.adhocDelegation ?: false

        // Delegating needs the setting on, no finished level, the user as approver, and an
        // approval that has not already been delegated.
        val isDelegateVisibleBasedOnApprovalStatus = isAdhocDelegationEnabled &&
                !isActionRequired &&
                isCurrentTechnicianApprover &&
                listItem.originalApprover == null &&
                when {
                    // The Pending Clarification check adds nothing once the status equals "Pending
                    // Approval"; service requests also need the level itself to be "Pending
                    // Approval".
                    request != null -> listItem.status.name == "Pending Approval" && listItem.status.name != "Pending Clarification" && when {
                        request.isServiceRequest -> approvalLevel.status.name == "Pending Approval" && listItem.status.name == "Pending Approval"
                        else -> true
                    }

                    // For changes and releases the status strings are not checked; only whether
                    // the stage has already been crossed.
                    change != null -> !change.isStageCrossed
                    release != null -> !release.isStageCrossed
                    purchaseOrder != null -> approvalLevel.status.name == "Pending Approval" && listItem.status.name == "Pending Approval"
                    else -> false
                }

        // Same status rules as delegation, except service requests get no extra level-status check
        // and the user must be the delegator instead of the approver.
        val isRevokeVisibleBasedOnApprovalStatus =
            isAdhocDelegationEnabled && !isActionRequired && isCurrentTechnicianDelegator && when {
                request != null -> listItem.status.name == "Pending Approval" && listItem.status.name != "Pending Clarification"
                change != null -> !change.isStageCrossed
                release != null -> !release.isStageCrossed
                purchaseOrder != null -> approvalLevel.status.name == "Pending Approval" && listItem.status.name == "Pending Approval"
                else -> false
            }

        approvalViewHolder.binding.ivApprovalTakeAction.visibility =
            if (isApproveOrDeny) View.VISIBLE else View.GONE
        approvalViewHolder.binding.ivApprovalDelegate.visibility =
            if (isDelegateVisibleBasedOnApprovalStatus) View.VISIBLE else View.GONE
        approvalViewHolder.binding.ivApprovalRevokeDelegation.visibility =
            if (isRevokeVisibleBasedOnApprovalStatus) View.VISIBLE else View.GONE
        // Unlike revoke, this icon ignores the delegation setting and all statuses.
        approvalViewHolder.binding.ivRemoveDelegatedApproval.visibility =
            if (isCurrentTechnicianDelegator) View.VISIBLE else View.GONE
        // The no-action-required banner follows isActionRequired directly.
        approvalViewHolder.binding.tvApprovalNoActionRequired.visibility =
            if (isActionRequired) View.VISIBLE else View.GONE

        // More-info tags and icons exist only for requests; other types hide all of them in the
        // else branch.
        if (request != null) {
            // The need-more-info icon needs an approver who is not the requester, an approval the
            // user can act on, no revoke icon, and no finished level.
            val isNeedMoreInfoVisible =
                listItem.approver.id != request.requester.id && !isRevokeVisibleBasedOnApprovalStatus && isApproveOrDeny && !isActionRequired
            // Starts true and is cleared when revoke is shown, the level is finished, or the
            // approval has no more-info entries.
            var isMoreInfoVisible = true
            if (isRevokeVisibleBasedOnApprovalStatus || isActionRequired) isMoreInfoVisible = false
            else {
                // Entries for other approvals may be in the list, so every check below filters by
                // approvalId equal to this approval's id.
                val moreInfoTrailList = listItem.needMoreInfo

                // Check if this specific approval has any needMoreInfo
                val hasApproverMoreInfo =
                    moreInfoTrailList.any { a -> (a.approvalId == listItem.id) }

                // Get the latest approver MoreInfo for this specific approval
                val latestApproverMoreInfo = moreInfoTrailList
                    .filter { a -> (a.approvalId == listItem.id && a.commentedBy.id == listItem.approver.id) }
                    .maxByOrNull { it.commentedTime }

                // Check whether the latest approver MoreInfo is still unanswered by the requester
                val isLatestApproverMoreInfo =
                    if (latestApproverMoreInfo != null) {
                        // Find all approver comment IDs for this specific approval
                        val approverCommentIds = moreInfoTrailList
                            .filter { a -> a.approvalId == listItem.id && a.commentedBy.id == PermissionHandler.getTechnicianOrRequesterInfo()?.technicianid?.toString() }
                            .map { a -> a.id }
                            .distinct()

                        // Find the latest replies of the requester corresponding to this approval
                        val latestRequesterReplyMoreInfo = moreInfoTrailList
                            .filter { a -> a.approvalId == listItem.id && a.commentedBy.id == request.requester.id && (a.parentCommentId in approverCommentIds) }
                            .maxByOrNull { it.commentedTime }

                        // Check if the approver MoreInfo is later than any response
                        latestRequesterReplyMoreInfo == null ||
                            latestApproverMoreInfo.commentedTime > latestRequesterReplyMoreInfo.commentedTime
                    } else {
                        // With entries present but none by the approver, this false makes the row
                        // show the other-more-info tag.
                        false
                    }

                /**
                 * The approval has more-info entries and the approver's latest one has no
                 * later reply from the requester.
                 */
                val showLatestMoreInfo =
                    hasApproverMoreInfo && isLatestApproverMoreInfo

                /**
                 * The approval has more-info entries, but the approver's latest one is missing
                 * or has already been answered by the requester.
                 */
                val showOtherMoreInfo =
                    hasApproverMoreInfo && !isLatestApproverMoreInfo

                // Example: the approver asked at time 10, the requester answered one of the
                // current user's entries at time 15, and the approver asked again at 20; 20 > 15
                // gives the latest tag, while without the second question the row gets the other
                // tag.
                if (showLatestMoreInfo) {
                    // Latest unanswered approver question: license-coloured tag, current-user
                    // title and blue alert triangle.
                    approvalViewHolder.binding.tvMoreInfoRequested.setBackgroundColor(
                        approvalViewHolder.itemView.context.getColor(
                            R.color.tag_license_color
                        )
                    )
                    approvalViewHolder.binding.tvMoreInfoRequested.text =
                        context.getString(R.string.current_user_tag_more_info_title)
                    approvalViewHolder.binding.tvMoreInfoRequested.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.ic_alert_triangle_blue,
                        0,
                        0,
                        0
                    )
                } else if (showOtherMoreInfo) {
                    // Entries exist but the approver's latest is missing or answered:
                    // info-coloured tag with the red help-circle icon.
                    approvalViewHolder.binding.tvMoreInfoRequested.setBackgroundColor(
                        approvalViewHolder.itemView.context.getColor(
                            R.color.tag_info_color
                        )
                    )
                    approvalViewHolder.binding.tvMoreInfoRequested.text =
                        context.getString(R.string.res_0x7f1300f9_apr_requester_addmore_info)
                    approvalViewHolder.binding.tvMoreInfoRequested.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.ic_help_circle_red,
                        0,
                        0,
                        0
                    )
                }

                // With no entries for this approval, neither tag style applies and the tag stays
                // hidden.
                if (!(showLatestMoreInfo || showOtherMoreInfo)) isMoreInfoVisible = false
            }

            approvalViewHolder.binding.ivNeedMoreInfo.visibility =
                if (isNeedMoreInfoVisible) View.VISIBLE else View.GONE
            approvalViewHolder.binding.tvMoreInfoRequested.visibility =
                if (isMoreInfoVisible) View.VISIBLE else View.GONE
            // The icon and this button never show together: the button appears only when a tag is
            // visible and the icon is hidden.
            approvalViewHolder.binding.btnMoreInfoRequestedView.visibility =
                if (!isNeedMoreInfoVisible && isMoreInfoVisible) View.VISIBLE else View.GONE
            // The banner container wraps both the no-action-required banner and the more-info tag,
            // so it is shown if either is.
            approvalViewHolder.binding.layPendingApprovalBanners.visibility =
                if (isActionRequired || isMoreInfoVisible) View.VISIBLE else View.GONE
        } else {
            // Non-request rows reset all more-info views, since a recycled holder may have shown
            // them for a request.
            approvalViewHolder.binding.ivNeedMoreInfo.visibility = View.GONE
            approvalViewHolder.binding.tvMoreInfoRequested.visibility = View.GONE
            approvalViewHolder.binding.btnMoreInfoRequestedView.visibility = View.GONE
            approvalViewHolder.binding.layPendingApprovalBanners.visibility =
                if (isActionRequired) View.VISIBLE else View.GONE
        }

        // Accessibility text uses the same request, change, release, purchase order order as the
        // header, so it describes the same object.
        if (request != null) {
            approvalViewHolder.binding.tvPendingApprovalDisplayId.apply {
                if (request.isServiceRequest) {
                    // Inside this apply the receiver is the TextView, so context is the view's
                    // context; service requests and incidents get different display-id
                    // descriptions.
                    contentDescription = context.getString(
                        R.string.sr_display_id_accessibility_text,
                        request.displayKey.value
                    )
                } else {
                    contentDescription = context.getString(
                        R.string.incident_display_id_accessibility_text,
                        request.displayKey.value
                    )
                }
            }

            // Unlike the change and release branches, the request requester name is read without a
            // null check.
            approvalViewHolder.binding.tvPendingApprovalRequester.contentDescription =
                approvalViewHolder.itemView.context.getString(
                    R.string.requester_accessibility_text,
                    request.requester.name
                )
            approvalViewHolder.binding.tvPendingApprovalReqType.contentDescription =
                approvalViewHolder.itemView.context.getString(
                    R.string.approval_type_accessibility_text,
                    approvalViewHolder.itemView.context.getString(R.string.res_0x7f130257_cr_requesttype)
                )
            approvalViewHolder.binding.tvPendingApprovalSubject.contentDescription =
                approvalViewHolder.itemView.context.getString(
                    R.string.subject_accessibility_text,
                    request.subject
                )
            approvalViewHolder.binding.tvApprovalCreatedTime.contentDescription =
                approvalViewHolder.itemView.context.getString(
                    R.string.created_time_accessibility_text,
                    request.createdTime.displayValue
                )
            approvalViewHolder.binding.ivNeedMoreInfo.contentDescription =
                approvalViewHolder.itemView.context.getString(
                    R.string.approval_need_more_info_accessibility_text,
                    request.displayKey.value
                )

            approvalViewHolder.binding.ivApprovalTakeAction.contentDescription =
                approvalViewHolder.itemView.context.getString(
                    R.string.approval_action_accessibility_text,
                    request.displayKey.value
                )
            approvalViewHolder.binding.ivApprovalDelegate.contentDescription =
                approvalViewHolder.itemView.context.getString(
                    R.string.delegate_action_accessibility_text,
                    request.displayKey.value
                )

            approvalViewHolder.binding.ivApprovalRevokeDelegation.contentDescription =
                approvalViewHolder.itemView.context.getString(
                    R.string.revoke_delegate_action_accessibility_text,
                    request.displayKey.value
                )

            approvalViewHolder.binding.ivRemoveDelegatedApproval.contentDescription =
                approvalViewHolder.itemView.context.getString(
                    R.string.remove_delegate_action_accessibility_text,
                    request.displayKey.value
                )
        } else {
            // The outer apply makes change the receiver, so emergency and displayId resolve to the
            // change even inside the TextView's apply, while context resolves to the view. apply
            // returns its non-null receiver, so the release and purchase order branches run only
            // when change is null.
            change?.apply {
                approvalViewHolder.binding.tvPendingApprovalDisplayId.apply {
                    if (emergency) {
                        contentDescription = context.getString(
                            R.string.emergency_change_display_id_accessibility_text,
                            displayId
                        )
                    } else {
                        contentDescription = context.getString(
                            R.string.normal_change_display_id_accessibility_text,
                            displayId
                        )
                    }
                }

                // A missing change requester is passed as null into the format string; no
                // unassigned fallback is used here.
                approvalViewHolder.binding.tvPendingApprovalRequester.contentDescription =
                    approvalViewHolder.itemView.context.getString(
                        R.string.requester_accessibility_text,
                        requester?.name
                    )
                approvalViewHolder.binding.tvPendingApprovalReqType.contentDescription =
                    approvalViewHolder.itemView.context.getString(
                        R.string.approval_type_accessibility_text,
                        approvalViewHolder.itemView.context.getString(R.string.res_0x7f130254_cr_changetype)
                    )
                approvalViewHolder.binding.tvPendingApprovalSubject.contentDescription =
                    approvalViewHolder.itemView.context.getString(
                        R.string.title_accessibility_text,
                        title
                    )
                approvalViewHolder.binding.tvApprovalCreatedTime.contentDescription =
                    approvalViewHolder.itemView.context.getString(
                        R.string.created_time_accessibility_text,
                        createdTime.displayValue
                    )
                approvalViewHolder.binding.ivApprovalTakeAction.contentDescription =
                    approvalViewHolder.itemView.context.getString(
                        R.string.approval_action_change_accessibility_text,
                        displayId
                    )
                approvalViewHolder.binding.ivApprovalDelegate.contentDescription =
                    approvalViewHolder.itemView.context.getString(
                        R.string.delegate_action_change_accessibility_text,
                        displayId
                    )

                approvalViewHolder.binding.ivApprovalRevokeDelegation.contentDescription =
                    approvalViewHolder.itemView.context.getString(
                        R.string.revoke_delegate_action_change_accessibility_text,
                        displayId
                    )

                approvalViewHolder.binding.ivRemoveDelegatedApproval.contentDescription =
                    approvalViewHolder.itemView.context.getString(
                        R.string.remove_delegate_action_change_accessibility_text,
                        displayId
                    )
            } ?: release?.apply {
                approvalViewHolder.binding.tvPendingApprovalDisplayId.apply {
                    if (emergency) {
                        contentDescription = context.getString(
                            R.string.emergency_release_display_id_accessibility_text,
                            displayId
                        )
                    } else {
                        contentDescription = context.getString(
                            R.string.normal_release_display_id_accessibility_text,
                            displayId
                        )
                    }
                }

                // Same as the change branch, with release-specific format strings for each action
                // icon.
                approvalViewHolder.binding.tvPendingApprovalRequester.contentDescription =
                    approvalViewHolder.itemView.context.getString(
                        R.string.requester_accessibility_text,
                        releaseRequester?.name
                    )
                approvalViewHolder.binding.tvPendingApprovalReqType.contentDescription =
                    approvalViewHolder.itemView.context.getString(
                        R.string.approval_type_accessibility_text,
                        approvalViewHolder.itemView.context.getString(R.string.res_0x7f130255_cr_releasetype)
                    )
                approvalViewHolder.binding.tvPendingApprovalSubject.contentDescription =
                    approvalViewHolder.itemView.context.getString(
                        R.string.title_accessibility_text,
                        title
                    )
                approvalViewHolder.binding.tvApprovalCreatedTime.contentDescription =
                    approvalViewHolder.itemView.context.getString(
                        R.string.created_time_accessibility_text,
                        createdTime.displayValue
                    )
                approvalViewHolder.binding.ivApprovalTakeAction.contentDescription =
                    approvalViewHolder.itemView.context.getString(
                        R.string.approval_action_release_accessibility_text,
                        displayId
                    )

                approvalViewHolder.binding.ivApprovalDelegate.contentDescription =
                    approvalViewHolder.itemView.context.getString(
                        R.string.delegate_action_release_accessibility_text,
                        displayId
                    )

                approvalViewHolder.binding.ivApprovalRevokeDelegation.contentDescription =
                    approvalViewHolder.itemView.context.getString(
                        R.string.revoke_delegate_action_release_accessibility_text,
                        displayId
                    )

                approvalViewHolder.binding.ivRemoveDelegatedApproval.contentDescription =
                    approvalViewHolder.itemView.context.getString(
                        R.string.remove_delegate_action_release_accessibility_text,
                        displayId
                    )
            } ?: purchaseOrder?.apply {
                // Inside this apply, displayId and name refer to the purchase order; the display
                // id description gets the raw displayId, not the prefixed text shown on screen.
                approvalViewHolder.binding.tvPendingApprovalDisplayId.contentDescription =
                    approvalViewHolder.itemView.context.getString(
                        R.string.po_display_id_accessibility_text,
                        displayId
                    )

                approvalViewHolder.binding.tvPendingApprovalReqType.contentDescription =
                    approvalViewHolder.itemView.context.getString(
                        R.string.approval_type_accessibility_text,
                        approvalViewHolder.itemView.context.getString(R.string.res_0x7f130256_cr_poordertype)
                    )
                // Only this branch falls back to the unassigned text in the requester description.
                approvalViewHolder.binding.tvPendingApprovalRequester.contentDescription =
                    approvalViewHolder.itemView.context.getString(
                        R.string.requester_accessibility_text,
                        requestedBy.name
                            ?: approvalViewHolder.itemView.context.getString(R.string.unassigned)
                    )
                approvalViewHolder.binding.tvPendingApprovalSubject.contentDescription =
                    approvalViewHolder.itemView.context.getString(
                        R.string.title_accessibility_text,
                        name
                    )
                approvalViewHolder.binding.tvApprovalCreatedTime.contentDescription =
                    approvalViewHolder.itemView.context.getString(
                        R.string.created_time_accessibility_text,
                        created.displayValue
                    )
                approvalViewHolder.binding.ivApprovalTakeAction.contentDescription =
                    approvalViewHolder.itemView.context.getString(
                        R.string.approval_action_po_accessibility_text,
                        displayId
                    )

                approvalViewHolder.binding.ivApprovalDelegate.contentDescription =
                    approvalViewHolder.itemView.context.getString(
                        R.string.delegate_action_po_accessibility_text,
                        displayId
                    )

                approvalViewHolder.binding.ivApprovalRevokeDelegation.contentDescription =
                    approvalViewHolder.itemView.context.getString(
                        R.string.revoke_delegate_action_po_accessibility_text,
                        displayId
                    )

                approvalViewHolder.binding.ivRemoveDelegatedApproval.contentDescription =
                    approvalViewHolder.itemView.context.getString(
                        R.string.remove_delegate_action_po_accessibility_text,
                        displayId
                    )
            } ?: kotlin.run {
                // A level with no recognised object gets every description cleared so none carries
                // over from a recycled row.
                approvalViewHolder.binding.tvPendingApprovalDisplayId.contentDescription = null
                approvalViewHolder.binding.tvPendingApprovalRequester.contentDescription = null
                approvalViewHolder.binding.tvPendingApprovalReqType.contentDescription = null
                approvalViewHolder.binding.tvPendingApprovalSubject.contentDescription = null
                approvalViewHolder.binding.tvApprovalCreatedTime.contentDescription = null
                approvalViewHolder.binding.ivApprovalTakeAction.contentDescription = null
                approvalViewHolder.binding.ivApprovalDelegate.contentDescription = null
                approvalViewHolder.binding.ivApprovalRevokeDelegation.contentDescription =
                    null
                approvalViewHolder.binding.ivRemoveDelegatedApproval.contentDescription =
                    null
            }
        }

        // Same precedence as the header, so a level with both a request and a change is sent to
        // the callbacks as "requests".
        val approvalType = when {
            request != null -> "requests"
            change != null -> "changes"
            release != null -> "releases"
            purchaseOrder != null -> "purchase_orders"
            else -> ""
        }

        // Keyed on the type string; an unrecognised level gives an empty id instead of null.
        val approvalTypeId = when (approvalType) {
            "purchase_orders" -> listItem.approvalLevel.purchaseOrder?.id
            "releases" -> listItem.approvalLevel.release?.id
            "requests" -> listItem.approvalLevel.request?.id
            "changes" -> listItem.approvalLevel.change?.id
            else -> ""
        }

        // Only changes and releases carry an emergency flag; every other type reports false.
        val emergency = when (approvalType) {
            "releases" -> listItem.approvalLevel.release?.emergency ?: false
            "changes" -> listItem.approvalLevel.change?.emergency ?: false
            else -> false
        }

        // For requests the display id comes from displayKey.value, matching the text shown on the
        // row.
        val approvalDisplayId = when (approvalType) {
            "requests" -> listItem.approvalLevel.request?.displayKey?.value
            "changes" -> listItem.approvalLevel.change?.displayId
            "releases" -> listItem.approvalLevel.release?.displayId
            "purchase_orders" -> listItem.approvalLevel.purchaseOrder?.displayId
            else -> ""
        }

        val isRequest = approvalType == "requests"
        // False for every type other than a request, even though request is null for them anyway.
        val isServiceRequest = isRequest && (request?.isServiceRequest ?: false)
        // Only requests have a requester id passed to the more-info callbacks; other types pass
        // null.
        val requesterId =
            if (approvalType == "requests") listItem.approvalLevel.request?.requester?.id else null

        // Listeners are set on every bind so each lambda captures this bind's listItem and derived
        // values; setOnClickListener replaces the listener left by the holder's previous item.
        approvalViewHolder.binding.ivApprovalTakeAction.setOnClickListener {
            approvalViewHolder.clickListener.performOnActionClicked(
                approvalTypeId,
                approvalType,
                listItem
            )
        }

        approvalViewHolder.binding.ivApprovalDelegate.setOnClickListener {
            approvalViewHolder.clickListener.performOnDelegateClicked(
                approvalTypeId,
                approvalType,
                listItem,
                approvalDisplayId,
                isServiceRequest,
                emergency
            )
        }

        approvalViewHolder.binding.ivApprovalRevokeDelegation.setOnClickListener {
            approvalViewHolder.clickListener.performOnRevokeDelegationClicked(
                approvalTypeId,
                approvalType,
                listItem
            )
        }

        approvalViewHolder.binding.ivRemoveDelegatedApproval.setOnClickListener {
            approvalViewHolder.clickListener.performOnRemoveDelegateClicked(
                approvalTypeId,
                approvalType,
                listItem
            )
        }

        approvalViewHolder.binding.ivNeedMoreInfo.setOnClickListener {
            approvalViewHolder.clickListener.performOnNeedMoreInfoClicked(
                approvalTypeId,
                requesterId,
                approvalType,
                approvalDisplayId,
                listItem,
                isServiceRequest
            )
        }

        approvalViewHolder.binding.btnMoreInfoRequestedView.setOnClickListener {
            approvalViewHolder.clickListener.performOnNeedMoreInfoRequestedClicked(
                approvalTypeId,
                requesterId,
                approvalType,
                approvalDisplayId,
                listItem,
                isServiceRequest
            )
        }

        // Uses the adapter's fragment, which is the same object given to every holder in
        // onCreateViewHolder, so row and icon clicks reach the same handler.
        approvalViewHolder.itemView.setOnClickListener {
            approvalClickListener.performOnClick(listItem)
        }
    }

    /**
     * Inflates without attaching to parent, as RecyclerView adds the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ApprovalViewHolder {
        val binding =
            ListItemPendingApprovalBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ApprovalViewHolder(binding, approvalClickListener)
    }

    /**
     * Keeps the row's view binding and the click handler used by the icon listeners in
     * onBindViewHolder.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    class ApprovalViewHolder constructor(
        val binding: ListItemPendingApprovalBinding,
        val clickListener: PendingApprovalsFragment,
    ) : RecyclerView.ViewHolder(binding.root) {
        companion object {
            const val ZERO_VALUE = 0
        }
    }
}

/**
 * Shared callback for the adapter's differ: items match by id and rebind only when equals reports
 * a change.
 */
val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ApprovalListResponse.Approval>() {

    override fun areItemsTheSame(
        oldItem: ApprovalListResponse.Approval,
        newItem: ApprovalListResponse.Approval
    ): Boolean {
        // Same id means the same row even when other fields changed, so an updated approval is
        // rebound in place instead of being removed and inserted.
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(
        oldItem: ApprovalListResponse.Approval,
        newItem: ApprovalListResponse.Approval
    ): Boolean {
        // Relies on Approval's equals; whatever that compares decides whether a matched row is
        // rebound.
        return oldItem == newItem
    }
}
