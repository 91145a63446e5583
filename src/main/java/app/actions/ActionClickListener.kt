/*
 * Routes clicks from many screens through one View.OnClickListener. Each instance keeps only the
 * target object and action number given to its constructor. onClick casts the target to the class
 * that the action number expects, then calls that class's members. Most branches send a back
 * press. Others check typed input before handing it to a view model, start activities with extras,
 * show bottom sheets, or switch a date picker between calendar and text entry. The file-level
 * Suppress lets Kotlin compile calls to members it would otherwise reject as not visible, such as
 * the picker members used by action 3.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.actions

import android.content.Intent
import android.view.View
import android.webkit.URLUtil
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.textfield.TextInputLayout
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.activities.AddRequestWebViewActivity
import com.calvodex.sdp.ondemand.activities.PrivacyPolicyActivity
import com.calvodex.sdp.ondemand.activities.ShortcutRedirectionActivity
import com.calvodex.sdp.ondemand.announcement.AnnouncementListActivity
import com.calvodex.sdp.ondemand.approval.need_info.view.AddApprovalCommentReplyBottomSheetFragment
import com.calvodex.sdp.ondemand.approval.need_info.view.ApprovalChildRepliesListAdapter
import com.calvodex.sdp.ondemand.asset.adapter.AssetDetailsAdapter
import com.calvodex.sdp.ondemand.attachments.model.AttachmentFrom
import com.calvodex.sdp.ondemand.attachments.view.AttachmentImageViewFragment
import com.calvodex.sdp.ondemand.attachments.view.AttachmentsActivity
import com.calvodex.sdp.ondemand.baseactivity.BottomNavigationDrawerFragment
import com.calvodex.sdp.ondemand.change.detail.stages.ChangeRolesFragment
import com.calvodex.sdp.ondemand.change.history.ChangeHistoryActivity
import com.calvodex.sdp.ondemand.dashboard.NotificationActivity
import com.calvodex.sdp.ondemand.dashboard.announcement.AnnouncementsWidgetFragment
import com.calvodex.sdp.ondemand.dashboard.myassets.MyAssetsFragment
import com.calvodex.sdp.ondemand.dashboard.pendingclarificationsummary.view.PendingClarificationListActivity
import com.calvodex.sdp.ondemand.dashboard.pendingclarificationsummary.view.PendingClarificationSummaryFragment
import com.calvodex.sdp.ondemand.dashboard.selfaudit.SelfAuditsFragment
import com.calvodex.sdp.ondemand.databinding.ListItemChangeBinding
import com.calvodex.sdp.ondemand.errorhandling.views.BulkOperationStatusActivity
import com.calvodex.sdp.ondemand.filters.adapter.ModuleFilterListAdapter
import com.calvodex.sdp.ondemand.login.activity.LoginActivity
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestData
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestResourcesData
import com.calvodex.sdp.ondemand.requests.addrequest.view.MultiSelectBottomSheetFragment
import com.calvodex.sdp.ondemand.requests.addrequest.view.PickListNonPaginationBottomSheet
import com.calvodex.sdp.ondemand.requests.addrequest.view.ResourcesBottomSheetFragment
import com.calvodex.sdp.ondemand.requests.addrequest.view.ServiceApproverBottomSheet
import com.calvodex.sdp.ondemand.requests.checklist.view.ChecklistTemplateDetailsActivity
import com.calvodex.sdp.ondemand.requests.checklist.view.RequestChecklistDetailsActivity
import com.calvodex.sdp.ondemand.requests.history.RequestHistoryActivity
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.requests.properties.view.PropertiesCostDetailsBottomSheet
import com.calvodex.sdp.ondemand.requests.properties.view.RequestPropertiesFragment
import com.calvodex.sdp.ondemand.requests.templates.view.ChooseTemplateActivity
import com.calvodex.sdp.ondemand.utils.toFieldName

/**
 * Shared click listener; [action] selects which handler runs on [target].
 */
