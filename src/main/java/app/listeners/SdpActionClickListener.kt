/*
 * Handles taps from many list rows, chips, tooltips and screens in one listener class. The integer
 * actionType is fixed when the listener is built, and each click runs only the branch for that
 * value. Each branch casts the untyped arg1..arg3 to the types it expects. It then does one of
 * four things: calls back into an adapter, fragment or interface; toggles a tooltip whose handle
 * is stored on a view holder; updates a selection; or starts an activity or bottom sheet with
 * extras. Callers must supply arguments that match the branch for their actionType, because
 * nothing is checked until the click happens.
 */
package app.listeners

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.chip.Chip
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.approval.adapter.PendingApprovalListAdapter
import com.calvodex.sdp.ondemand.approval.model.ApprovalDataHolder
import com.calvodex.sdp.ondemand.approval.model.ApprovalListResponse
import com.calvodex.sdp.ondemand.approval.need_info.model.ApprovalParentComment
import com.calvodex.sdp.ondemand.approval.need_info.view.ApprovalCommentsListFragment
import com.calvodex.sdp.ondemand.approval.need_info.view.ApprovalParentCommentsListAdapter
import com.calvodex.sdp.ondemand.approval.view.ApprovalDetailsActivity
import com.calvodex.sdp.ondemand.approval.view.PendingApprovalsFragment
import com.calvodex.sdp.ondemand.asset.adapter.EditAssetFormAdapter
import com.calvodex.sdp.ondemand.asset.model.EditAssetDetail
import com.calvodex.sdp.ondemand.asset.model.UpdateAssetResponse
import com.calvodex.sdp.ondemand.asset.view.AllAssetsActivity
import com.calvodex.sdp.ondemand.asset.view.ScanResultActivity
import com.calvodex.sdp.ondemand.asset.view.SearchAssetsActivity
import com.calvodex.sdp.ondemand.asset.view.UpdateAssetStatusActivity
import com.calvodex.sdp.ondemand.attachments.model.AttachmentListResponse
import com.calvodex.sdp.ondemand.attachments.view.IOnAttachmentsClicked
import com.calvodex.sdp.ondemand.baseactivity.DashboardActivity
import com.calvodex.sdp.ondemand.change.detail.stages.ChangeStageDetailHostFragment
import com.calvodex.sdp.ondemand.change.model.ChangeAllowedStagesListResponse
import com.calvodex.sdp.ondemand.change.statuschange.ChangeStatusFieldOptionsAdapter
import com.calvodex.sdp.ondemand.conversation.adapter.ConversationListAdapter
import com.calvodex.sdp.ondemand.conversation.model.SDPConversationModel
import com.calvodex.sdp.ondemand.dashboard.mypendingtasks.MyPendingTasksActivity
import com.calvodex.sdp.ondemand.databinding.LayoutRequestChecklistDecisionBoxBinding
import com.calvodex.sdp.ondemand.databinding.ListItemAllowedStageBinding
import com.calvodex.sdp.ondemand.databinding.ListItemMultiSelectRoleBinding
import com.calvodex.sdp.ondemand.databinding.ListItemSelectionBinding
import com.calvodex.sdp.ondemand.databinding.ListItemShareUserBinding
import com.calvodex.sdp.ondemand.databinding.ListItemTaskCommentsBinding
import com.calvodex.sdp.ondemand.errorhandling.model.BulkActionStatus
import com.calvodex.sdp.ondemand.errorhandling.views.BulkOperationStatusActivity
import com.calvodex.sdp.ondemand.filters.adapter.ModuleFilterListAdapter
import com.calvodex.sdp.ondemand.filters.model.FilterUiModel
import com.calvodex.sdp.ondemand.multi_select_roles.MultiSelectRolesAdapter
import com.calvodex.sdp.ondemand.requests.addrequest.adapter.ServiceApproverMultiSelectAdapter
import com.calvodex.sdp.ondemand.requests.addrequest.adapter.picklist.IPickListInterface
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.requests.addrequest.view.AddRequestActivity
import com.calvodex.sdp.ondemand.requests.addrequest.view.ResourcesBottomSheetFragment
import com.calvodex.sdp.ondemand.requests.assigntechnician.view.GroupsBottomSheetFragment
import com.calvodex.sdp.ondemand.requests.checklist.SDPChecklistItemAllowedValue
import com.calvodex.sdp.ondemand.requests.checklist.adapter.RequestChecklistChildAdapter
import com.calvodex.sdp.ondemand.requests.checklist.view.TooltipView
import com.calvodex.sdp.ondemand.requests.details.share.RequestShareEntity
import com.calvodex.sdp.ondemand.requests.details.share.adapter.RequestShareSelectionAdapter
import com.calvodex.sdp.ondemand.requests.details.share.view.RequestShareToolTipView
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistDetailsResponse
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.task.adapter.SDPTaskCommentModel
import com.calvodex.sdp.ondemand.task.adapter.TaskCommentAdapter
import com.calvodex.sdp.ondemand.task.bottomsheet.AddTaskPicklistBottomSheet
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment
import com.calvodex.sdp.ondemand.utils.dpToPx
import com.calvodex.sdp.ondemand.utils.suggestionview.SuggestionTextView
import java.util.ArrayList

