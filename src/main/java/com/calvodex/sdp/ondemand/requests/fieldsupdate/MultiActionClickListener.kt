/*
 * A single View.OnClickListener serves clicks for many screens. The integer kind, fixed at
 * construction, picks a branch in onClick. target is then cast to the screen, adapter, holder or
 * interface that owns the click, and payload to the clicked item, binding or value. Both casts are
 * fixed per branch, so pairing a kind with the wrong types throws ClassCastException only when the
 * view is tapped. Each branch then calls the host's view model or listener, shows or dismisses UI,
 * or starts an activity. No state is kept beyond the three constructor values.
 */
package com.calvodex.sdp.ondemand.requests.fieldsupdate

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import com.calvodex.sdp.ondemand.AttachmentUploadResponse
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.approval.adapter.ApproverSelectAdapter
import com.calvodex.sdp.ondemand.approval.model.DelegateApproverListResponse
import com.calvodex.sdp.ondemand.asset.fentetro.adapter.AuditAssetListAdapter
import com.calvodex.sdp.ondemand.asset.fentetro.adapter.AuditAttachmentsAdapter
import com.calvodex.sdp.ondemand.asset.fentetro.adapter.ISiteClickListener
import com.calvodex.sdp.ondemand.asset.fentetro.adapter.TechnicianFenteTroListAdapter
import com.calvodex.sdp.ondemand.asset.fentetro.model.FenteTroConfiguredSitesResponse
import com.calvodex.sdp.ondemand.asset.fentetro.model.TechnicianAssetAuditsResponse
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.dashboard.portalsearch.GlobalSearchUiModel
import com.calvodex.sdp.ondemand.dashboard.portalsearch.adapter.GlobalSearchAdapter
import com.calvodex.sdp.ondemand.dashboard.portalsearch.adapter.PortalsListAdapter
import com.calvodex.sdp.ondemand.dashboard.requestsummary.RequestSummaryAdapter
import com.calvodex.sdp.ondemand.dashboard.requestsummary.TotalCountForFiltersResponse
import com.calvodex.sdp.ondemand.databinding.ActivityRequestReplyForwardBinding
import com.calvodex.sdp.ondemand.databinding.FragmentSolutionBinding
import com.calvodex.sdp.ondemand.portals.model.PortalsListResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.requests.listing.RequestListAdapter
import com.calvodex.sdp.ondemand.requests.listing.RequestSortByAdapter
import com.calvodex.sdp.ondemand.requests.listing.RequestTypeBottomSheetFragment
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.requests.replyforward.model.RequestAction
import com.calvodex.sdp.ondemand.requests.replyforward.view.RequestReplyForwardActivity
import com.calvodex.sdp.ondemand.requests.worklog.view.DateTimePickerDialog
import com.calvodex.sdp.ondemand.solution.model.SolutionListResponse
import com.calvodex.sdp.ondemand.solution.view.SolutionDetailsActivity
import com.calvodex.sdp.ondemand.solution.view.SolutionFragment
import com.calvodex.sdp.ondemand.solution.view.SolutionListAdapter
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.picklistview.SdpPickListAdapter
import com.fensaza.views.MemDateTimePicker
import com.fensaza.views.databinding.MemLayoutDateTimePickerBinding
import com.zoho.apptics.feedback.data.IZAFeedbackAttachment
import com.zoho.apptics.feedback.ui.IZAFeedbackActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * kind 0 to 21 selects a named branch, and any other value, negatives included, falls to the
 * request-summary filter branch at the end.
 */
