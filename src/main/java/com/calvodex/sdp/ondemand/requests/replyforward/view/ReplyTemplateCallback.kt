/*
 * Routes one untyped argument to one of six handlers on the owning activity, chosen by the kind
 * value fixed at construction. Each branch casts the argument to the type it expects, so a caller
 * must pair each kind with its matching payload or the cast throws. The branches act through the
 * activity's view model, view binding, file upload delegate and alert dialogs. The class keeps no
 * state beyond its two constructor values, so one instance per kind can be invoked any number of
 * times.
 */
package com.calvodex.sdp.ondemand.requests.replyforward.view

import com.calvodex.sdp.ondemand.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calvodex.sdp.ondemand.requests.replyforward.model.RecipientDataResponse
import com.calvodex.sdp.ondemand.requests.replyforward.model.ReplyTemplateResponse
import com.calvodex.sdp.ondemand.utils.MessageReporter
import com.calvodex.sdp.ondemand.utils.UploadFileFrom
import com.calvodex.sdp.ondemand.utils.getFileUri
import com.calvodex.sdp.ondemand.utils.suggestionview.SuggestionTextView
import com.calvodex.sdp.ondemand.utils.suggestionview.adapter.SuggestionAdapter
import java.io.File

/**
 * Shared callback for [RequestReplyForwardActivity]; [kind] selects which handler runs.
 */
class ReplyTemplateCallback(
    val activity: RequestReplyForwardActivity,
    val kind: Int
) : (Any?) -> Unit {

    /**
     * The Result and List casts are unchecked because of type erasure, so a list holding the wrong
     * element type fails only when an element is read, not at the cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?) {
        // Only kinds 0 to 4 are matched exactly; any other value, including negatives, falls
        // through to the recipient suggestion branch.
        when (kind) {
            0 -> {
                // Result of validating a picked image: upload it or report the failure
                val result = p1 as Result<String>
                if (result.isSuccess) {
                    // A successful Result<String> carries a non-null string, so the !! only
                    // narrows the nullable type that getOrNull returns.
                    val path = result.getOrNull()!!
                    // The validated path becomes a File, then a content Uri, then an upload part
                    // that the view model sends.
                    val filePart = activity.createFilePart(getFileUri(File(path), activity))
                    activity.viewModel.uploadFile(filePart)
                } else {
                    val error = result.exceptionOrNull()
                    activity.showSnackBar(
                        activity.binding.fabAction,
                        error?.message ?: "Unknown error occurred while validating the image."
                    )
                }
            }
            1 -> {
                val template = p1 as ReplyTemplateResponse.ReplyTemplate
                val builder = MaterialAlertDialogBuilder(activity, R.style.AppMaterialAlertDialogTheme)
                builder.setTitle(R.string.apply_reply_template)
                builder.setMessage(R.string.reply_template_message)
                // The dialog cannot be dismissed by back or an outside touch, so the template is
                // applied only when the user picks yes.
                builder.setCancelable(false)
                builder.setPositiveButton(activity.getString(R.string.yes)) { _, _ ->
                    activity.applyReplyTemplate(template)
                }
                builder.setNegativeButton(R.string.no) { dialog, _ ->
                    dialog.dismiss()
                }
                builder.show()
            }
            2 -> {
                val uploadFileFrom = p1 as UploadFileFrom
                // The wildcard MIME type lets the picker offer files of any type from the chosen
                // source.
                activity.fileUploadDelegate.pickFile(uploadFileFrom, "*/*")
            }
            3 -> {
                val messageReporter = p1 as MessageReporter
                // The activity is handed to the reporter, which decides how to show its message.
                messageReporter.report(activity)
            }
            4 -> {
                val message = p1 as String
                val builder = MaterialAlertDialogBuilder(activity, R.style.AppMaterialAlertDialogTheme)
                builder.setMessage(message)
                // The user cannot dismiss this dialog, and OK closes the whole activity, so this
                // kind suits messages that end the screen.
                builder.setCancelable(false)
                builder.setPositiveButton(activity.getString(R.string.ok)) { _, _ ->
                    activity.finish()
                }
                builder.show()
            }
            else -> {
                // Recipient suggestions go to whichever recipient field has focus
                val recipientsList = p1 as List<RecipientDataResponse.Recipient>
                val arrayList = arrayListOf<SuggestionTextView.ChipDetail>()
                for (recipient in recipientsList) {
                    val emailID = recipient.emailId
                    // Recipients with a null or empty email are skipped; for example, three
                    // recipients where one lacks an email give two chips.
                    if (!emailID.isNullOrEmpty()) {
                        arrayList.add(
                            SuggestionTextView.ChipDetail(
                                null,
                                recipient.name,
                                recipient.emailId,
                                recipient.id,
                                SuggestionTextView.randomColor()
                            )
                        )
                    }
                }
                val binding = activity.binding
                // The fields are checked in the order To, Cc, Bcc and only the first focused one
                // gets suggestions; if none has focus, the built list is discarded.
                if (binding.etActionTo.hasFocus()) {
                    // Clearing all four relative compound drawables removes any icon shown around
                    // the field's text before suggestions appear.
                    binding.etActionTo.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null,
                        null,
                        null,
                        null
                    )
                    // toList hands the adapter a read-only copy of the chip list rather than the
                    // mutable list built above.
                    binding.etActionTo.setSuggestionTextViewAdapter(
                        SuggestionAdapter(
                            activity,
                            arrayList.toList()
                        )
                    )
                } else if (binding.etActionCc.hasFocus()) {
                    binding.etActionCc.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null,
                        null,
                        null,
                        null
                    )
                    binding.etActionCc.setSuggestionTextViewAdapter(
                        SuggestionAdapter(
                            activity,
                            arrayList.toList()
                        )
                    )
                } else if (binding.etActionBcc.hasFocus()) {
                    binding.etActionBcc.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null,
                        null,
                        null,
                        null
                    )
                    binding.etActionBcc.setSuggestionTextViewAdapter(
                        SuggestionAdapter(
                            activity,
                            arrayList.toList()
                        )
                    )
                }
            }
        }
    }
}
