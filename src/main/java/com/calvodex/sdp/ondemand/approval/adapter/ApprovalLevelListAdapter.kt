/*
 * Shows approval levels as RecyclerView rows, each with a coloured level badge, a localized
 * status, an optional rule line and a nested list of approvals. ListAdapter diffs each submitted
 * list of ApprovalLevelUiData through diffCallback. bindApprovalLevel fills a row, then passes the
 * item's network state to updateApprovalListState, which switches between the loading, list and
 * empty views. The fragment given to the constructor receives row clicks and is also passed to
 * every nested ApprovalListAdapter. onViewRecycled hides the state views and detaches the nested
 * adapter so a reused row starts blank.
 */
package com.calvodex.sdp.ondemand.approval.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.approval.model.ApprovalLevelUiData
import com.calvodex.sdp.ondemand.approval.model.RequestApprovalLevelsListResponse
import com.calvodex.sdp.ondemand.approval.view.ApprovalLevelsListFragment
import com.calvodex.sdp.ondemand.databinding.ListItemChangeApprovalLevelBinding

private val diffCallback = object : DiffUtil.ItemCallback<ApprovalLevelUiData>() {
    override fun areItemsTheSame(
        oldItem: ApprovalLevelUiData,
        newItem: ApprovalLevelUiData
    ): Boolean {
        // The network status counts as part of identity, so a status change such as RUNNING to
        // SUCCESS makes DiffUtil treat the row as removed and reinserted, not changed, and the row
        // is bound again in full.
        return oldItem.approvalLevel.id == newItem.approvalLevel.id &&
                oldItem.approvalListNetworkState?.status == newItem.approvalListNetworkState?.status
    }

    override fun areContentsTheSame(
        oldItem: ApprovalLevelUiData,
        newItem: ApprovalLevelUiData
    ): Boolean {
        // Both checks must pass; a difference in either one makes DiffUtil rebind the row.
        return oldItem == newItem && oldItem.approvalListNetworkState?.status == newItem.approvalListNetworkState?.status
    }
}

/**
 * The fragment is used both as the click target for rows and as the listener handed to each nested
 * ApprovalListAdapter.
 */