class ActionClickListener(val target: Any, val action: Int) : View.OnClickListener {
    /**
     * The action number must match the type of target, or the cast throws ClassCastException on
     * click. Any number without a branch here falls to the last branch and is cast to
     * ChooseTemplateActivity.
     */
    override fun onClick(v: View?) {
        // Actions 14 and 22 to 25 have no branch here. For example, action 14 casts the target to
        // ChooseTemplateActivity.
        when (action) {
            // Back presses go through the dispatcher, so any enabled back callbacks the activity
            // registered run instead of a plain finish.
            0 -> { with(target as BulkOperationStatusActivity) { onBackPressedDispatcher.onBackPressed() } }
            // The adapter only forwards the click to its interaction object.
            1 -> { with(target as ModuleFilterListAdapter) { interaction.onEditFavoritesClick() } }
            2 -> { with(target as RequestHistoryActivity) { onBackPressedDispatcher.onBackPressed() } }
            3 -> {
                // The star projection accepts a picker of any selection type, because this branch
                // only asks whether the selection is complete.
                with(target as MaterialDatePicker<*>) {
                    // These steps run in a fixed order. The confirm button is refreshed first, then
                    // the header toggle is toggled and the input mode flipped, and only then are the
                    // toggle's description and the picker fragment updated with the new state.
                    confirmButton.isEnabled = getDateSelector().isSelectionComplete
                    headerToggleButton.toggle()
                    // inputMode flips between text (1) and calendar (0). Any value other than 1,
                    // including 0, becomes 1.
                    // The field is written through reflection, as Kotlin reads inputMode as the
                    // getter's read-only property.
                    MaterialDatePicker::class.java.getDeclaredField("inputMode").apply { isAccessible = true }
                        .setInt(this, if (inputMode != 1) 1 else 0)
                    updateToggleContentDescription(headerToggleButton)
                    startPickerFragment()
                }
            }
            4 -> { with(target as AddRequestWebViewActivity) { onBackPressedDispatcher.onBackPressed() } }
            5 -> { with(target as PrivacyPolicyActivity) { onBackPressedDispatcher.onBackPressed() } }
            // The portal id is read from the AppDelegate singleton on every click, so it is the
            // portal that is current at click time.
            6 -> { with(target as ShortcutRedirectionActivity) { permissionsViewModel.getPermissions(AppDelegate.getInstance().getCurrentPortalId()) } }
            7 -> {
                with(target as AddApprovalCommentReplyBottomSheetFragment) {
                    // The binding must be non-null when the click arrives, or the !! throws
                    // NullPointerException. The local val shadows the fragment's property for the
                    // rest of the branch.
                    val binding = binding!!
                    // Only the trimmed text is tested, but the untrimmed text is sent below. For
                    // example, "   " shows the required error, while " ok " is posted as " ok ".
                    if (binding.tilNeedMoreInfoComments.editText!!.text.toString().trim().isEmpty()) {
                        binding.tilNeedMoreInfoComments.isErrorEnabled = true
                        binding.tilNeedMoreInfoComments.error = String.format(getString(R.string.comments_required))
                    } else {
                        val comment = binding!!.tilNeedMoreInfoComments.editText!!.text.toString()
                        // A null commentId posts a new comment; any other value sends a reply to
                        // that comment.
                        if (commentId == null) {
                            viewModel.postCommentForNeedInfo(approvalModulePath, moduleId, approvalLevelId, approvalId, infoRequestedFromId, comment)
                        } else {
                            // commentId is read again from the property and asserted non-null,
                            // because the earlier null check does not smart-cast it here.
                            viewModel.replyCommentForNeedInfo(approvalModulePath, moduleId, approvalLevelId, approvalId, infoRequestedFromId, commentId!!, comment)
                        }
                    }
                }
            }
            // The adapter supplies parentCommentId and approvalId, and listInterface decides how
            // the reply dialog is shown.
            8 -> { with(target as ApprovalChildRepliesListAdapter) { listInterface.showReplyDialog(parentCommentId, approvalId) } }
            9 -> {
                with(target as AssetDetailsAdapter) {
                    // If the adapter has no fragment, the click does nothing.
                    fragment?.let { fragment ->
                        val intent = Intent(fragment.requireContext(), AttachmentsActivity::class.java)
                        intent.putExtra("asset_id", fragment.assetId)
                        // The source is passed as an ordinal, so the receiver must map it back by
                        // position in AttachmentFrom.
                        intent.putExtra("attachment_from", AttachmentFrom.ASSET.ordinal)
                        // If asset or productType is null, this extra is null, and the same holds
                        // for links in the two permission extras below.
                        intent.putExtra("product_type_api_plural_name", fragment.viewModel.asset?.productType?.apiPluralName)
                        intent.putExtra("add_attachment_allowed", fragment.viewModel.links?.canAddAttachments)
                        intent.putExtra("delete_attachment_allowed", fragment.viewModel.links?.canDeleteAttachments)
                        // The intent goes through the fragment's activityLauncher rather than
                        // startActivity.
                        fragment.activityLauncher.launch(intent)
                    }
                }
            }
            10 -> { with(target as AttachmentImageViewFragment) { dismiss() } }
            // The drawer is dismissed first. The menu selection is cleared only when a listener is
            // set.
            11 -> { with(target as BottomNavigationDrawerFragment) { dismiss(); navMenuItemSelectedListener?.clearSelection() } }
            // The fragment has no dispatcher of its own, so it uses its host activity's
            // dispatcher.
            12 -> { with(target as ChangeRolesFragment) { requireActivity().onBackPressedDispatcher.onBackPressed() } }
            13 -> { with(target as ChangeHistoryActivity) { onBackPressedDispatcher.onBackPressed() } }
            15 -> { with(target as NotificationActivity) { onBackPressedDispatcher.onBackPressed() } }
            // The list activity is started with no extras and no result handling.
            16 -> { with(target as AnnouncementsWidgetFragment) { startActivity(Intent(requireContext(), AnnouncementListActivity::class.java)) } }
            // When dashboardRef is null, the click has no effect.
            17 -> { with(target as MyAssetsFragment) { dashboardRef?.invoke() } }
            18 -> { with(target as PendingClarificationListActivity) { onBackPressedDispatcher.onBackPressed() } }
            // A count of 0 ignores the click. Any other count, negative included, opens the list.
            19 -> { with(target as PendingClarificationSummaryFragment) { if(viewModel.pendingCount != 0) { activityLauncher.launch(Intent(requireContext(), PendingClarificationListActivity::class.java)) } } }
            // When viewMoreListener is null, the click has no effect.
            20 -> { with(target as SelfAuditsFragment) { viewMoreListener?.invoke() } }
            21 -> {
                with(target as LoginActivity) {
                    // The keyboard is hidden on every click, including clicks that end in an error
                    // snackbar.
                    hideKeyboard(binding.inputLayout)
                    if (binding.inputLayout.editText!!.text.isBlank()) {
                        showSnackBar(binding.parentLay, getString(R.string.org_url_error_msg1))
                    } else if (!URLUtil.isValidUrl(binding.inputLayout.editText!!.text.toString().trim())) {
                        showSnackBar(binding.parentLay, getString(R.string.invalid_url_error_msg))
                    } else {
                        // The trimmed URL is what gets validated, so surrounding spaces never
                        // reach the view model.
                        loginViewModel.validateDomain(binding.inputLayout.editText!!.text.toString().trim())
                    }
                }
            }
            26 -> { with(target as ChecklistTemplateDetailsActivity) { onBackPressedDispatcher.onBackPressed() } }
            27 -> { with(target as RequestChecklistDetailsActivity) { onBackPressedDispatcher.onBackPressed() } }
            // A new sheet is created on each click and shown through the fragment's child manager
            // under this tag.
            28 -> { with(target as RequestPropertiesFragment) { PropertiesCostDetailsBottomSheet().show(childFragmentManager, "BottomsheetPropertiesCostDetails") } }
            else -> { with(target as ChooseTemplateActivity) { onBackPressedDispatcher.onBackPressed() } }
        }
    }
}