/**
 * Branches are chosen only by the stored actionType, not by which view was clicked. So one
 * instance always does the same thing, whatever view it is attached to.
 */
class SdpActionClickListener(arg1: Any?, arg2: Any?, arg3: Any?, actionType: Int) :
    View.OnClickListener {

    /**
     * Selects the branch in onClick. Values with no branch of their own (0, 1 and 6 among the
     * constants) fall through to the final else branch.
     */
    val actionType = actionType

    /**
     * Typed Any?, so a wrong argument type is not caught when the listener is built. It raises
     * ClassCastException only when onClick casts it.
     */
    val arg1 = arg1

    val arg2 = arg2

    val arg3 = arg3

    /**
     * Lets multi-select and share rows pass their view holder, entity and binding in a fixed
     * order. For ACTION_SHARE_TECHNICIAN_GROUP_SETTINGS it stores the binding in arg2 and the
     * entity in arg3, which is the order that branch reads them. For every other actionType the
     * entity goes to arg2 and the binding to arg3, which matches the requester and technician
     * branches.
     */
    constructor(
        viewHolder: RecyclerView.ViewHolder,
        entity: RequestShareEntity,
        binding: ViewBinding,
        index: Int,
        actionType: Int
    ) : this(
        viewHolder,
        if (actionType == ACTION_SHARE_TECHNICIAN_GROUP_SETTINGS) binding else entity,
        if (actionType == ACTION_SHARE_TECHNICIAN_GROUP_SETTINGS) entity else binding,
        actionType
    )

    /**
     * Always builds an ACTION_PICKLIST_ITEM_SELECETD listener. The picklist interface is cast to
     * BaseBottomSheetDialogFragment, so the object passed in must be both types or construction
     * throws ClassCastException. onClick casts it back to IPickListInterface.
     */
    constructor(pickListInterface: IPickListInterface, key: String?, value: String?) :
        this(pickListInterface as BaseBottomSheetDialogFragment, key, value, ACTION_PICKLIST_ITEM_SELECETD)

    /*
     * One click listener shared by several screens and list items:
     * actionType picks the behaviour and arg1..arg3 carry its inputs.
     * */
    override fun onClick(view: View?) {
        // Each branch runs its casts in a fixed order, so the first argument of the wrong type
        // stops the click with ClassCastException, after any earlier side effects in that branch.
        when (actionType) {

            // Toggles a share tooltip. The handle stored on the view holder is the only state that
            // tells whether the tooltip is showing.
            ACTION_SHARE_TECHNICIAN_GROUP_SETTINGS -> {
                val shareUserOrUserGroupViewHolder =
                    arg1 as RequestShareSelectionAdapter.ShareUserOrUserGroupViewHolder
                var requestShareToolTipView = shareUserOrUserGroupViewHolder.toolTipView
                // The binding and entity are read only on this path, when a new tooltip is built
                // and anchored to the row's root view.
                if (requestShareToolTipView == null) {
                    val binding = arg2 as ListItemShareUserBinding
                    val context = binding.root.context
                    val rootLayout = binding.root
                    val requestShareEntity = arg3 as RequestShareEntity
                    requestShareToolTipView =
                        RequestShareToolTipView(context, requestShareEntity, rootLayout)
                    requestShareToolTipView.showTooltip()
                    // Storing the handle is what lets the next click on the same row take the
                    // dismiss path instead of opening a second tooltip.
                    shareUserOrUserGroupViewHolder.toolTipView = requestShareToolTipView
                } else {
                    // Dismisses the popup and clears the handle, so a third click creates a fresh
                    // tooltip again.
                    requestShareToolTipView.popupWindow.dismiss()
                    shareUserOrUserGroupViewHolder.toolTipView = null
                }
            }

            // Passes the UDF entry's value together with the string in arg3 to the picklist bottom
            // sheet.
            ACTION_STRING_PICKER_SELECTED -> {
                (arg1 as AddTaskPicklistBottomSheet).onStringFieldSelected(
                    (arg2 as RequestListResponse.Request.UdfData).value, arg3 as String
                )
            }

            ACTION_COMMENT_CLICK_DELETE -> {
                // Falls back to the app's server_error string when the comment's network state has
                // no message. The binding is only used to reach a Context for that lookup.
                val errorMessage = (arg2 as SDPTaskCommentModel).networkState.message
                    ?: (arg3 as ListItemTaskCommentsBinding).root.context.getString(R.string.server_error)
                (arg1 as TaskCommentAdapter).clickListener.onCommentDeleted(errorMessage)
            }

            // Closes chip editing. It clears the active chip, replaces the clicked span with the
            // false flag, restores the cursor, reports the chip's email id, then closes the chip
            // popup and the suggestion dropdown.
            ACTION_CHIP_CLICKED -> {
                val suggestionTextView = arg1 as SuggestionTextView
                suggestionTextView.activeChip = null
                suggestionTextView.replaceChip(arg2 as SuggestionTextView.ChipSpan, false)
                suggestionTextView.isCursorVisible = true
                // With no chip watcher set, the safe call skips the notification and the rest of
                // the steps still run.
                suggestionTextView.mChipWatcher?.onChipSelected((arg3 as SuggestionTextView.ChipDetail).emailId)
                suggestionTextView.dismissChipPopup()
                suggestionTextView.dismissDropDown()
            }

            // Opens the reply dialog through the adapter's list interface, keyed by the parent
            // comment's approval id and the string in arg3.
            ACTION_APPROVAL_REPLY_SELECT -> {
                val approvalParentCommentsListAdapter = arg1 as ApprovalParentCommentsListAdapter
                approvalParentCommentsListAdapter.listInterface.showReplyDialog(
                    (arg2 as ApprovalParentComment).approvalId, arg3 as String
                )
            }

            // Removes one value from a multi-value asset field and keeps the model, the text field
            // and the chip group in step.
            ACTION_ASSET_FORM_MULTI_VALUE_REMOVED -> {
                val editAssetDetail = arg1 as EditAssetDetail
                // Works on a copy, so defaultValue is replaced by a new list rather than changed
                // in place. defaultValue must be a List or the cast throws.
                val tempList = (editAssetDetail.defaultValue as List<*>).toMutableList()
                // The clicked chip's text must equal an element of the list. Otherwise indexOf
                // returns -1 and removeAt(-1) throws IndexOutOfBoundsException.
                tempList.removeAt(
                    tempList.indexOf((view as Chip).text)
                )
                editAssetDetail.defaultValue = tempList
                val viewHolder = arg2 as EditAssetFormAdapter.ViewHolder
                // For example, removing "A" from ["A", "B", "C"] leaves "B, C", because
                // joinToString separates with ", ". Removing the last value shows the
                // no_value_specified string instead of an empty text.
                editAssetDetail.selectedValue = if (tempList.isEmpty()) {
                    viewHolder.itemView.context.getString(R.string.no_value_specified)
                } else {
                    tempList.joinToString()
                }
                viewHolder.editText.setText(editAssetDetail.selectedValue)

                val chip = arg3 as Chip
                // The chip to remove comes from arg3, not from the clicked view, so callers pass
                // the same chip in both places.
                viewHolder.chipGroup.removeView(chip)
            }

            // This branch and the next two are identical except for the starting activity. Each
            // one opens the asset status screen with the server response and the selected assets
            // as extras.
            ACTION_ALL_ASSET_UPDATE_STATUS -> {
                val allAssetsActivity = arg1 as AllAssetsActivity
                val intent: Intent =
                    Intent(allAssetsActivity, UpdateAssetStatusActivity::class.java).apply {
                        // The extra keys "api_response" and "selected_assets" must match exactly
                        // what the status screen reads.
                        putExtra("api_response", arg2 as UpdateAssetResponse)
                        putExtra("selected_assets", arg3 as ArrayList<*>)
                    }
                allAssetsActivity.startActivity(intent)
                // Called right after startActivity: the new screen slides up while the current one
                // gets no exit animation.
                allAssetsActivity.overridePendingTransition(
                    R.anim.activity_enter_slide_up,
                    R.anim.no_transition
                )
            }

            // Same as the all-assets branch, but started from the scan result screen.
            ACTION_SCAN_ASSET_UPDATE_STATUS -> {
                val scanResultActivity = arg1 as ScanResultActivity
                val intent: Intent =
                    Intent(scanResultActivity, UpdateAssetStatusActivity::class.java).apply {
                        putExtra("api_response", arg2 as UpdateAssetResponse)
                        putExtra("selected_assets", arg3 as ArrayList<*>)
                    }
                scanResultActivity.startActivity(intent)
                scanResultActivity.overridePendingTransition(
                    R.anim.activity_enter_slide_up,
                    R.anim.no_transition
                )
            }

            // Same as the all-assets branch, but started from the asset search screen.
            ACTION_SEARCH_ASSET_UPDATE_STATUS -> {
                val searchAssetsActivity = arg1 as SearchAssetsActivity
                val intent: Intent =
                    Intent(searchAssetsActivity, UpdateAssetStatusActivity::class.java).apply {
                        putExtra("api_response", arg2 as UpdateAssetResponse)
                        putExtra("selected_assets", arg3 as ArrayList<*>)
                    }
                searchAssetsActivity.startActivity(intent)
                searchAssetsActivity.overridePendingTransition(
                    R.anim.activity_enter_slide_up,
                    R.anim.no_transition
                )
            }

            // Forwards the attachment's content URL and name, plus the string in arg3, to the
            // download handler.
            ACTION_DOWNLOAD_ATTACHMENT_CLICK -> {
                val attachment = arg2 as AttachmentListResponse.Attachment
                (arg1 as IOnAttachmentsClicked).onDownloadClicked(
                    attachment.contentUrl,
                    attachment.name,
                    arg3 as String
                )
            }

            // Opens the bulk status view for tasks. arg3 must be an ArrayList here, while the
            // request branch below accepts any List.
            ACTION_TASK_BULK_ACTION_ERROR -> {
                val errorListFromServer = arg3 as ArrayList<BulkActionStatus>
                val bulkActionType = arg2 as String
                (arg1 as DashboardActivity).openBulkOperationStatus(
                    "tasks",
                    bulkActionType,
                    errorListFromServer
                )
            }

            // Same as the task branch, but passes the module string "request".
            ACTION_REQUEST_BULK_ACTION_ERROR -> {
                val bulkActionType = arg2 as String
                val errorListFromServer = arg3 as List<BulkActionStatus>
                (arg1 as DashboardActivity).openBulkOperationStatus(
                    "request",
                    bulkActionType,
                    errorListFromServer
                )
            }

            // Makes the tapped stage tab the only selected one, then shows that stage.
            ACTION_STAGE_SELECTED_FROM_TABS -> {
                val stageId = (arg2 as ChangeAllowedStagesListResponse.AllowedStage).id
                val changeStageDetailHostFragment =
                    arg1 as ChangeStageDetailHostFragment

                // Remove selection from other tabs
                val currentStages =
                    changeStageDetailHostFragment.changeDetailViewModel.getAllowedStagesListResponse().allowedStages
                // Skips the tapped stage, so its own tab is set below rather than cleared and set
                // again.
                currentStages.forEach { stage ->
                    if (stage.id == stageId)
                        return@forEach

                    // Finds tabs by the hash code of their stage id, so the tabs must have been
                    // given those ids when created; otherwise findViewById returns null and that
                    // tab is skipped. binding!! throws if the fragment's view is gone.
                    val view = changeStageDetailHostFragment.binding!!.stagesLayout.findViewById<TextView>(stage.id.hashCode())
                    if (view?.isSelected == true) {
                        view.isSelected = false
                    }
                }

                // Set current stage as selected
                (arg3 as ListItemAllowedStageBinding).stageName.isSelected = true

                // Store the selected Stage Id on the Fragment Level & open the stage
                changeStageDetailHostFragment.selectedStageId = arg2.id
                // arg2 is smart-cast to AllowedStage here because of the earlier cast. The
                // selected id is stored before showing the stage, so it is already set when the
                // stage is shown.
                changeStageDetailHostFragment.showStageFragment(arg2, true)
            }

            // Hands the picked option and the string in arg3 to the option selection listener.
            ACTION_CHANGE_OPTION_SELECTED -> {
                (arg1 as ChangeStatusFieldOptionsAdapter.OnOptionSelectionListener).onOptionSelected(
                    (arg2 as SDPObjectFaFr), arg3 as String
                )
            }

            // Starts the bulk operation status screen for tasks directly, instead of going through
            // the dashboard as the error branches above do.
            ACTION_RETRY_ERROR_TASK_BULK_ACTION -> {
                val myPendingTasksActivity = arg1 as MyPendingTasksActivity
                val intent: Intent =
                    Intent(myPendingTasksActivity, BulkOperationStatusActivity::class.java).apply {
                        putExtra(
                            "bulk_operation_module_type",
                            "tasks"
                        )
                        // The method name may be null; it is passed through unchanged.
                        putExtra("bulk_operation_method", arg2 as String?)
                        // Copies the list into a new ArrayList of Parcelable, the type
                        // putParcelableArrayListExtra takes. The element type is not checked by
                        // the cast.
                        putParcelableArrayListExtra(
                            "bulk_action_error_list",
                            ArrayList<Parcelable>(arg3 as ArrayList<out Parcelable>)
                        )
                    }
                myPendingTasksActivity.startActivity(intent)
            }

            // The requester, technician group and technician branches use the same three-way rule.
            // They differ only in the view holder type, the binding and the icon they toggle.
            ACTION_REQUESTER_CLICKED -> {
                val multiSelectRequesterViewHolder =
                    arg1 as MultiSelectRolesAdapter.MultiSelectRequesterViewHolder
                val requesterDetail = arg2 as RequestShareEntity
                val listener = multiSelectRequesterViewHolder.listener
                // Selection is read from the listener, not from the icon. The icon is then set to
                // match what the listener will hold after this click.
                val isSelected = listener.isEntitySelected(requesterDetail.entityId)
                val binding = arg3 as ListItemMultiSelectRoleBinding
                // Order matters. An already selected entity can always be deselected, even at the
                // limit, because that case is tested before the limit. For example, at the limit
                // with the row unselected, the icon stays hidden, the limit message is shown and
                // nothing is toggled.
                when {
                    isSelected -> {
                        binding.checkImage.isVisible = false
                        listener.toggleEntitySelection(requesterDetail)
                    }

                    listener.isSelectionLimitReached() -> {
                        binding.checkImage.isVisible = false
                        listener.showSelectionLimitMessage()
                    }

                    else -> {
                        // Only this path adds a new selection, and it runs only while the listener
                        // reports room left.
                        binding.checkImage.isVisible = true
                        listener.toggleEntitySelection(requesterDetail)
                    }
                }
            }

            // Same rule as the requester branch, using the selection binding's icon image.
            ACTION_TECHNICIAN_GROUP_CLICKED -> {
                val multiSelectTechnicianGroupViewHolder =
                    arg1 as MultiSelectRolesAdapter.MultiSelectTechnicianGroupViewHolder
                val groupDetail = arg2 as RequestShareEntity
                val listener = multiSelectTechnicianGroupViewHolder.listener
                val isSelected = listener.isEntitySelected(groupDetail.entityId)
                val binding = arg3 as ListItemSelectionBinding
                when {
                    isSelected -> {
                        binding.iconImage.isVisible = false
                        listener.toggleEntitySelection(groupDetail)
                    }

                    listener.isSelectionLimitReached() -> {
                        binding.iconImage.isVisible = false
                        listener.showSelectionLimitMessage()
                    }

                    else -> {
                        binding.iconImage.isVisible = true
                        listener.toggleEntitySelection(groupDetail)
                    }
                }
            }

            // Same rule as the requester branch, for technicians.
            ACTION_TECHNICIAN_CLICKED -> {
                val multiSelectTechnicianViewHolder =
                    arg1 as MultiSelectRolesAdapter.MultiSelectTechnicianViewHolder
                val technicianDetail = arg2 as RequestShareEntity
                val listener = multiSelectTechnicianViewHolder.listener
                val isSelected = listener.isEntitySelected(technicianDetail.entityId)
                val binding = arg3 as ListItemMultiSelectRoleBinding
                when {
                    isSelected -> {
                        binding.checkImage.isVisible = false
                        listener.toggleEntitySelection(technicianDetail)
                    }

                    listener.isSelectionLimitReached() -> {
                        binding.checkImage.isVisible = false
                        listener.showSelectionLimitMessage()
                    }

                    else -> {
                        binding.checkImage.isVisible = true
                        listener.toggleEntitySelection(technicianDetail)
                    }
                }
            }

            // Toggles an approver in the adapter's selectedItems set.
            ACTION_SELECT_SDPOBJECT_FAFR -> {
                val ivSelected = (arg1 as ListItemSelectionBinding).iconImage
                // Unlike the branches above, the current state is read from the icon's visibility,
                // so the icon and selectedItems must stay in step for this toggle to stay correct.
                val isItemSelected = (ivSelected.isVisible)
                val multiselectAdapter = arg2 as ServiceApproverMultiSelectAdapter
                val selectedItem = arg3 as SDPObjectFaFr
                if (isItemSelected) {
                    multiselectAdapter.selectedItems.remove(selectedItem)
                } else {
                    multiselectAdapter.selectedItems.add(selectedItem)
                }
                // Flips the icon after the set is updated, so both show the same state at the next
                // click.
                ivSelected.isVisible = (!isItemSelected)
            }

            ACTION_PICKLIST_ITEM_SELECETD -> {
                // Round-trips the cast made by the picklist constructor; the stored fragment must
                // implement IPickListInterface.
                val pickListInterface =
                    (arg1 as BaseBottomSheetDialogFragment) as IPickListInterface
                pickListInterface.onStringPicked(arg2 as String, arg3 as String)
            }

            // Opens the resources bottom sheet for a field, passing the field key and title as
            // arguments.
            ACTION_RSW_FIELD_SELECT -> {
                val addRequestActivity = arg1 as AddRequestActivity
                // Clears any focused input in the add request screen before the sheet opens; does
                // nothing when nothing has focus.
                addRequestActivity.currentFocus?.clearFocus()

                val resourcesBottomSheetFragment = ResourcesBottomSheetFragment()
                val bundle: Bundle = Bundle().apply {
                    // The argument keys "filed_to_be_updated" and "title" must match, exactly as
                    // written, the keys the sheet reads.
                    putString(
                        "filed_to_be_updated", (arg2 as String)
                    )
                    putString(
                        "title", (arg3 as String)
                    )
                }
                resourcesBottomSheetFragment.arguments = bundle
                // Shown with the activity's fragment manager under the tag "resource_bottomsheet".
                resourcesBottomSheetFragment.show(
                    addRequestActivity.supportFragmentManager, "resource_bottomsheet"
                )
            }

            // Same show-or-dismiss toggle as the share tooltip, with the handle kept on the
            // decision box view holder.
            ACTION_TOOLTIP_CLICKED -> {
                val radioButtonViewHolder =
                    arg1 as RequestChecklistChildAdapter.DecisionBoxViewHolder
                var tooltipView = radioButtonViewHolder.tooltip
                // If no tooltip exists, create and show the tooltip
                if (tooltipView == null) {
                    val binding = arg2 as LayoutRequestChecklistDecisionBoxBinding
                    val context = binding.ibUpdatedBy.context

                    val checklistItemDetails =
                        arg3 as RequestChecklistDetailsResponse.Checklist.ChecklistItems

                    // Both the update time and the updater's name must be present, or the non-null
                    // assertions throw NullPointerException before any tooltip appears.
                    val updateTime = checklistItemDetails.updatedOn!!.displayValue!!
                    val updatedBy = checklistItemDetails.updatedBy!!.name!!
                    tooltipView = TooltipView(
                        context,
                        updateTime,
                        updatedBy,
                        binding.ibUpdatedBy
                    )
                    tooltipView.show()
                    // Storing the handle makes the next click on this row dismiss the tooltip.
                    radioButtonViewHolder.tooltip = tooltipView
                } else {
                    // If tooltip is already shown, dismiss it
                    tooltipView.popupWindow.dismiss()
                    radioButtonViewHolder.tooltip = null
                }
            }

            // Reports the tapped allowed value's name for a checklist item through the view
            // holder's callback.
            ACTION_VALUE_SELECTED -> {
                val radioButtonViewHolder =
                    arg1 as RequestChecklistChildAdapter.RadioButtonViewHolder
                val selectedValue = (arg2 as SDPChecklistItemAllowedValue).name
                val checklistItemDetails =
                    arg3 as RequestChecklistDetailsResponse.Checklist.ChecklistItems
                val checklistId = checklistItemDetails.checklist.id
                val checklistItemId = checklistItemDetails.id
                val fieldType = checklistItemDetails.item.fieldType
                // The picked value goes to the item as a selection; the checklist id is not part of
                // the callback.
                radioButtonViewHolder.callback.onItemValueChanged(
                    selectedValue, checklistItemId, fieldType, true
                )
            }

            // Opens approval details. It builds the data holder from whichever linked record is
            // set on the approval level: request, change, release or purchase order.
            ACTION_APPROVAL_LIST_ITEM_CLICKED -> {
                val approvalViewHolder = arg1 as PendingApprovalListAdapter.ApprovalViewHolder
                val approvalListModel = arg2 as ApprovalListResponse.Approval
                val request = approvalListModel.approvalLevel.request
                val listAdapter = arg3 as PendingApprovalListAdapter
                val binding = approvalViewHolder.binding
                // The adapter's clickListener is used as the fragment. It supplies the Context and
                // the result launcher, so the list can react when details returns.
                val pendingApprovalsFragment = listAdapter.clickListener

                // The record types are checked in a fixed order and only the first non-null one is
                // used. If none is set, the click does nothing.
                if (request != null) {
                    val moduleId = request.id
                    // The five show flags copy the visibility of the row's action icons. So the
                    // details screen offers the same actions the row showed, and a View.INVISIBLE
                    // icon counts as hidden just like View.GONE.
                    val showTakeActionVisibility =
                        binding.ivApprovalTakeAction.visibility == View.VISIBLE
                    val showDelegationVisibility =
                        binding.ivApprovalDelegate.visibility == View.VISIBLE
                    val showRevokeDelegationVisibility =
                        binding.ivApprovalRevokeDelegation.visibility == View.VISIBLE
                    val showRemoveDelegationVisibility =
                        binding.ivRemoveDelegatedApproval.visibility == View.VISIBLE
                    val showNoActionRequiredVisibility =
                        binding.tvApprovalNoActionRequired.visibility == View.VISIBLE
                    val isServiceRequest = request.isServiceRequest

                    // The delegation check and the approver name are computed only when an
                    // original approver exists. Otherwise the flags are false and the name is an
                    // empty string.
                    val hasOriginalApprover = approvalListModel.originalApprover != null
                    val isDelegatedApproval = if (hasOriginalApprover) {
                        PendingApprovalsFragment.isDelegatedApproval(approvalListModel)
                    } else {
                        false
                    }

                    val context = pendingApprovalsFragment.context
                    val intent = Intent(context, ApprovalDetailsActivity::class.java)
                    // For requests, the service request flag comes from the request and the next
                    // flag is always false. The change and release branches set these the other
                    // way round.
                    val approvalDataHolder = ApprovalDataHolder(
                        approvalListModel.id,
                        approvalListModel.approvalLevel.id,
                        moduleId,
                        request.displayKey?.displayValue,
                        "requests",
                        isServiceRequest,
                        false,
                        hasOriginalApprover,
                        isDelegatedApproval,
                        if (hasOriginalApprover) {
                            PendingApprovalsFragment.getApproverName(approvalListModel, isDelegatedApproval)
                        } else {
                            ""
                        },
                        request.subject,
                        approvalListModel.approver.name,
                        approvalListModel.status.name,
                        approvalListModel.sentOn?.displayValue,
                        approvalListModel.createdBy.name,
                        approvalListModel.approvalLevel.isCommentsRequired,
                        approvalListModel.approvalLevel.wfExecutionPending
                    )

                    // The same six extra keys are used in all four branches, so the details screen
                    // reads them the same way whatever the module is.
                    intent.putExtra("request_or_change_approval_details", approvalDataHolder)
                    intent.putExtra("show_take_action", showTakeActionVisibility)
                    intent.putExtra("show_delegation", showDelegationVisibility)
                    intent.putExtra("show_revoke_delegation", showRevokeDelegationVisibility)
                    intent.putExtra("show_remove_delegation", showRemoveDelegationVisibility)
                    intent.putExtra("show_no_action_required", showNoActionRequiredVisibility)

                    // Launched through the fragment's result launcher rather than startActivity,
                    // so a result can come back to the fragment.
                    pendingApprovalsFragment.actionResultLauncher.launch(intent)
                } else if (approvalListModel.approvalLevel.change != null) {
                    // Change approvals pass the module string "changes", always false for the
                    // service flag, and the change's emergency flag, which defaults to false when
                    // null.
                    val moduleId = approvalListModel.approvalLevel.change.id
                    val showTakeActionVisibility =
                        binding.ivApprovalTakeAction.visibility == View.VISIBLE
                    val showDelegationVisibility =
                        binding.ivApprovalDelegate.visibility == View.VISIBLE
                    val showRevokeDelegationVisibility =
                        binding.ivApprovalRevokeDelegation.visibility == View.VISIBLE
                    val showRemoveDelegationVisibility =
                        binding.ivRemoveDelegatedApproval.visibility == View.VISIBLE
                    val showNoActionRequiredVisibility =
                        binding.tvApprovalNoActionRequired.visibility == View.VISIBLE
                    val hasOriginalApprover = approvalListModel.originalApprover != null
                    val isDelegatedApproval = if (hasOriginalApprover) {
                        PendingApprovalsFragment.isDelegatedApproval(approvalListModel)
                    } else {
                        false
                    }
                    val context = pendingApprovalsFragment.context
                    val intent = Intent(context, ApprovalDetailsActivity::class.java)

                    val approvalDataHolder = ApprovalDataHolder(
                        approvalListModel.id,
                        approvalListModel.approvalLevel.id,
                        moduleId,
                        approvalListModel.approvalLevel.change?.displayId,
                        "changes",
                        false,
                        approvalListModel.approvalLevel.change?.emergency ?: false,
                        hasOriginalApprover,
                        isDelegatedApproval,
                        if (hasOriginalApprover) {
                            PendingApprovalsFragment.getApproverName(approvalListModel, isDelegatedApproval)
                        } else {
                            ""
                        },
                        approvalListModel.approvalLevel.change?.title,
                        approvalListModel.approver.name,
                        approvalListModel.status.name,
                        approvalListModel.sentOn?.displayValue,
                        approvalListModel.createdBy.name,
                        approvalListModel.approvalLevel.isCommentsRequired,
                        approvalListModel.approvalLevel.wfExecutionPending
                    )

                    intent.putExtra("request_or_change_approval_details", approvalDataHolder)
                    intent.putExtra("show_take_action", showTakeActionVisibility)
                    intent.putExtra("show_delegation", showDelegationVisibility)
                    intent.putExtra("show_revoke_delegation", showRevokeDelegationVisibility)
                    intent.putExtra("show_remove_delegation", showRemoveDelegationVisibility)
                    intent.putExtra("show_no_action_required", showNoActionRequiredVisibility)

                    pendingApprovalsFragment.actionResultLauncher.launch(intent)
                } else if (approvalListModel.approvalLevel.release != null) {
                    // Release approvals follow the change path with the module string "releases"
                    // and the release's emergency flag.
                    val moduleId = approvalListModel.approvalLevel.release.id
                    val showTakeActionVisibility =
                        binding.ivApprovalTakeAction.visibility == View.VISIBLE
                    val showDelegationVisibility =
                        binding.ivApprovalDelegate.visibility == View.VISIBLE
                    val showRevokeDelegationVisibility =
                        binding.ivApprovalRevokeDelegation.visibility == View.VISIBLE
                    val showRemoveDelegationVisibility =
                        binding.ivRemoveDelegatedApproval.visibility == View.VISIBLE
                    val showNoActionRequiredVisibility =
                        binding.tvApprovalNoActionRequired.visibility == View.VISIBLE
                    val hasOriginalApprover = approvalListModel.originalApprover != null
                    val isDelegatedApproval = if (hasOriginalApprover) {
                        PendingApprovalsFragment.isDelegatedApproval(approvalListModel)
                    } else {
                        false
                    }
                    val context = pendingApprovalsFragment.context
                    val intent = Intent(context, ApprovalDetailsActivity::class.java)
                    val approvalDataHolder = ApprovalDataHolder(
                        approvalListModel.id,
                        approvalListModel.approvalLevel.id,
                        moduleId,
                        approvalListModel.approvalLevel.release?.displayId,
                        "releases",
                        false,
                        approvalListModel.approvalLevel.release?.emergency ?: false,
                        hasOriginalApprover,
                        isDelegatedApproval,
                        if (hasOriginalApprover) {
                            PendingApprovalsFragment.getApproverName(approvalListModel, isDelegatedApproval)
                        } else {
                            ""
                        },
                        approvalListModel.approvalLevel.release?.title,
                        approvalListModel.approver.name,
                        approvalListModel.status.name,
                        approvalListModel.sentOn?.displayValue,
                        approvalListModel.createdBy.name,
                        approvalListModel.approvalLevel.isCommentsRequired,
                        approvalListModel.approvalLevel.wfExecutionPending
                    )

                    intent.putExtra("request_or_change_approval_details", approvalDataHolder)
                    intent.putExtra("show_take_action", showTakeActionVisibility)
                    intent.putExtra("show_delegation", showDelegationVisibility)
                    intent.putExtra("show_revoke_delegation", showRevokeDelegationVisibility)
                    intent.putExtra("show_remove_delegation", showRemoveDelegationVisibility)
                    intent.putExtra("show_no_action_required", showNoActionRequiredVisibility)

                    pendingApprovalsFragment.actionResultLauncher.launch(intent)
                } else if (approvalListModel.approvalLevel.purchaseOrder != null) {
                    // Purchase order approvals pass "purchase_orders", false for both flags, and
                    // the order's name as the subject.
                    val moduleId = approvalListModel.approvalLevel.purchaseOrder.id
                    val showTakeActionVisibility =
                        binding.ivApprovalTakeAction.visibility == View.VISIBLE
                    val showDelegationVisibility =
                        binding.ivApprovalDelegate.visibility == View.VISIBLE
                    val showRevokeDelegationVisibility =
                        binding.ivApprovalRevokeDelegation.visibility == View.VISIBLE
                    val showRemoveDelegationVisibility =
                        binding.ivRemoveDelegatedApproval.visibility == View.VISIBLE
                    val showNoActionRequiredVisibility =
                        binding.tvApprovalNoActionRequired.visibility == View.VISIBLE
                    val hasOriginalApprover = approvalListModel.originalApprover != null
                    val isDelegatedApproval = if (hasOriginalApprover) {
                        PendingApprovalsFragment.isDelegatedApproval(approvalListModel)
                    } else {
                        false
                    }
                    val context = pendingApprovalsFragment.context
                    val intent = Intent(context, ApprovalDetailsActivity::class.java)
                    val approvalDataHolder = ApprovalDataHolder(
                        approvalListModel.id,
                        approvalListModel.approvalLevel.id,
                        moduleId,
                        approvalListModel.approvalLevel.purchaseOrder?.displayId,
                        "purchase_orders",
                        false,
                        false,
                        hasOriginalApprover,
                        isDelegatedApproval,
                        if (hasOriginalApprover) {
                            PendingApprovalsFragment.getApproverName(approvalListModel, isDelegatedApproval)
                        } else {
                            ""
                        },
                        approvalListModel.approvalLevel.purchaseOrder?.name,
                        approvalListModel.approver.name,
                        approvalListModel.status.name,
                        approvalListModel.sentOn?.displayValue,
                        approvalListModel.createdBy.name,
                        approvalListModel.approvalLevel.isCommentsRequired,
                        approvalListModel.approvalLevel.wfExecutionPending
                    )

                    intent.putExtra("request_or_change_approval_details", approvalDataHolder)
                    intent.putExtra("show_take_action", showTakeActionVisibility)
                    intent.putExtra("show_delegation", showDelegationVisibility)
                    intent.putExtra("show_revoke_delegation", showRevokeDelegationVisibility)
                    intent.putExtra("show_remove_delegation", showRemoveDelegationVisibility)
                    intent.putExtra("show_no_action_required", showNoActionRequiredVisibility)

                    pendingApprovalsFragment.actionResultLauncher.launch(intent)
                }
            }

            // Reports a conversation's network message to the conversation click handler, falling
            // back to the server_error string.
            ACTION_VIEW_ALL_CLICKED -> {
                val errorMessage = (arg2 as SDPConversationModel).networkStatus.message
                    ?: (arg3 as ConversationListAdapter.ConversationViewHolder).getString(R.string.server_error)
                (arg1 as ConversationListAdapter.IOnConversationClicked).onLinkClicked(errorMessage)
            }

            else -> {
                // Runs for every actionType not matched above, for example ACTION_ASSIGN_GROUP
                // (1). It always expects a conversation model and a notes view holder, and differs
                // from the branch above only in the view holder type.
                val errorMessage = (arg2 as SDPConversationModel).networkStatus.message
                    ?: (arg3 as ConversationListAdapter.NotesViewHolder).getString(R.string.server_error)
                (arg1 as ConversationListAdapter.IOnConversationClicked).onLinkClicked(errorMessage)
            }
        }
    }

    /**
     * Each constant is a distinct value from 0 to 27. Callers pass one of them as actionType, and
     * onClick compares against the same constants.
     */
    companion object {
        /**
         * Has no branch of its own, so a listener built with this value takes the final else path.
         */
        const val ACTION_CHART_FILTER_LIST_SELECT = 0
        /**
         * Also has no branch of its own and takes the final else path.
         */
        const val ACTION_ASSIGN_GROUP = 1
        const val ACTION_SHARE_TECHNICIAN_GROUP_SETTINGS = 2
        const val ACTION_STRING_PICKER_SELECTED = 3
        const val ACTION_COMMENT_CLICK_DELETE = 4
        const val ACTION_CHIP_CLICKED = 5
        /**
         * Has no branch of its own and takes the final else path.
         */
        const val ACTION_APPROVAL_DELEGATED_USER_SELECT = 6
        const val ACTION_APPROVAL_REPLY_SELECT = 7
        const val ACTION_ASSET_FORM_MULTI_VALUE_REMOVED = 8
        const val ACTION_ALL_ASSET_UPDATE_STATUS = 9
        const val ACTION_SCAN_ASSET_UPDATE_STATUS = 10
        const val ACTION_SEARCH_ASSET_UPDATE_STATUS = 11
        const val ACTION_DOWNLOAD_ATTACHMENT_CLICK = 12
        const val ACTION_TASK_BULK_ACTION_ERROR = 13
        const val ACTION_REQUEST_BULK_ACTION_ERROR = 14
        const val ACTION_STAGE_SELECTED_FROM_TABS = 15
        const val ACTION_CHANGE_OPTION_SELECTED = 16
        const val ACTION_RETRY_ERROR_TASK_BULK_ACTION = 17
        const val ACTION_REQUESTER_CLICKED = 18
        const val ACTION_TECHNICIAN_GROUP_CLICKED = 19
        const val ACTION_TECHNICIAN_CLICKED = 20
        const val ACTION_SELECT_SDPOBJECT_FAFR = 21
        /**
         * The only value the picklist constructor uses; the spelling must match wherever it is
         * referenced.
         */
        const val ACTION_PICKLIST_ITEM_SELECETD = 22
        const val ACTION_RSW_FIELD_SELECT = 23
        const val ACTION_TOOLTIP_CLICKED = 24
        const val ACTION_VALUE_SELECTED = 25
        const val ACTION_APPROVAL_LIST_ITEM_CLICKED = 26
        const val ACTION_VIEW_ALL_CLICKED = 27
    }
}
