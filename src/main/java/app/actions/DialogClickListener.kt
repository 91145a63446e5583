/*
 * Routes a dialog button press to one screen-specific action chosen by an integer action id,
 * casting the untyped target and extra to the types that action expects. Callers must pair each id
 * with matching argument types, because every branch casts directly and a mismatch throws
 * ClassCastException at click time rather than at construction. Most branches dismiss the dialog
 * themselves. The actions delete a worklog, conversation reply, note or attachment through the
 * owning activity, update form or checklist state, return a result and finish, or start another
 * activity. Any id without its own branch falls through to opening the bug reporter's screenshot
 * annotation screen.
 */
package app.actions

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.webkit.JsResult
import android.widget.CheckBox
import com.google.android.material.textfield.TextInputLayout
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.activities.AddRequestWebViewActivity
import com.calvodex.sdp.ondemand.asset.fentetro.view.AddNewlyIdentifiedAssetActivity
import com.calvodex.sdp.ondemand.asset.model.EditAssetDetail
import com.calvodex.sdp.ondemand.asset.model.RFIDModel
import com.calvodex.sdp.ondemand.asset.model.ScannedBarcodeModel
import com.calvodex.sdp.ondemand.asset.view.AssetsScannerActivity
import com.calvodex.sdp.ondemand.asset.view.EditAssetDetailsActivity
import com.calvodex.sdp.ondemand.asset.view.WebViewActivity
import com.calvodex.sdp.ondemand.attachments.view.AttachmentsActivity
import com.calvodex.sdp.ondemand.conversation.model.SDPConversationModel
import com.calvodex.sdp.ondemand.conversation.view.ConversationListActivity
import com.calvodex.sdp.ondemand.errorhandling.model.BulkActionStatus
import com.calvodex.sdp.ondemand.errorhandling.views.BulkOperationStatusActivity
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestData
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestDataItem
import com.calvodex.sdp.ondemand.requests.addrequest.view.AddRequestActivity
import com.calvodex.sdp.ondemand.requests.addrequest.view.AddRequestEnableWebViewDialogFragment
import com.calvodex.sdp.ondemand.requests.checklist.view.AssociateChecklistActivity
import com.calvodex.sdp.ondemand.requests.replyforward.model.ReplyTemplateResponse
import com.calvodex.sdp.ondemand.requests.replyforward.model.RequestAction
import com.calvodex.sdp.ondemand.requests.replyforward.view.RequestReplyForwardActivity
import com.calvodex.sdp.ondemand.requests.worklog.WorkLogFrom
import com.calvodex.sdp.ondemand.requests.worklog.model.WorklogResponse
import com.calvodex.sdp.ondemand.requests.worklog.view.WorkLogActivity
import com.calvodex.sdp.ondemand.task.activity.TaskCommentsActivity
import com.calvodex.sdp.ondemand.utils.SDPUtil
import com.calvodex.sdp.ondemand.utils.ZAEvents
import com.calvodex.sdp.ondemand.utils.trackEvent
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.feedback.AppticsFeedback
import com.zoho.apptics.feedback.ui.IZAImageAnnotationActivity
import java.io.File

/**
 * Dialog button listener shared by several screens; [actionId] selects which action runs
 * with [target] and [extra].
 */
