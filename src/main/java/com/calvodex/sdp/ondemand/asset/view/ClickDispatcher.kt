/*
 * Routes a view click to one of many handlers chosen by an integer kind, so one listener class
 * serves asset, change, request, notification, approval and checklist screens. Each instance is
 * built with a kind, a target and an optional payload. onClick casts both to the types its branch
 * expects, then calls a callback, starts an activity, updates a view model or shows a popup. The
 * roles are not fixed: in some branches the target is the data and the payload is the holder or
 * host. A mismatched kind and argument pair fails with ClassCastException only when the view is
 * clicked, not when the listener is built.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.PopupMenu
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.announcement.AnnouncementDetailResponse
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.approval.model.ApprovalFrom
import com.calvodex.sdp.ondemand.approval.view.ApprovalLevelsListActivity
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.asset.model.ScannedBarcodeModel
import com.calvodex.sdp.ondemand.attachments.model.AttachmentListResponse
import com.calvodex.sdp.ondemand.attachments.view.AttachmentImageViewFragment
import com.calvodex.sdp.ondemand.attachments.view.IOnAttachmentsClicked
import com.calvodex.sdp.ondemand.change.detail.ChangeAssociatedRequestsListAdapter
import com.calvodex.sdp.ondemand.change.detail.ChangeDetailFragment
import com.calvodex.sdp.ondemand.change.detail.stages.ChangeStageDetailHostFragment
import com.calvodex.sdp.ondemand.change.detail.stages.ChangeTemplateFieldItemsAdapter
import com.calvodex.sdp.ondemand.change.listing.model.ChangeListResponse
import com.calvodex.sdp.ondemand.change.listing.view.ChangeListAdapter
import com.calvodex.sdp.ondemand.change.model.ChangeTemplateFieldItem
import com.calvodex.sdp.ondemand.conversation.view.ConversationListActivity
import com.calvodex.sdp.ondemand.dashboard.NotificationsListAdapter
import com.calvodex.sdp.ondemand.dashboard.NotificationsListResponse
import com.calvodex.sdp.ondemand.dashboard.announcement.AnnouncementsWidgetsAdapter
import com.calvodex.sdp.ondemand.dashboard.pendingclarificationsummary.model.PendingClarificationSummary
import com.calvodex.sdp.ondemand.dashboard.pendingclarificationsummary.view.PendingClarificationListAdapter
import com.calvodex.sdp.ondemand.databinding.ActivityAcknowledgmentListBinding
import com.calvodex.sdp.ondemand.databinding.FragmentRequestShareBinding
import com.calvodex.sdp.ondemand.msp.CustomersListResponse
import com.calvodex.sdp.ondemand.multi_select_roles.MultiSelectRolesBottomSheet
import com.calvodex.sdp.ondemand.portals.activity.PortalsActivity
import com.calvodex.sdp.ondemand.requests.addrequest.adapter.AddRequestAttachmentsAdapter
import com.calvodex.sdp.ondemand.requests.addrequest.adapter.IOnAssetListInteraction
import com.calvodex.sdp.ondemand.requests.checklist.ChecklistWrapper
import com.calvodex.sdp.ondemand.requests.checklist.adapter.IChecklistInteractionCallback
import com.calvodex.sdp.ondemand.requests.checklist.adapter.RequestChecklistChildAdapter
import com.calvodex.sdp.ondemand.requests.details.RequestDetailActivity
import com.calvodex.sdp.ondemand.requests.details.share.RequestShareEntity
import com.calvodex.sdp.ondemand.requests.details.share.view.RequestShareFragment
import com.calvodex.sdp.ondemand.requests.fieldsupdate.RequestStatusCommentDialog
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistDetailsResponse
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.ZAEvents
import com.calvodex.sdp.ondemand.utils.hideKeyboard
import com.zoho.apptics.analytics.AppticsEvents
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * All three values are read-only, so one instance takes the same branch on every click.
 */
