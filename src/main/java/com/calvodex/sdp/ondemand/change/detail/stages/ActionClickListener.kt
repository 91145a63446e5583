/*
 * Handles clicks for several unrelated views through one class, choosing the behaviour by an
 * integer kind and reading up to four untyped slots that each branch casts to the objects it
 * needs. The secondary constructors fill the slots for kinds 1, 2 and 3 in a fixed order. Other
 * kinds are built through the primary constructor, and slots of the wrong type fail with a
 * ClassCastException only when the view is clicked. The branches cover down-time rows, the role
 * tree, pick lists, email and approver chips, share tooltips and approval levels. They act only
 * through the adapters, fragments, activities and bindings held in the slots, and keep no state of
 * their own.
 */
package com.calvodex.sdp.ondemand.change.detail.stages

import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.util.Patterns
import android.view.View
import android.widget.EditText
import androidx.core.view.isVisible
import com.calvodex.sdp.ondemand.R
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.textfield.TextInputLayout
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.approval.adapter.ApprovalLevelListAdapter
import com.calvodex.sdp.ondemand.approval.model.ApprovalLevelUiData
import com.calvodex.sdp.ondemand.approval.model.BaseApprovalLevel
import com.calvodex.sdp.ondemand.change.model.ChangeDownTimeUiModel
import com.calvodex.sdp.ondemand.databinding.ListItemChangeApprovalLevelBinding
import com.calvodex.sdp.ondemand.databinding.ListItemChangeDownTimeBinding
import com.calvodex.sdp.ondemand.databinding.ListItemExpandedCollpaseMultiSelectRoleBinding
import com.calvodex.sdp.ondemand.multi_select_roles.ExpandCollapseMultiSelectRolesAdapter
import com.calvodex.sdp.ondemand.multi_select_roles.ShareRoleTreeNode
import com.calvodex.sdp.ondemand.requests.addrequest.adapter.picklist.IPickListInterface
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.requests.addrequest.view.AddRequestActivity
import com.calvodex.sdp.ondemand.requests.details.share.RequestShareEntity
import com.calvodex.sdp.ondemand.requests.details.share.RequestShareEntityType
import com.calvodex.sdp.ondemand.requests.details.share.view.RequestShareFragment
import com.calvodex.sdp.ondemand.requests.details.share.view.RequestShareToolTipView
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment
import kotlin.jvm.internal.Ref

/**
 * The five values are fixed at construction, so a listener set on a row keeps acting on that row's
 * captured objects until a new listener replaces it.
 */
class ActionClickListener : View.OnClickListener {

    /**
     * Selects the branch in onClick: values 0 to 6 have their own branches, and any other value
     * falls into the approval level branch.
     */
    private val kind: Int
    /**
     * The meaning of each slot depends on kind, so a slot holds an adapter for one kind and a node
     * or text field for another.
     */
    private val first: Any?
    private val second: Any?
    private val third: Any?
    private val fourth: Any?

    constructor(
        kind: Int,
        first: Any?,
        second: Any?,
        third: Any?,
        fourth: Any?,
    ) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    /**
     * Kind 1 stores the slots as view holder, adapter, binding, model, which is not the parameter
     * order; onClick casts by slot, not by argument position.
     */
    constructor(
        downTimeInfoBinding: ListItemChangeDownTimeBinding,
        downTimeInfoAdapter: ReleaseStageDownTimeAdapter,
        downTimeInfoViewHolder: ReleaseStageDownTimeAdapter.ViewHolder,
        downTimeInfo: ChangeDownTimeUiModel,
    ) : this(1, downTimeInfoViewHolder, downTimeInfoAdapter, downTimeInfoBinding, downTimeInfo)

    /**
     * Kind 2 stores the slots as node, adapter, binding, view holder.
     */
    constructor(
        currentNode: ShareRoleTreeNode,
        roleShareAdapter: ExpandCollapseMultiSelectRolesAdapter,
        roleShareBinding: ListItemExpandedCollpaseMultiSelectRoleBinding,
        roleShareViewHolder: ExpandCollapseMultiSelectRolesAdapter.MultiSelectViewHolder,
        roleShareIndex: Int,
    ) : this(2, currentNode, roleShareAdapter, roleShareBinding, roleShareViewHolder)

