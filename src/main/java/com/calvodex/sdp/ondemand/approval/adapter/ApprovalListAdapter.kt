/*
 * Renders approval levels, one row per ApprovalUiData, and forwards row and icon taps to the
 * fragment given at construction. ListAdapter diffs submitted lists with diffCallback, matching
 * rows by approval id and rebinding a row when its data is unequal. onBindViewHolder sets every
 * view on each bind, from approver identity and status to the delegation label, action icons,
 * spacing and accessibility text, so a recycled row keeps nothing from its previous item. Which
 * action icons appear comes from the show flags in ApprovalUiData; the adapter only applies them.
 */
package com.calvodex.sdp.ondemand.approval.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.approval.model.ApprovalUiData
import com.calvodex.sdp.ondemand.approval.model.BaseApproval
import com.calvodex.sdp.ondemand.approval.view.ApprovalLevelsListFragment
import com.calvodex.sdp.ondemand.databinding.ListItemChangeApprovalBinding
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.SdpImageLoader
import com.calvodex.sdp.ondemand.utils.formatPhotoUrl
import com.calvodex.sdp.ondemand.utils.orDefault
import com.calvodex.sdp.ondemand.utils.resolveColorAttr

/**
 * Takes the fragment itself and calls on it the five callbacks named in IOnApprovalInteraction.
 */
