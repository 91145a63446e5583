/*
 * Routes a view click to one of many screen-specific handlers, chosen by an integer action type
 * stored with the listener. Each instance holds a target and a payload as untyped values, and
 * onClick casts both to whatever the matching branch expects before calling into it. The primary
 * constructor takes all three values, while the two secondary constructors fix the action type for
 * announcement and technician clicks. The file-level suppression lets Kotlin compile references to
 * library members that are not exposed to outside code, as the Snackbar branch does with
 * dispatchDismiss.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.listeners

import android.util.Patterns
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.announcement.AnnouncementDetailResponse
import com.calvodex.sdp.ondemand.announcement.AnnouncementsListAdapter
import com.calvodex.sdp.ondemand.approval.view.ApprovalDetailsActivity
import com.calvodex.sdp.ondemand.approval.view.ApprovalLevelsListFragment
import com.calvodex.sdp.ondemand.approval.view.PendingApprovalsFragment
import com.calvodex.sdp.ondemand.approval.view.SubmitForApprovalBottomSheet
import com.calvodex.sdp.ondemand.asset.adapter.RFIDAdapter
import com.calvodex.sdp.ondemand.asset.adapter.ScannedAssetsAdapter
import com.calvodex.sdp.ondemand.asset.fentetro.view.PendingAssetsFragment
import com.calvodex.sdp.ondemand.asset.fentetro.view.SelfAuditsActivity
import com.calvodex.sdp.ondemand.asset.fentetro.view.TechnicianAssetAuditsActivity
import com.calvodex.sdp.ondemand.asset.model.RFIDModel
import com.calvodex.sdp.ondemand.asset.model.ScannedBarcodeModel
import com.calvodex.sdp.ondemand.asset.view.AllAssetsActivity
import com.calvodex.sdp.ondemand.asset.view.AllAssetsProvider
import com.calvodex.sdp.ondemand.asset.view.AssetAcknowledgementFormDialog
import com.calvodex.sdp.ondemand.change.model.ChangeAllowedStagesListResponse
import com.calvodex.sdp.ondemand.databinding.ActivityMyAssetBinding
import com.calvodex.sdp.ondemand.databinding.BottomsheetRequestApprovalBinding
import com.calvodex.sdp.ondemand.databinding.FragmentPendingApprovalBinding
import com.calvodex.sdp.ondemand.databinding.LayoutAllAssetsBinding
import com.calvodex.sdp.ondemand.databinding.LayoutAssetAcknowledgementBinding
import com.calvodex.sdp.ondemand.databinding.LayoutFenteTroListBinding
import com.calvodex.sdp.ondemand.databinding.LayoutAuditedAssetListBinding
import com.calvodex.sdp.ondemand.filters.adapter.EditFavoritesAdapter
import com.calvodex.sdp.ondemand.filters.adapter.ModuleFilterListAdapter
import com.calvodex.sdp.ondemand.filters.model.FilterUiModel
import com.calvodex.sdp.ondemand.purchaseorder.views.PurchaseOrderDisplayDataBottomSheet
import com.calvodex.sdp.ondemand.requests.assigntechnician.adapter.IonTechnicianClicked
import com.calvodex.sdp.ondemand.requests.details.share.RequestShareEntity
import com.calvodex.sdp.ondemand.requests.details.share.view.RequestShareDetailsFragment
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.requests.replyforward.adapter.ReplyTemplateListAdapter
import com.calvodex.sdp.ondemand.requests.replyforward.model.ReplyTemplateResponse
import com.calvodex.sdp.ondemand.requests.templates.adapter.TemplateListAdapter
import com.calvodex.sdp.ondemand.requests.templates.model.RequestTemplateListResponse
import com.calvodex.sdp.ondemand.requests.templates.view.ChooseTemplateActivity
import com.calvodex.sdp.ondemand.requests.templates.view.FragmentReplaceRunnable
import com.calvodex.sdp.ondemand.requests.templates.view.RequestCategoryFragment
import com.calvodex.sdp.ondemand.requests.templates.view.RequestTemplatesFragment
import com.calvodex.sdp.ondemand.task.adapter.SDPTaskCommentModel
import com.calvodex.sdp.ondemand.task.adapter.TaskCommentAdapter
import com.calvodex.sdp.ondemand.task.adapter.TaskListAdapter
import com.calvodex.sdp.ondemand.task.bottomsheet.AddTaskPicklistBottomSheet
import com.calvodex.sdp.ondemand.task.model.TaskDetailsResponse
import com.calvodex.sdp.ondemand.task.model.TaskTemplateDetailsResponse
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.ChipsView
import com.calvodex.sdp.ondemand.utils.hideKeyboard
import com.calvodex.sdp.ondemand.utils.suggestionview.SuggestionTextView

class ClickActionListener : View.OnClickListener {

    /**
     * Chooses the branch in onClick; it should be one of the companion constants, and a value no
     * branch matches makes the click do nothing.
     */
    @JvmField
    val actionType: Int
    /**
     * The target is the object a branch calls into and the payload is its data; both are cast only
     * when the view is clicked, so a wrong type fails with ClassCastException at click time, not
     * at construction.
     */
    @JvmField
    val target: Any?
    @JvmField
    val payload: Any?

    constructor(type: Int, receiver: Any?, payload: Any?) {
        // The values are stored once and never change, so a listener set on a recycled view must
        // be replaced to point at new data.
        this.actionType = type
        target = receiver
        this.payload = payload
    }

    /**
     * Casts the listener to BaseActivity at construction, so a listener that is not a BaseActivity
     * throws here; onClick later casts the same target back to IAnnouncementInterface, so the
     * object must be both.
     */
    constructor(
        item: AnnouncementDetailResponse.Announcement,
        listener: AnnouncementsListAdapter.IAnnouncementInterface
    )
            : this(
        ANNOUNCEMENT_CLICKED,
        listener as BaseActivity,
        item
    )

    /**
     * Casts the listener to DialogFragment, so only a dialog fragment that also implements
     * IonTechnicianClicked can be used; onClick casts the target back to that interface.
     */
    constructor(
        interactionListener: IonTechnicianClicked,
        technician: RequestListResponse.Request.Technician
    )
            : this(
        ASSIGN_TECH_ADAPTER_TECHNICIAN_ITEM_CLICKED,
        interactionListener as DialogFragment,
        technician
    )

    /**
     * The when has no else branch, so an action type without a case returns without touching
     * target or payload.
     */
    override fun onClick(view: View) {
        when (actionType) {
            // Forwards the clicked category header to the adapter's interaction callback, which
            // handles the toggle.
            MODULE_FILTER_LIST_ADAPTER_HEADER_ITEM_CLICKED -> (target as ModuleFilterListAdapter)
                .interaction.onCategoryToggle(payload as FilterUiModel.SDPFilterCategoryItem)

            // Only the favoriteId of the clicked filter item reaches the callback, not the item
            // itself.
            EDIT_FAV_ADAPTER_FAV_ITEM_CLICKED -> (target as EditFavoritesAdapter)
                .interaction.onFavoriteRemoved(
                    (payload as FilterUiModel.SDPFilterItem).favoriteId
                )

            ASSIGN_TECH_ADAPTER_TECHNICIAN_ITEM_CLICKED -> (target as IonTechnicianClicked)
                .onTechnicianClicked((payload as RequestListResponse.Request.Technician))

            // The target is the category fragment, and its host activity must be a
            // ChooseTemplateActivity or the cast throws.
            CHOOSE_TEMPLATE_ACTIVITY_ADAPTER_CATEGORY_CLICKED -> {
                val item = payload as RequestListResponse.Request.ServiceCategory
                val activity =
                    (target as RequestCategoryFragment).activity as ChooseTemplateActivity
                // Builds the templates screen for the clicked category's id and the activity's
                // customerId.
                val fragment =
                    RequestTemplatesFragment.newInstance(item.id, activity.customerId, true)
                // Handler.post queues the fragment replacement to run after this click handler
                // returns, instead of replacing fragments while the click is still being
                // dispatched; handler!! throws if the activity has no handler.
                activity.handler!!.post(
                    FragmentReplaceRunnable(
                        activity, fragment, true
                    )
                )
            }

            // Hands the whole template object to the interaction, which decides what a template
            // pick does.
            CHOOSE_TEMPLATE_ACTIVITY_ADAPTER_TEMPLATE_CLICKED -> {
                val item = (payload as RequestTemplateListResponse.RequestTemplate)
                (target as TemplateListAdapter.ITemplateListInteraction).onTemplateClick(item)
            }

            //region Add Task BottomSheet option listeners
            ADD_TASK_PICKLIST_GROUP_VIEW_HOLDER_CLICKED -> {
                (target as AddTaskPicklistBottomSheet).onGroupSelected(payload as RequestListResponse.Request.Group)
            }

            // Each picklist branch passes the chosen value to the bottom sheet method for that
            // field, so the payload type must match the field: group, technician, priority,
            // status, task type or template.
            ADD_TASK_PICKLIST_OWNER_VIEW_HOLDER_CLICKED -> {
                (target as AddTaskPicklistBottomSheet).onOwnerSelected(payload as RequestListResponse.Request.Technician)
            }

            ADD_TASK_PICKLIST_PRIORITY_VIEW_HOLDER_CLICKED -> {
                (target as AddTaskPicklistBottomSheet).onPrioritySelected(payload as TaskDetailsResponse.Task.Priority)
            }

            ADD_TASK_PICKLIST_STATUS_VIEW_HOLDER_CLICKED -> {
                (target as AddTaskPicklistBottomSheet).onStatusSelected(payload as TaskDetailsResponse.Task.Status)
            }

            ADD_TASK_PICKLIST_TASK_TYPE_VIEW_HOLDER_CLICKED -> {
                (target as AddTaskPicklistBottomSheet).onTaskTypeSelected(payload as TaskDetailsResponse.Task.TaskType)
            }

            ADD_TASK_PICKLIST_TEMPLATE_VIEW_HOLDER_CLICKED -> {
                (target as AddTaskPicklistBottomSheet).onTemplateSelected(payload as TaskTemplateDetailsResponse.Template)
            }
            //endregion

            TASK_COMMENT_DELETE_OPTION_CLICKED -> {
                // The payload is the comment model, but only its comment id is passed on to the
                // adapter's click listener.
                val adapter = target as TaskCommentAdapter
                adapter.clickListener.onCommentClicked((payload as SDPTaskCommentModel).taskComment.id)
            }

            // The chip is removed first, then the chip popup and the suggestion dropdown are
            // closed so neither stays open for a chip that is gone.
            SUGGESTION_TEXTVIEW_CLICKED -> with(target as SuggestionTextView) {
                removeChip(payload as SuggestionTextView.ChipSpan)
                dismissChipPopup()
                dismissDropDown()
            }

            // The caller's own click listener runs first with the clicked view, then the bar is
            // dismissed with DISMISS_EVENT_ACTION so its callbacks see an action dismissal rather
            // than a timeout or swipe.
            SNACKBAR_CLICKED -> with(target as Snackbar) {
                (payload as View.OnClickListener).onClick(view)
                dispatchDismiss(BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_ACTION)
            }

            ANNOUNCEMENT_CLICKED -> (target as AnnouncementsListAdapter.IAnnouncementInterface)
                .onAnnouncementClick(payload as AnnouncementDetailResponse.Announcement)

            APPROVALS_DETAILS_AS_CARRYOUT_DETAILS_CLICKED -> {
                // The target is the list of order values; the sheet opens for any size but one,
                // including an empty list, which gives an empty description. For a list of "A" and
                // "B" the description is "A, B".
                if ((target as ArrayList<*>).size != 1) {
                    val activity = payload as ApprovalDetailsActivity
                    PurchaseOrderDisplayDataBottomSheet().apply {
                        // The sheet reads its title and text from these argument keys, so the keys
                        // must match what PurchaseOrderDisplayDataBottomSheet expects.
                        arguments = bundleOf(
                            "bottom_sheet_title" to activity.getString(R.string.apmsupport_PO_Titles),
                            "bottom_sheet_description" to (target as ArrayList<*>).joinToString(", ")
                        )
                    }.show(activity.supportFragmentManager, "purchaseOrderBottomSheet")
                }
            }

            // The fragment's own displayedChild field and the binding's flipper are both set to
            // the loading index 1, so the two stay in step before the search view is closed.
            APPROVALS_CLICKED -> {
                (target as PendingApprovalsFragment).displayedChild = LOADING
                with(payload as FragmentPendingApprovalBinding) {
                    flipper.displayedChild = LOADING
                    searchView.closeSearch()
                }
            }

            // Same steps as the approvals branch for the pending assets list: record loading on
            // the fragment, show the loading child, close the search.
            HIDE_SEARCH_VIEW_AND_CANCEL_SEARCH_REQUEST -> {
                (target as PendingAssetsFragment).displayedChild = LOADING
                with(payload as LayoutAuditedAssetListBinding) {
                    viewFlipper.displayedChild = LOADING
                    searchView.closeSearch()
                }
            }

            // Same loading-then-close steps, with the state kept on SelfAuditsActivity and its
            // binding.
            SELF_AUDITS_HIDE_SEARCH_VIEW -> {
                (target as SelfAuditsActivity).displayedChild = LOADING
                with(payload as ActivityMyAssetBinding) {
                    viewFlipper.displayedChild = LOADING
                    searchView.closeSearch()
                }
            }

            // Same loading-then-close steps, with the state kept on TechnicianAssetAuditsActivity
            // and its binding.
            TECHNICIAN_AUDITS_HIDE_SEARCH_VIEW -> {
                (target as TechnicianAssetAuditsActivity).displayedChild = LOADING
                with(payload as LayoutFenteTroListBinding) {
                    viewFlipper.displayedChild = LOADING
                    searchView.closeSearch()
                }
            }

            // The binding is used only to give the offline snackbar a root view.
            ALL_ASSETS_ERROR_VIEW_TRY_AGAIN_CLICKED -> {
                val binding = payload as LayoutAllAssetsBinding;
                val activity = target as AllAssetsActivity
                // Invoked only when the network is available. Otherwise a snackbar is shown on
                // the binding's root layout and nothing is retried. The retry reloads the first page.
                val retry = { activity.viewModel.getAllAssets(activity.viewModel.selectedProductType, 1, false) }

                if (activity.isNetworkAvailable()) retry.invoke() else activity.showSnackbar(binding.rootLayout, activity.getString(R.string.apmsupport_check_your_internet_connection))
            }
        }
    }

    /**
     * Action types passed to the constructor; secondary constructors use ANNOUNCEMENT_CLICKED and
     * ASSIGN_TECH_ADAPTER_TECHNICIAN_ITEM_CLICKED on their own.
     */
    companion object {

        /**
         * These values are matched in onClick's when. Each must stay unique; a value without a
         * branch does nothing.
         */
        const val EDIT_FAV_ADAPTER_FAV_ITEM_CLICKED = 0
        const val MODULE_FILTER_LIST_ADAPTER_HEADER_ITEM_CLICKED = 1
        const val ASSIGN_TECH_ADAPTER_TECHNICIAN_ITEM_CLICKED = 2
        /**
         * This value and REPLY_TEMPLATE_LIST_ITEM_CLICKED, TASK_LIST_ITEM_CLICKED, TAB_CLICKED,
         * APPROVALS_BS_SUBMIT_CLICKED, DISCONNECT_RFID, RFID_MODEL_CLICKED and REMOVE_BARCODE have
         * no case in onClick.
         */
        const val SHARE_LIST_ITEM_CLICKED = 3
        const val REPLY_TEMPLATE_LIST_ITEM_CLICKED = 4
        const val CHOOSE_TEMPLATE_ACTIVITY_ADAPTER_CATEGORY_CLICKED = 5
        const val CHOOSE_TEMPLATE_ACTIVITY_ADAPTER_TEMPLATE_CLICKED = 6

        //region Add Task list item actiontype
        const val ADD_TASK_PICKLIST_GROUP_VIEW_HOLDER_CLICKED = 7
        const val ADD_TASK_PICKLIST_OWNER_VIEW_HOLDER_CLICKED = 8
        const val ADD_TASK_PICKLIST_PRIORITY_VIEW_HOLDER_CLICKED = 9
        const val ADD_TASK_PICKLIST_STATUS_VIEW_HOLDER_CLICKED = 10
        const val ADD_TASK_PICKLIST_TASK_TYPE_VIEW_HOLDER_CLICKED = 11
        const val ADD_TASK_PICKLIST_TEMPLATE_VIEW_HOLDER_CLICKED = 12
        //endregion

        const val TASK_COMMENT_DELETE_OPTION_CLICKED = 13
        const val TASK_LIST_ITEM_CLICKED = 14
        const val SUGGESTION_TEXTVIEW_CLICKED = 15
        const val SNACKBAR_CLICKED = 16
        const val ANNOUNCEMENT_CLICKED = 17
        const val APPROVALS_DETAILS_AS_CARRYOUT_DETAILS_CLICKED = 18
        const val TAB_CLICKED = 19
        const val APPROVALS_CLICKED = 20
        const val APPROVALS_BS_SUBMIT_CLICKED = 21
        const val DISCONNECT_RFID = 22
        const val RFID_MODEL_CLICKED = 23
        const val REMOVE_BARCODE = 24
        /**
         * Values 25 to 27 map to the three search-hiding branches, one per audit screen, each
         * expecting its own fragment or activity and binding type.
         */
        const val HIDE_SEARCH_VIEW_AND_CANCEL_SEARCH_REQUEST = 25
        const val SELF_AUDITS_HIDE_SEARCH_VIEW = 26
        const val TECHNICIAN_AUDITS_HIDE_SEARCH_VIEW = 27
        const val ALL_ASSETS_ERROR_VIEW_TRY_AGAIN_CLICKED = 28

        // Index of the loading child in the list view flippers
        private const val LOADING = 1

    }
}