    /**
     * The pick-list listener is cast to BaseBottomSheetDialogFragment here, so a listener that is
     * not such a fragment throws when the listener is built; onClick casts it back to
     * IPickListInterface.
     */
    constructor(
        value: String?,
        currentSdpObject: SDPObjectFaFr,
        pickListListener: IPickListInterface,
        hint: String,
    ) : this(3, value, currentSdpObject, pickListListener as BaseBottomSheetDialogFragment, hint)

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                // A LOGOUT status shows a message instead of opening the down time; a null message
                // falls back to the session expired string, read through the binding's context.
                val networkState = first as NetworkState
                if (networkState.status == Status.LOGOUT) {
                    val message =
                        networkState.message
                            ?: (third as ListItemChangeDownTimeBinding).root.context.getString(R.string.session_expired)
                    (second as ReleaseStageDownTimeAdapter).listener.showMessage(message)
                } else {
                    (second as ReleaseStageDownTimeAdapter).listener.onDownTimeClick(fourth as ChangeDownTimeUiModel)
                }
            }

            1 -> {
                val downTimeInfoBinding = third as ListItemChangeDownTimeBinding
                val downTimeInfoAdapter = second as ReleaseStageDownTimeAdapter
                // Enables CHANGING transitions so that showing or hiding the details panel
                // animates the row height; the row root must already have a LayoutTransition,
                // because getLayoutTransition returns null otherwise.
                downTimeInfoBinding.root.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
                // The expanded state is read from the panel's visibility rather than kept in a
                // field, so the view itself is the source of truth.
                val isExpanded = downTimeInfoBinding.layDetails.isVisible
                if (isExpanded) {
                    // Collapsing hides the panel directly and rotates the arrow from 180 back to 0
                    // degrees over 400 ms.
                    downTimeInfoBinding.layDetails.isVisible = false
                    val animator =
                        ObjectAnimator.ofFloat(
                            downTimeInfoBinding.ivArrowDown,
                            "rotation",
                            180f,
                            0f
                        )
                    animator.duration = 400
                    animator.start()
                } else {
                    // Expanding does not set the panel visible in this branch; it passes the
                    // holder's binding and the model to bindNetworkState, then rotates the arrow
                    // from 0 to 180 degrees.
                    downTimeInfoAdapter.bindNetworkState(
                        (first as ReleaseStageDownTimeAdapter.ViewHolder).binding,
                        fourth as ChangeDownTimeUiModel
                    )
                    val animator =
                        ObjectAnimator.ofFloat(
                            downTimeInfoBinding.ivArrowDown,
                            "rotation",
                            0f,
                            180f
                        )
                    animator.duration = 400
                    animator.start()
                }
            }

            2 -> {
                val currentNode = first as ShareRoleTreeNode
                val roleShareBinding = third as ListItemExpandedCollpaseMultiSelectRoleBinding
                val roleShareViewHolder =
                    fourth as ExpandCollapseMultiSelectRolesAdapter.MultiSelectViewHolder
                // Selection changes go through the view holder's clickListener, while selection
                // queries go through the adapter's listener.
                val rolesListener = roleShareViewHolder.clickListener

                // A node without children is a selectable leaf; a node with children only expands
                // or collapses.
                if (currentNode.children.isEmpty()) {
                    // A leaf whose itemInfo is null ignores the click.
                    currentNode.itemInfo?.run {
                        // The entity's id is xPath, the same key that isEntitySelected is checked
                        // with, so the lookup and the toggle refer to the same entry.
                        val entity =
                            RequestShareEntity(
                                entityId = xPath,
                                entityName = displayName,
                                roleDescription = roleDescription,
                                entityType = RequestShareEntityType.ORG_ROLES,
                                orgRoleCategoryId = orgRoleCategoryId,
                                orgRoleCategoryName = roleCategoryName
                            )

                        val listener =
                            (second as ExpandCollapseMultiSelectRolesAdapter).listener

                        // The selected check comes first, so a chosen role can still be deselected
                        // when the limit is reached; only new picks are blocked. For example, at
                        // the limit, clicking a selected role removes it, while clicking an
                        // unselected role shows the limit message.
                        if (listener.isEntitySelected(xPath)) {
                            roleShareBinding.layDetails.isVisible = false
                            rolesListener.toggleEntitySelection(entity)
                        } else if (listener.isSelectionLimitReached()) {
                            roleShareBinding.layDetails.isVisible = false
                            rolesListener.showSelectionLimitMessage()
                        } else {
                            roleShareBinding.layDetails.isVisible = true
                            rolesListener.toggleEntitySelection(entity)
                        }
                    }
                } else {
                    // This branch sets expanded to false, rotates the icon from 0 to 180 degrees
                    // over 500 ms, and inserts the node's children right after the node in a copy
                    // of the current list.
                    if (currentNode.expanded) {
                        currentNode.expanded = false
                        val animator =
                            ObjectAnimator.ofFloat(
                                roleShareBinding.ivExpandCollapseGroupDropDown,
                                "rotation",
                                0f,
                                180f
                            )
                        animator.duration = 500
                        animator.start()

                        // For a holder at position 3 the children are inserted from index 4; if
                        // the position is NO_POSITION (-1), they are inserted from index 0.
                        val collapseStartIndex = roleShareViewHolder.bindingAdapterPosition
                        // The list is copied because ListAdapter ignores a resubmission of the
                        // same list instance.
                        val currentList =
                            rolesListener.expandCollapseAdapter.currentList.toMutableList()
                                .apply {
                                    addAll(collapseStartIndex + 1, currentNode.children)
                                }

                        rolesListener.expandCollapseAdapter.submitList(currentList)
                    } else {
                        val animator =
                            ObjectAnimator.ofFloat(
                                roleShareBinding.ivExpandCollapseGroupDropDown,
                                "rotation",
                                180f,
                                0f
                            )
                        animator.duration = 500
                        animator.start()

                        // expanded must be set before the list is rebuilt, since the visible
                        // descendants are derived from the tree's expanded flags.
                        currentNode.expanded = true

                        // The whole list is rebuilt from the tree root; if the LiveData holds no
                        // value, null is submitted and the adapter is cleared.
                        val updatedList =
                            (rolesListener.viewModel.roleTreeLiveData.value as ShareRoleTreeNode?)
                                ?.getVisibleDescendants()
                        rolesListener.expandCollapseAdapter.submitList(updatedList)
                    }
                }
            }

            3 -> {
                val pickListFragment = third as BaseBottomSheetDialogFragment
                // Picking the object whose id equals the current value reports null, so choosing
                // the selected item again clears the choice; any other pick reports the object.
                // The hint is passed through in both cases.
                if ((second as SDPObjectFaFr).id == first as String?) {
                    (pickListFragment as IPickListInterface).onSdpObjectPicked(null, fourth as String)
                } else {
                    (pickListFragment as IPickListInterface).onSdpObjectPicked(
                        second,
                        fourth as String
                    )
                }
            }

            4 -> {
                // The text must fully match Android's EMAIL_ADDRESS pattern to reach addEmailChip;
                // otherwise the layout shows an error and this branch leaves the text unchanged.
                val email = (first as EditText).text.toString()
                val activity = second as AddRequestActivity
                val inputLayout = third as TextInputLayout
                if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    activity.addEmailChip(
                        fourth as ChipGroup,
                        inputLayout,
                        email
                    )
                } else {
                    inputLayout.isErrorEnabled = true
                    inputLayout.error = activity.getString(R.string.attachment_upload_failed)
                }
            }

            5 -> {
                val approvers = (first as AddRequestActivity).viewModel.serviceApprover
                // The object is removed from orgRoles first and from users only if orgRoles did
                // not contain it, so an object in both lists loses only its org role entry; the
                // chip view is removed either way.
                if (!approvers.orgRoles.remove(fourth as SDPObjectFaFr)) {
                    approvers.users.remove(fourth)
                }
                (second as ChipGroup).removeView(third as Chip)
            }

            6 -> {
                // The ObjectRef is shared by every listener built with it, so the tooltip state
                // lasts across clicks: a click with no tooltip creates and shows one, and the next
                // click dismisses it and clears the reference.
                val tooltipViewRef = first as Ref.ObjectRef<RequestShareToolTipView?>
                val currentTooltipView = tooltipViewRef.element
                if (currentTooltipView == null) {
                    val fragment = second as RequestShareFragment
                    val tooltipView =
                        RequestShareToolTipView(
                            fragment.requireContext(),
                            third as RequestShareEntity,
                            fourth as View
                        )
                    tooltipView.showTooltip()
                    tooltipViewRef.element = tooltipView
                } else {
                    currentTooltipView.dismissTooltip()
                    tooltipViewRef.element = null
                }
            }

            else -> {
                // A null approvalListNetworkState means the level has no load state yet, so the
                // click asks the listener to load details using its moduleId and the level's id.
                val userLevel = first as ApprovalLevelUiData

                if (userLevel.approvalListNetworkState == null) {
                    val approvalLevelClickListener =
                        (second as ApprovalLevelListAdapter).onApprovalLevelClickListener
                    val levelId = (third as BaseApprovalLevel).id
                    approvalLevelClickListener.loadApprovalLevelDetails(
                        approvalLevelClickListener.moduleId,
                        levelId
                    )
                } else {
                    val binding = fourth as ListItemChangeApprovalLevelBinding
                    // Once a load state exists, the click toggles: a visible progress view hides
                    // all four content views, and otherwise updateApprovalListState redraws the
                    // level from its state.
                    if (binding.progressView.isVisible) {
                        binding.progressView.isVisible = false
                        binding.recyclerView.isVisible = false
                        binding.loadingState.root.isVisible = false
                        binding.emptyState.root.isVisible = false
                    } else {
                        (second as ApprovalLevelListAdapter).updateApprovalListState(
                            userLevel,
                            binding
                        )
                    }
                }
            }
        }
    }
}