class ApprovalListAdapter(
    private val iOnApprovalInteraction: ApprovalLevelsListFragment
) : ListAdapter<ApprovalUiData, ApprovalListAdapter.ViewHolder>(diffCallback) {

    class ViewHolder(val binding: ListItemChangeApprovalBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * Callbacks for a row: the item tap and the four action icons, where onTakeActionClicked also
     * receives whether an approval comment is required.
     */
    interface IOnApprovalInteraction {
        fun onTakeActionClicked(approval: BaseApproval, isCommentRequired: Boolean)
        fun onApprovalItemClicked(approval: BaseApproval)
        fun onDelegateApprovalClicked(approval: BaseApproval)
        fun onRevokeDelegationClicked(approval: BaseApproval)
        fun onNeedMoreInfoClicked(approval: BaseApproval)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getItem(position) ?: return
        val approval = data.approval

        // 1. Tooltips
        ViewCompat.setTooltipText(
            holder.binding.ivTakeAction,
            holder.binding.root.context.getString(R.string.sdp_onpremise_approve_take_action)
        )
        ViewCompat.setTooltipText(
            holder.binding.ivNeedMoreInfo,
            holder.binding.root.context.getString(R.string.sdp_onpremise_sr_more_info)
        )
        ViewCompat.setTooltipText(
            holder.binding.ivDelegateApproval,
            holder.binding.root.context.getString(R.string.sdp_onpremise_delegate_action)
        )
        ViewCompat.setTooltipText(
            holder.binding.ivRevokeDelegation,
            holder.binding.root.context.getString(R.string.sdp_onpremise_revoke_delegate_action)
        )

        val context = holder.binding.root.context
        val unknownStr = context.getString(R.string.unknown)

        // 2. Bind UI
        val photoUrl = formatPhotoUrl(approval.approver.photoUrl)
        SdpImageLoader.loadImage(photoUrl, holder.binding.ivApprovalProfilePhoto, placeHolder = R.drawable.sdp_ic_action_person)

        // When the approver name contains "$", the xpath display name is shown instead, falling
        // back to the approver name if xpath or its display name is null.
        val name = if (approval.approver.name.contains("$")) {
            approval.xpath?.displayName ?: approval.approver.name
        } else approval.approver.name

        holder.binding.tvName.text = name

        // Both branches set the text appearance as well as the text, so a recycled row that showed
        // the no-email caption style returns to the body style for an approver who has an email.
        if (approval.approver.emailId == null) {
            holder.binding.tvEmail.text = context.getString(R.string.no_email)
            holder.binding.tvEmail.setTextAppearance(context, R.style.TextAppearance_MyApp_Caption2)
        } else {
            holder.binding.tvEmail.text = approval.approver.emailId
            holder.binding.tvEmail.setTextAppearance(context, R.style.TextAppearance_MyApp_Body2)
        }

        // Matched on the exact status name string; pending states show the sent date and decided
        // states show the action date, each with "-" when the date is missing. Example: "Approved"
        // with actionTakenOn null formats the approved-on template with "-".
        when (approval.status.name) {
            "Pending Approval" -> {
                holder.binding.tvStatus.text = context.getString(R.string.sdp_pending_approval)
                holder.binding.tvStatus.setTextColor(context.getColor(R.color.color_orange))
                holder.binding.tvDateStatus.visibility = View.VISIBLE
                holder.binding.tvDateStatus.text = String.format(
                    context.getString(R.string.sdp_on_sent_date), approval.sentOn?.displayValue ?: "-"
                )
            }

            "Approved" -> {
                holder.binding.tvStatus.text = context.getString(R.string.approved_text)
                holder.binding.tvStatus.setTextColor(context.getColor(R.color.green))
                holder.binding.tvDateStatus.visibility = View.VISIBLE
                holder.binding.tvDateStatus.text = String.format(
                    context.getString(R.string.sdp_approved_on_template), approval.actionTakenOn?.displayValue.orDefault("-")
                )
            }

            "Denied" -> {
                holder.binding.tvStatus.text = context.getString(R.string.sdp_disapprove_text)
                holder.binding.tvStatus.setTextColor(context.getColor(R.color.color_E01616))
                holder.binding.tvDateStatus.visibility = View.VISIBLE
                holder.binding.tvDateStatus.text = String.format(
                    context.getString(R.string.sdp_denied_on_date), approval.actionTakenOn?.displayValue ?: "-"
                )
            }

            "Pending Clarification" -> {
                holder.binding.tvStatus.text = context.getString(R.string.sdp_approval_pending_clarification_text)
                holder.binding.tvStatus.setTextColor(context.getColor(R.color.color_orange))
                holder.binding.tvDateStatus.visibility = View.VISIBLE
                holder.binding.tvDateStatus.text = String.format(
                    context.getString(R.string.sdp_on_sent_date), approval.sentOn?.displayValue ?: "-"
                )
            }

            else -> {
                // Any other status hides the date line; "To Be Sent" gets a localized label, and
                // other names are shown as received, passed through orDefault with the unknown
                // text, in the theme's primary text color.
                holder.binding.tvStatus.text =
                    if (approval.status.name == "To Be Sent") context.getString(R.string.sdp_approval_status_to_be_sent) else approval.status.name.orDefault(unknownStr)
                holder.binding.tvStatus.setTextColor(
                    context.resolveColorAttr(android.R.attr.textColorPrimary)
                )
                holder.binding.tvDateStatus.visibility = View.GONE
            }
        }

        // 3. Delegation Display Logic
        if (approval.originalApprover != null) {
            val currentUserId = PermissionHandler.getTechnicianOrRequesterInfo()?.technicianid?.toString()
            val isDelegatedToMe = approval.originalApprover?.id == currentUserId

            holder.binding.tvDelegation.visibility = View.VISIBLE

            // On a match the row names the current approver beside the delegation_to icon;
            // otherwise it names the original approver beside the delegation_from icon, each with
            // its own spoken label.
            if (isDelegatedToMe) {
                val label = holder.binding.root.context.getString(R.string.sdp_delegated_approval_for_me, approval.approver.name)
                holder.binding.tvDelegation.contentDescription = label
                holder.binding.tvDelegation.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.sdp_ic_delegation_to, 0, 0, 0
                )
                holder.binding.tvDelegation.text = approval.approver.name
            } else {
                val label = holder.binding.root.context.getString(R.string.sdp_delegated_approval, approval.originalApprover?.name)
                holder.binding.tvDelegation.contentDescription = label
                holder.binding.tvDelegation.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.sdp_ic_delegation_from, 0, 0, 0
                )
                holder.binding.tvDelegation.text = approval.originalApprover?.name
            }
        } else {
            // Cleared explicitly so a recycled row from a delegated approval does not keep its
            // label or description.
            holder.binding.tvDelegation.visibility = View.GONE
            holder.binding.tvDelegation.contentDescription = null
        }

        // 4. Action visibility
        holder.binding.ivTakeAction.visibility =
            if (data.showTakeAction) View.VISIBLE else View.GONE
        holder.binding.ivNeedMoreInfo.visibility =
            if (data.showNeedInfo) View.VISIBLE else View.GONE
        holder.binding.ivDelegateApproval.visibility =
            if (data.showDelegation) View.VISIBLE else View.GONE
        holder.binding.ivRevokeDelegation.visibility =
            if (data.showRevokeDelegation) View.VISIBLE else View.GONE
        holder.binding.tvNoActionRequired.visibility =
            if (data.showNoActionRequired) View.VISIBLE else View.GONE
        // The separator is drawn only between rows, so the last position, itemCount - 1, hides it.
        holder.binding.approvalSeparator.visibility =
            if (position != itemCount - 1) View.VISIBLE else View.GONE

        // 5. UI Padding Logic
        val isFirstItem = position == 0
        val isLastItem = position == itemCount - 1
        val startEndSpacing = holder.binding.root.resources.getDimensionPixelSize(R.dimen.dp_20)
        val verticalSpacing = holder.binding.root.resources.getDimensionPixelSize(R.dimen.dp_12)

        holder.binding.root.setPadding(
            0,
            if (isFirstItem) startEndSpacing else verticalSpacing,
            0,
            if (isLastItem) 0 else startEndSpacing
        )

        // Captured with approval by the take-action listener, so the callback gets the values of
        // the item bound to this holder at bind time.
        val isCommentRequired = data.isApprovalCommentsRequired

        // 6. Click Listeners
        holder.binding.root.setOnClickListener {
            iOnApprovalInteraction.onApprovalItemClicked(approval)
        }
        holder.binding.ivTakeAction.setOnClickListener {
            iOnApprovalInteraction.onTakeActionClicked(approval, isCommentRequired)
        }
        holder.binding.ivDelegateApproval.setOnClickListener {
            iOnApprovalInteraction.onDelegateApprovalClicked(approval)
        }
        holder.binding.ivRevokeDelegation.setOnClickListener {
            iOnApprovalInteraction.onRevokeDelegationClicked(approval)
        }

        holder.binding.ivNeedMoreInfo.setOnClickListener {
            iOnApprovalInteraction.onNeedMoreInfoClicked(approval)
        }

        // Accessibility
        with(context) {
            holder.binding.ivApprovalProfilePhoto.contentDescription =
                getString(R.string.photo_content_description, holder.binding.tvName.text)
            holder.binding.tvName.contentDescription =
                getString(R.string.name_content_description, holder.binding.tvName.text)
            holder.binding.tvEmail.contentDescription =
                getString(R.string.email_content_description, holder.binding.tvEmail.text)
            holder.binding.tvStatus.contentDescription =
                getString(R.string.approval_status_text, holder.binding.tvStatus.text)
        }
    }

    /**
     * Inflated with attachToParent false because RecyclerView adds the row view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ListItemChangeApprovalBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }
}

/**
 * Rows are the same item when their approval ids match; contents compare the whole ApprovalUiData
 * with equals, so a change in any show flag or in the approval rebinds the row.
 */
private val diffCallback = object : DiffUtil.ItemCallback<ApprovalUiData>() {
    override fun areItemsTheSame(
        oldItem: ApprovalUiData,
        newItem: ApprovalUiData
    ): Boolean {
        return oldItem.approval.id == newItem.approval.id
    }

    override fun areContentsTheSame(
        oldItem: ApprovalUiData,
        newItem: ApprovalUiData
    ): Boolean {
        return oldItem == newItem
    }
}