class MultiActionClickListener(
    val kind: Int,
    val target: Any?,
    val payload: Any?,
) : View.OnClickListener {

    /**
     * The clicked view v is never read; every branch works only from kind, target and payload.
     */
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val host = target as RequestListQuickModifyBottomsheet
                val item = payload as RequestListResponse.Request.Status
                // With updateStatusImmediate the status id goes straight to the view model's
                // updateField; otherwise the sheet is dismissed without a call. item.id and
                // item.name must be non-null, since !! throws NullPointerException.
                if (host.updateStatusImmediate) {
                    host.viewModel.updateField(host.requestId, "status", item.id!!, host.isOnlineData)
                } else {
                    SDPObject(item.id!!, item.name!!)
                    host.dismiss()
                }
            }
            // Technician and priority use the same updateField path as status, differing only in
            // the field key string and always updating immediately.
            1 -> {
                val host = target as RequestListQuickModifyBottomsheet
                val item = payload as RequestListResponse.Request.Technician
                host.viewModel.updateField(host.requestId, "technician", item.id!!, host.isOnlineData)
            }
            2 -> {
                val host = target as RequestListQuickModifyBottomsheet
                val item = payload as RequestListResponse.Request.Priority
                host.viewModel.updateField(host.requestId, "priority", item.id!!, host.isOnlineData)
            }
            3 -> {
                // The chosen status is handed unchanged to the OnStatusChooser implementation.
                val host = target as OnStatusChooser
                host.onStatusChosen(payload as RequestListResponse.Request.Status)
            }
            4 -> {
                val host = target as RequestListResponse.Request
                val status = host.status
                // A request without a status throws before the holder is even cast, so no chooser
                // sheet appears.
                if (status == null) {
                    throw IllegalArgumentException("Request Status cannot be null.")
                }

                val holder = payload as RequestListAdapter.RequestViewHolder
                val fragment = holder.fragment
                // When the holder has no fragment the click does nothing. Otherwise the sheet is
                // shown in that fragment's child fragment manager, and a missing display key
                // becomes an empty string.
                if (fragment != null) {
                    StatusChooserBottomSheetDialogFragment.newInstance(
                        host.id,
                        host.displayKey?.displayValue.orEmpty(),
                        host.isServiceRequest,
                        SDPObject(status.id!!, status.name!!),
                        StatusChooserType.DEFAULT,
                        false,
                        true
                    ).show(fragment.childFragmentManager, null)
                }
            }
            5 -> {
                val host = target as RequestSortByAdapter
                // Replacing the single selected string and redrawing every row clears the mark on
                // the previously selected option.
                host.selectedSortBy = payload as String
                host.notifyDataSetChanged()
            }
            6 -> {
                val host = target as RequestTypeBottomSheetFragment
                // The sheet is dismissed first; a null requestFragment means the new request type
                // is dropped without notice.
                host.dismiss()
                val requestType = payload as String
                val requestFragment = host.requestFragment
                requestFragment?.onModuleChanged(requestType)
            }
            7 -> {
                val host = target as RequestReplyForwardActivity
                val binding = payload as ActivityRequestReplyForwardBinding
                // Validation runs only for technician users or when the subject is blank. For
                // example, a non-technician with a non-blank subject skips every check and posts
                // directly.
                if (PermissionHandler.isTechnicianUser() ||
                    host.viewModel.subject.isNotBlank().not()
                ) {
                    if (host.requestAction == RequestAction.FORWARD || host.requestAction == RequestAction.RESEND) {
                        // Forward and resend also need a recipient
                        val isReplyFieldEmpty = host.binding.etActionTo.chipEmailList.isEmpty()

                        if (isReplyFieldEmpty || host.viewModel.subject.isNotBlank().not()) {
                            host.showSnackBar(
                                binding.root,
                                host.getString(R.string.subject_is_required)
                            )
                            // Returning here skips both the status input assignment and the post
                            // below.
                            return
                        }
                    } else if (host.viewModel.subject.isNotBlank().not()) {
                        host.showSnackBar(binding.root, host.getString(R.string.subject_is_required))
                        return
                    }
                }

                // The status chosen on the screen travels as the view model's status input data.
                host.viewModel.statusInputData = host.inputData
                // The cc and bcc chip lists come from the payload binding. A null isPublic is sent
                // as false.
                host.viewModel.postNotification(
                    host.requestAction,
                    host.requestId,
                    host.notificationId,
                    binding.etActionTo.chipEmailList,
                    binding.etActionCc.chipEmailList,
                    binding.etActionBcc.chipEmailList,
                    host.notificationId,
                    host.viewModel.isPublic ?: false
                )
            }
            8 -> {
                val host = target as DateTimePickerDialog
                val calendar = payload as Calendar
                // A selection equal to or earlier than minDate, or equal to or later than maxDate,
                // is rejected, so neither bound itself is accepted. Zero in either means no bound
                // on that side.
                if ((host.minDate != 0L && calendar.time.compareTo(Date(host.minDate)) <= 0) ||
                    (host.maxDate != 0L && calendar.time.compareTo(Date(host.maxDate)) >= 0)
                ) {
                    // Example: minDate 1000 ms and a selection at exactly 1000 ms compare as 0, so
                    // the toast is shown and nothing is returned.
                    host.showToast(host.getString(R.string.date_out_of_range))
                } else {
                    // Only a selection strictly inside both set bounds reaches returnDateTime.
                    host.returnDateTime(calendar)
                }
            }
            9 -> {
                val host = target as SolutionFragment
                // The current filter position is reapplied before switching both the host's
                // displayedChild and the flipper to child 1. The search button is disabled while
                // that child is shown, and the keyboard opens on the search view.
                host.setSearchFilter(host.searchFilterPosition)
                host.displayedChild = 1
                val binding = payload as FragmentSolutionBinding
                binding.viewFlipper.displayedChild = 1
                binding.ibSearch.isEnabled = false
                binding.searchView.showKeyboard()
            }
            10 -> {
                val host = target as SolutionListAdapter
                val solutionId = (payload as SolutionListResponse.Solution).id
                val fragment = host.onSolutionClickListener
                // The intent is built from the fragment's context. Its request-id extra carries
                // the view model's globalSearchText, and the subject extra carries requestSubject.
                val intent = Intent(fragment.context, SolutionDetailsActivity::class.java)
                intent.putExtra("solution_id", solutionId)
                intent.putExtra("solution_args_request_id", fragment.viewModel.globalSearchText)
                intent.putExtra("solution_args_request_subject", fragment.requestSubject)
                // When mspCustomerState is set it receives the intent and startActivity is not
                // called; only a null lambda opens the details screen directly.
                fragment.mspCustomerState?.invoke(intent)
                    ?: fragment.startActivity(intent)
            }
            11 -> {
                val host = target as SdpPickListAdapter
                val item = payload as SDPObjectFaFr
                // Tapping the already selected item deselects it. With selectedId "5", tapping id
                // "5" sends null, while tapping id "6" sends that item, together with the
                // adapter's fieldKey.
                val selectedItem = if (host.selectedId != item.id) {
                    item
                } else {
                    null
                }
                host.listener?.onItemSelected(selectedItem, host.fieldKey)
            }
            12 -> {
                val picker = target as MemDateTimePicker
                val binding = payload as MemLayoutDateTimePickerBinding
                // In combined date-and-time mode, the first tap while the date picker is visible
                // only switches to the time tab; the next tap delivers the value.
                if (!picker.onlyClock && !picker.onlyCalendar && binding.datePicker.isVisible) {
                    binding.datePicker.isVisible = false
                    binding.timePicker.isVisible = true
                    picker.selectTimeTab()
                } else {
                    if (picker.changeListener == null) {
                        // do nothing
                    } else {
                        // A null tag is passed to the listener as an empty string.
                        val tag = picker.tag ?: ""
                        val selectedMillis = picker.selectedMillis
                        // Locale.ENGLISH keeps month and day names in the formatted string
                        // independent of the device language.
                        val dateString = SimpleDateFormat(
                            picker.dateFormat,
                            Locale.ENGLISH
                        ).format(picker.selectedMillis)
                        picker.changeListener?.invoke(selectedMillis, tag, dateString)
                    }
                    // The picker is dismissed whether or not a change listener was set.
                    picker.dismiss()
                }
            }
            13 -> {
                val host = target as IZAFeedbackActivity
                val item = payload as IZAFeedbackAttachment
                // The attachment is removed from the view model's list before the header and list
                // views are rebuilt from it.
                host.viewModel.attachments.remove(item)
                host.updateAttachmentViews(host.attachmentHeader, host.attachmentsList)
            }
            14 -> {
                val holder = target as ApproverSelectAdapter.ApproverSelectViewHolder
                val item = payload as DelegateApproverListResponse.Approver
                val bottomSheet = holder.listItemClickListener
                // Both the revoke and delegate confirmations are requested on the same dialog.
                // With a null confirmationDialog neither call runs, and the cache arguments are
                // not evaluated.
                bottomSheet.confirmationDialog?.showRevokeConfirmation(item)
                // When the dialog exists, any null cache throws IllegalArgumentException before
                // the bottom sheet is dismissed.
                bottomSheet.confirmationDialog?.showDelegateConfirmation(
                    item,
                    bottomSheet.viewModel.listType,
                    bottomSheet.viewModel.searchCache ?: throw IllegalArgumentException("Request or Change or Release or Purchase Order Id cannot be null"),
                    bottomSheet.viewModel.tokenCache ?: throw IllegalArgumentException("Approval Level id cannot be null"),
                    bottomSheet.viewModel.portalCache ?: throw IllegalArgumentException("Approval id cannot be null")
                )
                bottomSheet.dismiss()
            }
            15 -> {
                val host = target as AuditAssetListAdapter
                host.interaction?.onAssetClick(payload as AssetDetailResponse.Asset)
            }
            16 -> {
                val host = target as AuditAssetListAdapter
                // The holder's current adapter position is passed, which RecyclerView reports as
                // NO_POSITION (-1) when the holder is not bound.
                host.interaction?.onExpandToggle((payload as AuditAssetListAdapter.PendingAssetViewHolder).getAdapterPosition())
            }
            17 -> {
                val host = target as AuditAttachmentsAdapter.IOnItemRemovalListener
                // Only the file id reaches the removal listener, not the file object.
                host.onItemRemoved((payload as AttachmentUploadResponse.File).fileId)
            }
            18 -> {
                val host = target as ISiteClickListener
                // Only the site's id is forwarded to the click listener.
                host.onSiteClick((payload as FenteTroConfiguredSitesResponse.FenteTroSiteConfiguration).id)
            }
            19 -> {
                val host = target as TechnicianFenteTroListAdapter
                val id = (payload as TechnicianAssetAuditsResponse.TechnicianFenteTro).id
                // Only the audit's id reaches the interaction; interaction is used without a null
                // check here.
                host.interaction.onAuditClick(id)
            }
            20 -> {
                val host = target as GlobalSearchAdapter
                val solutionIdOnClick = (payload as GlobalSearchUiModel.GlobalSearchSolutionItem).solution.id

                val activity = host.onSolutionClickListener

                // The solution is looked up again in the current search results by id. A null list
                // or no match makes the cast to a non-null type throw.
                val clickedSolution = activity.viewModel.searchResultsLiveData.value?.find {
                    it is GlobalSearchUiModel.GlobalSearchSolutionItem && it.solution.id == solutionIdOnClick
                } as GlobalSearchUiModel.GlobalSearchSolutionItem
                // With a pending refresh and a different portal, the details go back to the caller
                // in a result bundle and this screen finishes. Otherwise the details screen opens
                // directly with only the solution id.
                if (activity.viewModel.hasPendingRefresh && activity.viewModel.portalName != clickedSolution.portal.name) {
                    val resultBundle = Bundle()

                    resultBundle.putBoolean("isFromGlobalSearch", true)
                    resultBundle.putString("global_search_portal_name", clickedSolution.portal.name)
                    resultBundle.putString("global_search_module_name", clickedSolution.moduleName)
                    resultBundle.putString("global_search_portal_id", clickedSolution.portal.id)
                    resultBundle.putString("solution_id", solutionIdOnClick)

                    val resultIntent = Intent()
                    // The bundle travels inside the result intent under a single extra key,
                    // holding the portal name, portal id, module name and solution id.
                    resultIntent.putExtra("global_search_clicked_item_details", resultBundle)

                    activity.setResult(RESULT_OK, resultIntent)
                    activity.finish()

                } else {
                    val solutionsIntent = Intent(activity, SolutionDetailsActivity::class.java)
                    solutionsIntent.putExtra("solution_id", solutionIdOnClick)
                    activity.startActivity(solutionsIntent)
                }
            }
            21 -> {
                val host = target as PortalsListAdapter
                val portalId = (payload as PortalsListResponse.Portal).id

                val portalFilterInteraction = host.portalFilterInteraction

                // Both the adapter and the interaction record the new portal id before the
                // selected-portal UI is refreshed.
                host.selectedPortalId = portalId
                portalFilterInteraction.selectedPortalId = portalId
                portalFilterInteraction.updateSelectedPortalUi()

                // For an asset portal, announcement is added to the search modules at most once,
                // and the announcement chip is checked.
                if (portalFilterInteraction.isAssetPortalSelected()) {
                    // make sure the announcement module is part of the search modules
                    if (!portalFilterInteraction.viewModel.searchModules.contains("announcement")) {
                        // A new ArrayList is built and assigned, so the list previously held in
                        // searchModules is not changed in place.
                        portalFilterInteraction.viewModel.searchModules = ArrayList(portalFilterInteraction.viewModel.searchModules).apply {
                            add("announcement")
                        }
                    }
                    portalFilterInteraction.binding.chipGroupFilters.check(portalFilterInteraction.binding.chipAnnouncementFilter.id)
                }
                // update the selected item ui of the Portals
                host.notifyDataSetChanged()
            }
            else -> {
                // Every kind not matched above arrives here, so its payload must be a filter count
                // and its target the summary interface.
                val filter = payload as TotalCountForFiltersResponse.TotalCountForFilter
                (target as RequestSummaryAdapter.IRequestSummaryInterface).onFilterSelected(filter)
            }
        }
    }
}