class ApprovalLevelListAdapter(
    val onApprovalLevelClickListener: ApprovalLevelsListFragment
) : ListAdapter<ApprovalLevelUiData, ApprovalLevelListAdapter.ViewHolder>(diffCallback) {

    /**
     * Declares no members of its own; it only inherits from
     * ApprovalListAdapter.IOnApprovalInteraction.
     */
    interface OnApprovalLevelClickListener: ApprovalListAdapter.IOnApprovalInteraction

    class ViewHolder(val binding: ListItemChangeApprovalLevelBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ListItemChangeApprovalLevelBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        getItem(position)?.also { bindApprovalLevel(it, holder) }
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Only the first payload is checked. If it is an ApprovalLevelUiData, that object is bound
        // instead of the stored item, so fresh data can reach a row without a new list. Any other
        // payload, or none, falls back to a full bind from getItem.
        val payload = payloads.getOrNull(0)
        if (payload is ApprovalLevelUiData) {
            bindApprovalLevel(payload, holder)
        } else {
            onBindViewHolder(holder, position)
        }
    }

    /**
     * Puts every state view back to GONE and stops the loading animation. A reused row shows
     * nothing until updateApprovalListState picks a view again.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        holder.binding.apply {
            progressView.visibility = View.GONE
            recyclerView.visibility = View.GONE
            loadingState.root.visibility = View.GONE
            emptyState.root.visibility = View.GONE
            // Detaching here keeps the previous level's approvals from showing in the reused row
            // before a new adapter is set.
            recyclerView.adapter = null
            loadingState.animationView.cancelAnimation()
        }
    }

    private fun bindApprovalLevel(approvalLevelUiData: ApprovalLevelUiData, holder: ViewHolder) {
        holder.binding.apply {
            val context = root.context
            val approvalLevel = approvalLevelUiData.approvalLevel

            val defaultStatus = context.getString(R.string.change_none_stage)

            // Status & color
            val statusName = approvalLevel.status?.name
            // A null or unknown status name falls to the blue branch. Background and text use the
            // same colour in every case except this fallback, where they use blue_3 and blue_4.
            val statusBgColor = when (statusName) {
                "Denied" -> context.getColor(R.color.red_1)
                "Pending Approval", "Pending Clarification" -> context.getColor(R.color.orange_1)
                "Approved" -> context.getColor(R.color.green_2)
                else -> context.getColor(R.color.blue_3)
            }
            val statusTextColor = when (statusName) {
                "Denied" -> context.getColor(R.color.red_1)
                "Pending Approval", "Pending Clarification" -> context.getColor(R.color.orange_1)
                "Approved" -> context.getColor(R.color.green_2)
                else -> context.getColor(R.color.blue_4)
            }

            levelBadge.backgroundTintList = ColorStateList.valueOf(statusBgColor)
            statusText.setTextColor(statusTextColor)
            // getStatusLabel returns null only when the status or its name is null. Only in that
            // case is the change_none_stage text shown.
            statusText.text = getStatusLabel(approvalLevel.status, context) ?: defaultStatus

            tvApprovalLevelWorkflowExecution.visibility = if (approvalLevelUiData.approvalLevel.pendingForWorkFlowExecution)
                View.VISIBLE else View.GONE

            val levelNameText: String

            // The badge prefix depends on the runtime type. For example, level 2 reads "S2" for a
            // RequestApprovalLevel and "L2" for any other type. Each branch has its own string
            // resource for the fallback name.
            when (approvalLevel) {
                is RequestApprovalLevelsListResponse.RequestApprovalLevel -> {
                    levelBadge.text = "S${approvalLevel.level}"
                    levelNameText =
                        approvalLevel.name
                            ?: context.getString(
                                R.string.approval_level_header_sdp_name,
                                approvalLevelUiData.approvalLevel.level.toString()
                            )
                    levelName.text = levelNameText
                }

                else -> {
                    levelBadge.text = "L${approvalLevel.level}"
                    levelNameText =
                        approvalLevel.name ?: context.getString(
                            R.string.approval_header_name,
                            approvalLevelUiData.approvalLevel.level.toString()
                        )
                    levelName.text = levelNameText
                }
            }

            // levelNameText is set in both branches, so the accessibility label always matches the
            // name shown.
            levelName.contentDescription = context.getString(R.string.accessibility_read_name, levelNameText)

            // Rule
            val rule = approvalLevel.rule
            val ruleValue = approvalLevel.ruleValue?.value

            // Known rule types map to localized text. An unknown type is shown as its raw string,
            // and a null rule or type yields null.
            val displayRule = when (rule?.type) {
                "anyone_approves" -> context.getString(R.string.onDemand_rule_anyone_approves)
                "everyone_approves" -> context.getString(R.string.onDemand_rule_everyone_approves)
                "first_response_action" -> context.getString(R.string.onDemand_rule_first_response_action)
                "majority_approves" -> context.getString(R.string.onDemand_rule_majority)
                "percentage" -> {
                    val percentageFormat = context.getString(R.string.onDemand_rule_percentage)
                    // Only the percentage rule uses ruleValue; it is filled into the localized
                    // format string.
                    percentageFormat.format(ruleValue)
                }

                else -> rule?.type
            }

            // The rule line is hidden whenever no display text comes out of the mapping above,
            // which happens when the rule or its type is null.
            if (displayRule != null) {
                tvApprovalLevelRule.text = displayRule
                tvApprovalLevelRule.contentDescription =
                    context.getString(R.string.accessibility_read_rule, displayRule)
                tvApprovalLevelRule.visibility = View.VISIBLE
            } else {
                tvApprovalLevelRule.visibility = View.GONE
            }

            // Network state
            loadingState.animationView.post { loadingState.animationView.playAnimation() }
            // Nested scrolling is turned off on the inner list so scroll gestures stay with the
            // outer list.
            ViewCompat.setNestedScrollingEnabled(recyclerView, false)
            // Runs on every bind, so the row's state view always follows the network state of the
            // data just bound.
            updateApprovalListState(approvalLevelUiData, this)

            layout.setOnClickListener {
                // The fragment receives the UI data, the level and this row's binding, so it can
                // act on the row directly.
                onApprovalLevelClickListener.onApprovalLevelClick(approvalLevelUiData, approvalLevel, this)
            }


            // Builds the status announcement from the same label and fallback as the visible
            // status text.
            holder.itemView.apply {
                statusText.contentDescription = context.getString(
                    R.string.accessibility_read_status,
                    getStatusLabel(
                        approvalLevelUiData.approvalLevel.status,
                        context
                    ) ?: context.getString(R.string.change_none_stage)
                )
            }
        }
    }

    internal fun updateApprovalListState(
        approvalLevelUiData: ApprovalLevelUiData,
        binding: ListItemChangeApprovalLevelBinding
    ) {
        binding.apply {
            val networkState = approvalLevelUiData.approvalListNetworkState
            // A null network state, or a status not listed here, changes no views. After a recycle
            // this leaves all state views hidden.
            when (networkState?.status) {
                Status.RUNNING -> {
                    progressView.visibility = View.VISIBLE
                    emptyState.root.visibility = View.GONE
                    loadingState.root.visibility = View.VISIBLE
                    recyclerView.visibility = View.GONE
                }

                Status.SUCCESS -> {
                    progressView.visibility = View.VISIBLE
                    emptyState.root.visibility = View.GONE
                    loadingState.root.visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE
                    // A new nested adapter is built on every SUCCESS bind and given this level's
                    // approval list. It replaces any adapter set before.
                    val approvalAdapter =
                        ApprovalListAdapter(onApprovalLevelClickListener)
                    approvalAdapter.submitList(approvalLevelUiData.approvalList)
                    recyclerView.adapter = approvalAdapter
                }

                // These four statuses share one layout: the empty view shows the icon and message
                // carried by the network state, and the loading and list views are hidden.
                Status.EMPTY, Status.FAILED, Status.NO_NETWORK, Status.LOGOUT ->
                    networkState.let {
                        progressView.visibility = View.VISIBLE
                        emptyState.root.visibility = View.VISIBLE
                        loadingState.root.visibility = View.GONE
                        recyclerView.visibility = View.GONE
                        emptyState.apply {
                            icon.setImageResource(it.imageRes)
                            message.text = it.message
                        }
                    }

                else -> Unit
            }
        }
    }

    private companion object {
        /**
         * Maps the five known status names to localized strings and returns any other name
         * unchanged. For example, "Denied" becomes approval_status_denied and "Closed" stays
         * "Closed".
         */
        fun getStatusLabel(approvalStatus: SDPObject?, context: Context): String? {
            approvalStatus?.name?.let {
                return when (it) {
                    "To Be Sent" -> context.getString(R.string.approval_status_to_be_sent)
                    "Approved" -> context.getString(R.string.approval_status_approved)
                    "Pending Clarification" -> context.getString(R.string.approval_status_pending_clarification)
                    "Pending Approval" -> context.getString(R.string.approval_status_pending_approval)
                    "Denied" -> context.getString(R.string.approval_status_denied)
                    else -> approvalStatus.name
                }
            }

            // Reached only when the status or its name is null, so this always returns null.
            return approvalStatus?.name
        }
    }
}
