/*
 * A single dialog button listener routes on an integer action code to close, cancel or act on
 * whichever screen object was passed as target. Each code must be paired with a target of the
 * matching type, because each branch casts target and a mismatch throws ClassCastException. Most
 * branches dismiss or cancel the dialog first and then call into the target activity or its view
 * model. Code 5 only reads a check box and saves settings, and any unlisted code opens the
 * feedback screen.
 */
package app.actions

import android.app.Activity
import android.content.DialogInterface
import android.widget.CheckBox
import androidx.activity.result.ActivityResultLauncher
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.activities.AddRequestWebViewActivity
import com.calvodex.sdp.ondemand.dashboard.NotificationActivity
import com.calvodex.sdp.ondemand.errorhandling.views.BulkOperationStatusActivity
import com.calvodex.sdp.ondemand.requests.addrequest.view.AddRequestEnableWebViewDialogFragment
import com.calvodex.sdp.ondemand.requests.checklist.view.RequestChecklistActivity
import com.calvodex.sdp.ondemand.requests.checklist.view.RequestChecklistDetailsActivity
import com.calvodex.sdp.ondemand.requests.details.share.view.RequestShareActivity
import com.calvodex.sdp.ondemand.requests.details.share.viewmodel.RequestShareViewModel
import com.calvodex.sdp.ondemand.requests.resolution.RequestResolutionActivity
import com.calvodex.sdp.ondemand.requests.worklog.view.AddWorklogActivity
import com.calvodex.sdp.ondemand.richtexteditor.RichTextEditorActivity
import com.zoho.apptics.feedback.AppticsFeedback

/**
 * Dialog button listener shared by several screens; [action] picks the handler
 * that runs on [target].
 */
class DialogClickHandler(val target: Any, val action: Int) : DialogInterface.OnClickListener {

    /**
     * The fragment argument is not used; this constructor only fixes the action to 5 so that the
     * listener reads the given check box.
     */
    constructor(
        target: CheckBox,
        fragment: AddRequestEnableWebViewDialogFragment
    ) : this(target, 5)

    /**
     * The pressed button in which is ignored, so the same work runs for any button this listener
     * is attached to; dialog is force-unwrapped in every branch that touches it, so a null dialog
     * throws there.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (action) {
            0 -> {
                dialog!!.dismiss()
                (target as BulkOperationStatusActivity).run {
                    // The cancelled result is set before finish so that the launching screen
                    // receives it when this activity closes.
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
            }
            1 -> {
                dialog!!.dismiss()
                (target as AddRequestWebViewActivity).run {
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
            }
            2 -> {
                // Cancel rather than dismiss also fires any cancel listener on the dialog before
                // the calendar read and write permission request is launched.
                dialog!!.cancel()
                (target as ActivityResultLauncher<Array<String>>).launch(
                    arrayOf("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR")
                )
            }
            3 -> {
                // Code 3 repeats code 2 exactly; the generic cast on the launcher is unchecked, so
                // a launcher of another input type fails only when launch runs.
                dialog!!.cancel()
                (target as ActivityResultLauncher<Array<String>>).launch(
                    arrayOf("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR")
                )
            }
            4 -> {
                dialog!!.dismiss()
                (target as NotificationActivity).viewModel.deleteAllNotifications()
            }
            5 -> {
                /**
                 * if the user has ticked this check box, stop rendering the add request
                 * form as a web form, don't show this popup again and save the values
                 */
                if ((target as CheckBox).isChecked) {
                    // The shared settings object is changed in place and then saved back, so both
                    // flags are stored together and only when the box is ticked; an unticked box
                    // leaves them unchanged.
                    AppDelegate.getInstance().requestDynamicFieldValues
                        .apply {
                            renderAddRequestAsWebForm = false
                            dontShowRenderAddRequestAsWebFormPopup = true
                            AppDelegate.getInstance().saveRequestDynamicFields(this)
                        }
                }
            }
            6 -> {
                dialog!!.dismiss()
                (target as RequestChecklistActivity).apply {
                    // The selected keys are joined with commas, so a selection of 3 and 7 becomes
                    // "3,7" before it is sent for deletion.
                    val selectedIds = tracker.selection.joinToString(",")
                    viewModel.deleteChecklistsFromRequest(
                        selectedIds, viewModel.requestId
                    )
                }
            }
            7 -> {
                dialog!!.dismiss()
                (target as RequestChecklistDetailsActivity).apply {
                    if (viewModel.hasChanges) {
                        // RESULT_OK is sent only when the view model reports changes; otherwise no
                        // result is set here before the screen closes.
                        setResult(Activity.RESULT_OK)
                    }
                    finish()
                }
            }
            8 -> {
                dialog!!.dismiss()
                (target as RequestShareActivity).apply {
                    // go back to the previous step if there is one, otherwise close the screen
                    if (supportFragmentManager.backStackEntryCount >= 1) {
                        // The edit share action is sent before the pop, while requestShareId is
                        // still set, so the previous step opens in edit mode.
                        if (viewModel.requestShareId != null)
                            viewModel.fabAction.setValue(RequestShareViewModel.Companion.FabAction.EDIT_SHARE)
                        supportFragmentManager.popBackStack()
                    } else finish()
                }
            }
            9 -> {
                dialog!!.dismiss()
                (target as RequestResolutionActivity).viewModel.removeResolution()
            }
            10 -> {
                dialog!!.dismiss()
                (target as AddWorklogActivity).apply {
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
            }
            11 -> {
                dialog!!.dismiss()
                (target as RichTextEditorActivity).finish()
            }
            else -> {
                // Any code not matched above, including a negative one, lands here, so target must
                // then be an Activity or the cast throws.
                AppticsFeedback.startFeedbackActivity(target as Activity, "1")
            }
        }
    }
}