class DialogClickListener(
    val actionId: Int,
    val target: Any?,
    val extra: Any?,
) : DialogInterface.OnClickListener {

    /**
     * Builds the action-11 listener with the arguments swapped: the CC address list becomes target
     * and the reply activity becomes extra, which is the layout that branch 11 casts.
     */
    constructor(
        activity: RequestReplyForwardActivity, replyBtnCcMails: ArrayList<String>
    ) : this(11, replyBtnCcMails, activity)

    /**
     * The button index in which is never read, so the same action runs for whichever button this
     * listener is attached to.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (actionId) {
            // Deletes the worklog passed in extra. The delete call and module path depend on which
            // screen the worklog list was opened from.
            13 -> {
                dialog.dismiss()
                val activity = target as WorkLogActivity
                activity.viewModel.also { viewModel ->
                    val workLogFrom = activity.workLogFrom
                    // Only the worklog's id is taken from extra.
                    val worklogId = (extra as WorklogResponse.Worklog).id
                    activity.requestId.also { requestId ->
                        activity.changeId.also { changeId ->
                            // WorkLogActivity keeps taskId private (activity.taskId is Activity.getTaskId()); it is read from the same extra.
                            activity.intent.getStringExtra("task_id").also { taskId ->
                                when (workLogFrom) {
                                    // For a task worklog, a change id takes precedence over a
                                    // request id, so a task with both set is deleted under
                                    // changes. When neither is set, the task-level delete without
                                    // a parent module is used.
                                    WorkLogFrom.TASK -> {
                                        if (changeId != null) {
                                            viewModel.deleteTaskWorkLogForModule(
                                                taskId!!,
                                                "changes",
                                                changeId,
                                                worklogId
                                            )
                                        } else if (requestId != null) {
                                            viewModel.deleteTaskWorkLogForModule(
                                                taskId!!,
                                                "requests",
                                                requestId,
                                                worklogId
                                            )
                                        } else {
                                            viewModel.deleteTaskWorkLog(taskId!!, worklogId)
                                        }
                                    }

                                    // Request worklogs need the activity's requestId. The non-null
                                    // assertion means this path expects the screen to carry one.
                                    WorkLogFrom.REQUEST -> {
                                        viewModel.deleteWorkLogForModule(
                                            "requests", requestId!!, worklogId
                                        )
                                    }

                                    WorkLogFrom.CHANGE -> {
                                        viewModel.deleteWorkLogForModule(
                                            "changes", changeId!!, worklogId
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Loads the reply template chosen in the dialog into the reply screen. The reply-all
            // flag is derived from the activity's current action, so the fetch matches the mode
            // the screen is in.
            12 -> {
                val activity = target as RequestReplyForwardActivity
                val isReplyAll = RequestAction.REPLY_ALL == activity.requestAction
                activity.viewModel.also { viewModel ->
                    viewModel.fetchReplyDetails(
                        activity.requestId,
                        extra as ReplyTemplateResponse.ReplyTemplate,
                        activity.notificationId,
                        isReplyAll,
                        true
                    )
                }
                // Here the dialog is dismissed after the fetch is started, whereas the delete
                // branches dismiss first.
                dialog.dismiss()
            }

            11 -> {
                val activity = extra as RequestReplyForwardActivity
                // Replaces the CC field's chips with one chip per address, putting the address in
                // two of the chip's fields. For example, two addresses yield two chips.
                activity.binding.etActionCc.setChipsFromIterable((target as ArrayList<String>).map { com.calvodex.sdp.ondemand.utils.suggestionview.SuggestionTextView.ChipDetail(null, it, it, null, null) })
                dialog.dismiss()
            }

            // Hides the loading overlay, then finishes with RESULT_OK only when the message in
            // extra contains the sdp_on_demand_upgrade_your_plan_message text. A null or different
            // message leaves the checklist screen open.
            10 -> {
                val activity = target as AssociateChecklistActivity
                activity.binding.loadingState.rootView.visibility = android.view.View.GONE
                val response = extra as String?
                if (response?.contains(activity.getString(R.string.sdp_on_demand_upgrade_your_plan_message)) == true) {
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                }
            }

            9 -> {
                val fragment = extra as AddRequestEnableWebViewDialogFragment
                val popUpCheckBox = target as CheckBox
                // When the checkbox is ticked, the web-form and don't-show-popup flags are both
                // set on the shared dynamic fields object, which is then saved.
                if (popUpCheckBox.isChecked) {
                    AppDelegate.getInstance().requestDynamicFieldValues.also {
                        it.renderAddRequestAsWebForm = true
                        it.dontShowRenderAddRequestAsWebFormPopup = true
                        AppDelegate.getInstance().saveRequestDynamicFields(it)
                    }
                }
                // The web form is launched whether or not the box was ticked. The add-request
                // intent's extras are copied so the web view screen gets the same inputs. If the
                // fragment has no activity, nothing is launched.
                fragment.addRequestActivity?.let { activity ->
                    val intent = Intent(activity, AddRequestWebViewActivity::class.java).also {
                        it.putExtras(activity.intent)
                    }
                    activity.addRequestWebViewDialogLauncher.launch(intent)
                }
            }

            // Deletes the reply in extra. The module name comes from the conversation model, while
            // the module id comes from the screen.
            7 -> {
                dialog.dismiss()
                val activity = target as ConversationListActivity
                activity.viewModel.also {
                    val conversationModel = extra as SDPConversationModel
                    val module = conversationModel.moduleName
                    val moduleId = activity.moduleId
                    val conversationId = conversationModel.conversation.id
                    it.deleteReply(moduleId, conversationId, module)
                }
            }

            6 -> {
                dialog.dismiss()
                val activity = target as ConversationListActivity
                // Here extra is the id of the note to delete.
                activity.notesViewModel.deleteNote(activity.moduleId, extra as String)
            }

            5 -> {
                dialog.dismiss()
                val activity = target as AttachmentsActivity
                val attachmentId = extra as String
                // The delete runs 200 ms later on the main thread, after the dismiss call has
                // returned, rather than inline.
                Handler(Looper.getMainLooper()).postDelayed({
                    activity.deleteAttachment(attachmentId)
                }, 200L)
            }

            // Confirms the pending JavaScript dialog before finishing the web view screen, so the
            // page's confirm call receives true.
            4 -> {
                (target as JsResult).confirm()
                dialog.dismiss()
                (extra as WebViewActivity).finish()
            }

            3 -> {
                dialog.dismiss()
                (target as EditAssetDetail).defaultValue = false
                val activity = extra as EditAssetDetailsActivity
                // Finds the adapter position of the retain_user_site field so that item can be
                // refreshed. If no field has that key, -1 is posted.
                val position = activity.formAdapter.currentList.withIndex()
                    .find { it.value.jsonKey == "retain_user_site" }?.index ?: -1
                activity.viewModel.itemChangedEvent.value = position
            }

            // With Play services present, logs the add-on brand and store URL, then opens that URL
            // with ACTION_VIEW.
            2 -> {
                val activity = target as AssetsScannerActivity
                if (SDPUtil.isGooglePlayServicesAvailable(activity)) {
                    val addOnBrand = extra as RFIDModel.RFIDBrandModel
                    val pair1 = "add_on_brand" to addOnBrand.appName
                    val pair2 = "store_url" to addOnBrand.playStoreUrl
                    trackEvent(ZAEvents.Installer.AddOnDownload, hashMapOf(pair1, pair2))
                    activity.startActivity(
                        Intent(
                            Intent.ACTION_VIEW, Uri.parse(addOnBrand.playStoreUrl)
                        )
                    )
                } else {
                    // Without Play services, reads this app's installer package through
                    // getInstallSourceInfo on API 30 and above, or the deprecated call on older
                    // versions. For either of the two listed installers, the device error message
                    // is shown. Any other value is logged with its text, so a null installer is
                    // recorded as "null".
                    val packageName = activity.packageName
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        activity.packageManager.getInstallSourceInfo(packageName).installingPackageName
                    } else {
                        @Suppress("DEPRECATION") activity.packageManager.getInstallerPackageName(
                            packageName
                        )
                    }.also { it: String? ->
                        if (it == "com.huawei.appmarket" || it == "com.xiaomi.mipicks") activity.showMessage(
                            activity.getString(R.string.sdp_on_demand_rfid_add_on_device_error), 0
                        )
                        else trackEvent(
                            ZAEvents.Installer.InvalidInstaller,
                            hashMapOf("installer_name" to it.toString())
                        )
                    }
                }
                // The dialog is dismissed on both paths, including after the store activity has
                // been started.
                dialog.dismiss()
            }

            // Performs the same retain_user_site reset as action 3, but for the newly identified
            // asset screen and its own adapter.
            1 -> {
                dialog.dismiss()
                (target as EditAssetDetail).defaultValue = false
                val activity = extra as AddNewlyIdentifiedAssetActivity
                val position = activity.editAssetFormAdapter.currentList.withIndex()
                    .find { it.value.jsonKey == "retain_user_site" }?.index ?: -1
                activity.viewModel.itemChangedEvent.value = position
            }

            // Converts bulk action statuses into scanned barcodes. Entries lacking a barcode or
            // format are dropped, and a missing asset name falls back to the barcode. For example,
            // three statuses with one missing its format yield two barcodes.
            0 -> {
                (target as ArrayList<BulkActionStatus>).mapNotNull {
                    ScannedBarcodeModel.ScannedBarcode(
                        barcode = it.barcode ?: return@mapNotNull null,
                        assetName = it.assetName ?: it.barcode!!,
                        assetFormat = it.assetFormat ?: return@mapNotNull null
                    )
                }.let { barcodes ->
                    val intentData = Intent().putParcelableArrayListExtra(
                        "scanned_barcodes", ArrayList(barcodes)
                    )
                    val activity = extra as BulkOperationStatusActivity
                    // The result is set before finish so the previous screen receives the list
                    // under scanned_barcodes.
                    activity.setResult(Activity.RESULT_OK, intentData)
                    activity.finish()
                }
            }

            else -> {
                // Any unmatched id, including 8, treats target as the launching activity and extra
                // as the screenshot file.
                val activity = target as Activity
                val file = extra as File
                // Opens the screenshot annotation screen of the bug reporter
                val imageUri = Uri.fromFile(file)
                val intent = Intent(activity, IZAImageAnnotationActivity::class.java)
                intent.data = imageUri
                // The position -1 and fixed file name are passed alongside the file URI set as the
                // intent data.
                intent.putExtra("attachmentPosition", -1)
                intent.putExtra("fileName", "ZohoAppticsReportBug.png")
                val feedbackModule = AppticsFeedback.feedbackModule
                // The previous screen name falls back to an empty string when the feedback module
                // has no current activity.
                intent.putExtra("previousScreenName", feedbackModule.getActivity()?.localClassName ?: "")
                intent.putExtra("orientation", feedbackModule.getDeviceMetaInfo().orientation.value)
                // The source and type values are passed through as they are.
                intent.putExtra("source", 1)
                intent.putExtra("type", 0)
                activity.startActivity(intent)
                // Logged after startActivity returns.
                DebugLogger.logDebug("AppticsFeedback - Open Bug Reporter.")
            }
        }
    }
}
