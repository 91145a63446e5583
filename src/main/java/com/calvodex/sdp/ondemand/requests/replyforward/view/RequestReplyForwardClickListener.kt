/*
 * Routes clicks on the reply and forward screen by the type fixed at construction. Type 0 opens a
 * file chooser sheet, 1 opens the rich text editor, 2 submits, 3 opens the template picker, and 4
 * asks before discarding the draft. Any other value opens the status chooser. Every branch reads
 * the activity and its view model at click time, so one listener always acts on their current
 * state.
 */
package com.calvodex.sdp.ondemand.requests.replyforward.view

import android.view.View
import androidx.core.os.bundleOf
import com.calvodex.sdp.ondemand.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calvodex.sdp.ondemand.attachments.view.FileChooserBottomSheetFragment
import com.calvodex.sdp.ondemand.requests.fieldsupdate.StatusChooserBottomSheetDialogFragment
import com.calvodex.sdp.ondemand.requests.fieldsupdate.StatusChooserType
import com.calvodex.sdp.ondemand.richtexteditor.RichTextEditorActivity

class RequestReplyForwardClickListener(
    private val activity: RequestReplyForwardActivity,
    private val type: Int,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (type) {

            0 -> {
                val bottomSheet = FileChooserBottomSheetFragment()
                bottomSheet.show(activity.supportFragmentManager, null)
            }

            1 -> {
                val intent = RichTextEditorActivity.createIntent(
                    context = activity,
                    inputText = activity.viewModel.description,
                    toolBarTitle = activity.getString(R.string.forward_header)
                )
                // The editor opens with the view model's current description under the forward
                // header title. Its result returns to the activity's onActivityResult with request
                // code 26662.
                activity.startActivityForResult(intent, 26662)
            }

            2 -> {
                activity.submitRequestAction()
            }

            3 -> {
                // Nothing happens unless a template with an id is selected. If one is, focus is
                // cleared and the id is passed to the sheet under the "selected_template_id"
                // argument key.
                if (activity.viewModel.selectedTemplate?.id != null) {
                    activity.currentFocus?.clearFocus()
                    val fragment = ReplyTemplateBottomSheet()
                    val templateId = activity.viewModel.selectedTemplate?.id
                    val args = bundleOf("selected_template_id" to templateId)
                    fragment.arguments = args
                    fragment.show(
                        activity.supportFragmentManager,
                        null
                    )
                }
            }

            4 -> {
                val materialAlertDialogBuilder = MaterialAlertDialogBuilder(
                    activity, R.style.AppMaterialAlertDialogTheme
                )
                materialAlertDialogBuilder.run {
                    setTitle(R.string.are_you_sure)
                    setMessage(R.string.discard_draft_message)
                    setPositiveButton(
                        R.string.yes,
                        ReplyForwardDialogClickListener(activity, 1)
                    )
                    // The null listener on No just dismisses the dialog. Only Yes hands control to
                    // ReplyForwardDialogClickListener with type 1.
                    setNegativeButton(R.string.no, null)
                    show()
                }
            }

            else -> {
                activity.currentFocus?.clearFocus()
                // Focus is cleared first. The chooser gets the request id, display id, type and
                // object from the activity and view model, and is built for a reply with online
                // data and updateStatusImmediate set to false.
                StatusChooserBottomSheetDialogFragment.newInstance(
                    activity.requestId,
                    activity.viewModel.requestDisplayId,
                    activity.viewModel.requestType,
                    activity.viewModel.sdpObject,
                    StatusChooserType.REPLY_REQUEST,
                    isOnlineData = true,
                    updateStatusImmediate = false
                ).show(activity.supportFragmentManager, null)
            }
        }
    }
}