class ClickDispatcher(
    val kind: Int,
    val target: Any,
    val payload: Any?,
) : View.OnClickListener {

    /**
     * Shortcut for kind 2. The listener is cast to BaseActivity here, so a listener of another
     * type throws when the dispatcher is built rather than on click.
     */
    constructor(target: OnAssetClickListener, item: AssetDetailResponse.Asset) : this(2, target as BaseActivity, item)

    /**
     * Shortcut for kind 18. The cast requires the function to be a FunctionReferenceImpl, and any
     * other Function1 throws ClassCastException here.
     */
    constructor(target: Function1<CustomersListResponse.Customer, Unit>, item: CustomersListResponse.Customer) : this(18, target as FunctionReferenceImpl, item)

    /**
     * The clicked view is never read; the outcome depends only on kind, target and payload.
     */
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val activity = target as AssetAcknowledgmentListActivity
                val localBinding = payload as ActivityAcknowledgmentListBinding?
                activity.currentChild = 1
                // The payload binding must be non-null, or the !! throws.
                localBinding!!.viewFlipper.displayedChild = activity.currentChild
                localBinding.layoutLoading.playAnimation()
            }
            1 -> {
                val adapter = target as AssetDashboardAdapter.IDashboardInteraction
                val item = payload as AssetDashboardUiModel
                adapter.onAssetSelected(item)
            }
            2 -> {
                val activity = target as OnAssetClickListener
                val attachment = payload as AssetDetailResponse.Asset
                activity.onAssetClicked(attachment)
            }
            3 -> {
                val fragment = target as AssetRequestFragment
                val request = payload as RequestListResponse.Request
                // The same request_id and is_online_data extras are sent by kinds 9 and 14, so the
                // detail screen is opened the same way from all three places.
                val requestId = request.id
                val context = fragment.context
                val intent = Intent(context, RequestDetailActivity::class.java)
                intent.putExtra("request_id", requestId)
                intent.putExtra("is_online_data", true)
                fragment.startActivity(intent)
            }
            4 -> {
                val barcodeModel = target as ScannedBarcodeModel
                // Here the target is the row model and the payload is the footer holder. A
                // view-more row expands the list, a show-less row collapses it, a plain scanned
                // barcode does nothing, and any other model type throws.
                val isViewAllRows = barcodeModel is ScannedBarcodeModel.ViewMoreOptionModel
                val footerHolder = payload as ScannedAssetsAdapter.FooterViewHolder
                val fragment = footerHolder.interactor
                if (isViewAllRows) {
                    // With no focused view, the safe calls skip both the keyboard hide and the
                    // focus clear.
                    fragment.currentFocus?.hideKeyboard()
                    fragment.currentFocus?.clearFocus()
                    val viewModel = fragment.viewModel
                    // A new list is built, not the view model's own list, so adding the footer row
                    // never changes pendingDetails.
                    val scannedAssets = ArrayList<ScannedBarcodeModel>()
                    scannedAssets.addAll(viewModel.pendingDetails)
                    scannedAssets.add(ScannedBarcodeModel.ShowLessOptionModel)
                    // The expanded list is every pending row followed by a show-less row. For
                    // example, 7 pending rows publish 8 items.
                    viewModel.formDetails.value = scannedAssets
                    fragment.isBarcodeListExpanded = true
                } else if (barcodeModel is ScannedBarcodeModel.ShowLessOptionModel) {
                    fragment.currentFocus?.hideKeyboard()
                    fragment.currentFocus?.clearFocus()
                    val viewModel = fragment.viewModel
                    val scannedAssets = ArrayList<ScannedBarcodeModel>()
                    // Collapsed list keeps only the first four scanned rows
                    scannedAssets.addAll(viewModel.pendingDetails.subList(0, 4))
                    // The subList above needs at least four pending rows, or it throws
                    // IndexOutOfBoundsException. With 7 pending rows, the collapsed list is rows 0
                    // to 3 plus this view-more row, 5 items in all.
                    scannedAssets.add(ScannedBarcodeModel.ViewMoreOptionModel)
                    // The scroll-to-top flag is set only on collapse; expanding does not reset it
                    // here.
                    viewModel.scrollToPosition = true
                    viewModel.formDetails.value = scannedAssets
                    // This flag records which of the two footer rows is currently shown.
                    fragment.isBarcodeListExpanded = false
                } else if (barcodeModel !is ScannedBarcodeModel.ScannedBarcode) {
                    throw NoWhenBranchMatchedException()
                }
            }
            6 -> {
                // The event is tracked before the host check, so it counts even when the host is
                // not a ScanResultActivity and nothing is launched.
                AppticsEvents.trackEvent(ZAEvents.Assets.UsedAddAssetsForUnavailableAssets)
                val fragment = target as ScannedResultFragment
                val barcodeModel = payload as ScannedBarcodeModel.ScannedBarcode
                if (fragment.activity is ScanResultActivity) {
                    val packageContext = fragment.activity as ScanResultActivity
                    // Only the tapped barcode is sent, wrapped in a one-item list because the
                    // extra is a parcelable array list.
                    val selectedScanAssetList = java.util.ArrayList<ScannedBarcodeModel.ScannedBarcode>()
                    selectedScanAssetList.add(barcodeModel)
                    val intent = Intent(packageContext, EditAssetDetailsActivity::class.java)
                    // These extras mark the launch as a quick add, not a scan or an edit. The
                    // result comes back through the activity's editLauncher.
                    intent.putExtra("is_scan_asset", false)
                    intent.putExtra("is_edit_asset", false)
                    intent.putExtra("is_asset_quick_add", true)
                    intent.putParcelableArrayListExtra(
                        "scanned_barcodes",
                        selectedScanAssetList
                    )
                    packageContext.editLauncher.launch(intent)
                }
            }
            7 -> {
                //Open intent to share image
                val intent = Intent(android.content.Intent.ACTION_SEND)
                // The read grant lets the receiving app open the cached file through the content
                // URI.
                intent.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.type = "image/jpeg"
                // Here the target is the bitmap and the payload is the fragment.
                val fragment = payload as AttachmentImageViewFragment
                val context = fragment.requireContext()
                val bitmap = target as Bitmap
                //Saving in cache folder
                try {
                    val cachePath = File(context.cacheDir, "images")
                    cachePath.mkdirs()
                    val stream = FileOutputStream("$cachePath/image.png") // overwrites this image every time
                    // Quality 100 is the highest JPEG quality setting.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                    stream.close()
                } catch (ex: IOException) {
                    ex.printStackTrace()
                    // If the write fails, the method returns and no share sheet appears.
                    return
                }
                // The path is rebuilt to the file just written. getUriForFile throws unless the
                // authority and the cache path match a FileProvider configured for the app.
                val imagePath = File(context.cacheDir, "images")
                val newFile = File(imagePath, "image.png")
                val contentUri = FileProvider.getUriForFile(
                    context,
                    "com.calvodex.sdp.ondemand.fileprovider",
                    newFile
                )
                intent.putExtra(android.content.Intent.EXTRA_STREAM, contentUri)
                fragment.startActivity(Intent.createChooser(intent, "Share Image"))
            }
            8 -> {
                val attachment = target as IOnAttachmentsClicked
                val attachment1 = payload as AttachmentListResponse.Attachment
                val attachmentId = attachment1.id
                // Only the attachment's id reaches the callback, not the attachment object.
                attachment.onAttachmentRemoved(attachmentId)
            }
            9 -> {
                val adapter = target as ChangeAssociatedRequestsListAdapter
                val request = payload as RequestListResponse.Request
                val requestId = request.id
                // The adapter's interaction supplies both the context and the startActivity call.
                // requireContext throws if that fragment is not attached.
                val fragment = adapter.interaction
                val context = fragment.requireContext()
                val intent = Intent(context, RequestDetailActivity::class.java)
                intent.putExtra("request_id", requestId)
                intent.putExtra("is_online_data", true)
                fragment.startActivity(intent)
            }
            10 -> {
                val interactor = (target as ChangeDetailFragment).interactor
                // The safe call means a click does nothing while no interactor is set. Kind 11
                // does the same through the stage host fragment.
                interactor?.onChangeSelected(payload as ChangeListResponse.Change)
            }
            11 -> {
                val interactor = (target as ChangeStageDetailHostFragment).interactor
                interactor?.onChangeSelected(payload as ChangeListResponse.Change)
            }
            12 -> {
                val listener = (target as ChangeTemplateFieldItemsAdapter).listener
                // Only the field key is forwarded. With no listener set, the click is ignored.
                listener?.openAttachments((payload as ChangeTemplateFieldItem).fieldKey)
            }
            13 -> {
                val adapter = target as ChangeListAdapter
                val change = payload as ChangeListResponse.Change
                adapter.onItemClickListener.onItemClick(change)
            }
            14 -> {
                val packageContext = target as ConversationListActivity
                val intent = payload as Intent
                // The request id is copied from the given intent into a new one. If the extra is
                // absent, null is passed on.
                val requestId = intent.getStringExtra("request_id")
                val intent2 = Intent(packageContext, RequestDetailActivity::class.java)
                intent2.putExtra("request_id", requestId)
                intent2.putExtra("is_online_data", true)
                packageContext.startActivity(intent2)
            }
            15 -> {
                val listener = (target as NotificationsListAdapter).onNotificationClicked
                val notification = payload as NotificationsListResponse.Notification
                // The adapter's stored function is invoked with the tapped notification.
                listener.invoke(notification)
            }
            16 -> {
                val announcement = payload as AnnouncementDetailResponse.Announcement
                val interactor = target as AnnouncementsWidgetsAdapter.IAnnouncementInterface
                interactor.onAnnouncementClick(announcement)
            }
            17 -> {
                // Here the target is the summary and the payload is the adapter. A request with no
                // requester id is skipped silently, because the approval screen receives that id.
                val summary = target as PendingClarificationSummary
                val requesterId = summary.request.requester?.id
                if (requesterId != null) {
                    val adapter = payload as PendingClarificationListAdapter
                    val requestId = summary.request.id
                    val displayId = summary.request.displayKey?.displayValue
                    val isServiceRequest = summary.request.isServiceRequest

                    val listener = adapter.listener
                    // The adapter's listener is both the Context for the intent and the owner of
                    // the result launcher, so it must supply both.
                    val intent = Intent(listener, ApprovalLevelsListActivity::class.java)
                    // The enum is sent as its ordinal, so the receiver must map the int back by
                    // the same enum order. Reordering ApprovalFrom changes the value sent.
                    intent.putExtra("approval_from", ApprovalFrom.REQUEST.ordinal)
                    intent.putExtra("is_request_links_required", true)
                    intent.putExtra("is_properties_page_visible", true)
                    intent.putExtra("is_show_approval_comments_tab", true)
                    intent.putExtra("is_close_page_after_clarification", true)
                    // Request links, the properties page, the comments tab and closing after
                    // clarification are on. Approval links and sending for approval are off.
                    intent.putExtra("is_approval_links_required", false)
                    intent.putExtra("module_item_id", requestId)
                    intent.putExtra("module_display_id", displayId)
                    intent.putExtra("requester_id", requesterId)
                    intent.putExtra("is_service_request", isServiceRequest)
                    intent.putExtra("is_send_for_approval_allowed", false)
                    listener.activityResultLauncher.launch(intent)
                }
            }
            18 -> {
                // The cast is unchecked; a function with a different parameter type fails only
                // when invoked with the customer.
                val listener = target as Function1<CustomersListResponse.Customer, Unit>
                listener.invoke(payload as CustomersListResponse.Customer)
            }
            19 -> {
                val message = (payload as NetworkState).message
                // The local name target shadows the class property only inside this branch.
                val target = target as PortalsActivity
                target.showErrorMessage(message, true)
            }
            20 -> {
                val holder = payload as AddRequestAttachmentsAdapter.AddRequestAttachmentsViewHolder
                // The position is read at click time, so it reflects moves made since binding. It
                // is RecyclerView.NO_POSITION (-1) if the holder is no longer bound, and that
                // value is passed on as is.
                val position = holder.absoluteAdapterPosition
                // This is the add-request IOnAttachmentsClicked, a different type from the
                // attachments-view interface used by kind 8.
                val attachment = target as com.calvodex.sdp.ondemand.requests.addrequest.adapter.IOnAttachmentsClicked
                attachment.onAttachmentClicked(position)
            }
            21 -> {
                // Kinds 21 to 23 all go to IOnAssetListInteraction: a search by asset id, a
                // removal by configuration item id, and a click by space id.
                val assetId = (payload as AssetDetailResponse.Asset).id
                val listener = target as IOnAssetListInteraction
                listener.onAssetSearched(assetId)
            }
            22 -> {
                // A null id ends the click without calling the listener. Kind 23 does the same for
                // a space with no id.
                val assetId = (payload as RequestListResponse.Request.ConfigurationItem).id ?: return
                val listener = target as IOnAssetListInteraction
                listener.onAssetRemoved(assetId)
            }
            23 -> {
                val assetId = (payload as RequestListResponse.Request.Space).id ?: return
                val listener = target as IOnAssetListInteraction
                listener.onAssetClicked(assetId)
            }
            24 -> {
                val item = payload as ChecklistWrapper
                val listener = target as IChecklistInteractionCallback
                // The whole checklist wrapper is passed, not an id.
                listener.onChecklistClicked(item)
            }
            // Kinds 25 and 26 are the same popup logic for two view-holder types, both anchored on
            // the holder's deleteButton. Change both together.
            25 -> {
                // Here the target is the view holder and the payload is the checklist item.
                val viewHolder = target as RequestChecklistChildAdapter.DecisionBoxViewHolder
                val binding = viewHolder.binding
                val context = binding.deleteButton.context
                val popup = PopupMenu(context, binding.deleteButton)
                // Only the edit item of the inflated menu gets a listener here.
                popup.menuInflater.inflate(R.menu.menu_list_item, popup.menu)
                val editMenuItem = popup.menu.findItem(R.id.edit)
                val checklistItem = payload as RequestChecklistDetailsResponse.Checklist.ChecklistItems
                val isEnabled = checklistItem.isEnabled
                // The title names the action a tap will take. An enabled item shows the disable
                // label and a disabled item the enable label.
                val text =
                    if (isEnabled) viewHolder.itemView.context.getString(R.string.disable_label) else viewHolder.itemView.context.getString(
                        R.string.enable_label
                    )
                editMenuItem.title = text
                // The listener flips isEnabled on the payload object itself and retitles the item
                // to the new opposite action. For example, an enabled item becomes disabled and
                // its title changes to the enable label.
                editMenuItem.setOnMenuItemClickListener { menuItem ->
                    when (menuItem.itemId) {
                        R.id.edit -> {
                            val enabled = checklistItem.isEnabled
                            if (enabled) {
                                checklistItem.isEnabled = false
                                menuItem.title =
                                    viewHolder.itemView.context.getString(R.string.enable_label)
                            } else {
                                menuItem.title =
                                    viewHolder.itemView.context.getString(R.string.disable_label)
                                checklistItem.isEnabled = true
                            }
                            true
                        }
                        else -> {
                            false
                        }
                    }
                }
                popup.show()
                // Unit makes the branch value explicit; the result of the when is not used.
                Unit
            }
            26 -> {
                val viewHolder = target as RequestChecklistChildAdapter.SingleLineViewHolder
                val binding = viewHolder.binding
                val context = binding.deleteButton.context
                val popup = PopupMenu(context, binding.deleteButton)
                popup.menuInflater.inflate(R.menu.menu_list_item, popup.menu)
                val editMenuItem = popup.menu.findItem(R.id.edit)
                val checklistItem = payload as RequestChecklistDetailsResponse.Checklist.ChecklistItems
                val isEnabled = checklistItem.isEnabled
                val text =
                    if (isEnabled) viewHolder.itemView.context.getString(R.string.disable_label) else viewHolder.itemView.context.getString(
                        R.string.enable_label
                    )
                editMenuItem.title = text
                // As in kind 25, the flip changes the shared checklist item, so anything else
                // holding the same object reads the new state.
                editMenuItem.setOnMenuItemClickListener { menuItem ->
                    when (menuItem.itemId) {
                        R.id.edit -> {
                            val enabled = checklistItem.isEnabled
                            if (enabled) {
                                checklistItem.isEnabled = false
                                menuItem.title =
                                    viewHolder.itemView.context.getString(R.string.enable_label)
                            } else {
                                menuItem.title =
                                    viewHolder.itemView.context.getString(R.string.disable_label)
                                checklistItem.isEnabled = true
                            }
                            true
                        }
                        else -> {
                            false
                        }
                    }
                }
                popup.show()
                Unit
            }
            else -> {
                // Reached for kind 5 and any value outside 0 to 26. Here the target is the status
                // dialog and the payload is the chosen status.
                val dialogFragment = target as RequestStatusCommentDialog
                // The binding is forced with !!, so a click after the dialog's binding is cleared
                // throws.
                dialogFragment.binding!!.tilScc.editText?.hideKeyboard()
                val commentLayoutWidget = dialogFragment.binding!!.tilScc
                val flag =
                    dialogFragment.validateCommentLayout(commentLayoutWidget)
                // Submission happens only when validateCommentLayout returns false. When it
                // returns true, nothing else runs and the payload is not cast.
                if (!flag) {
                    val statusOptionObj = payload as RequestListResponse.Request.Status
                    // Both the id and the name must be non-null; either null throws before
                    // anything is submitted.
                    val status = SDPObject(statusOptionObj.id!!, statusOptionObj.name!!)
                    val statusChangeComments =
                        dialogFragment.binding!!.tilScc.editText?.text?.toString() ?: ""
                    // Both the raw status option and a map holding its SDPObject form and the
                    // comment text are handed to submitStatus.
                    dialogFragment.submitStatus(
                        statusOptionObj,
                        mapOf<String, Any?>(
                            "status" to status,
                            "status_change_comments" to statusChangeComments
                        )
                    )
                }
            }
        }
    }
}
