/*
 * One click listener class shared by several screens, where the kind chosen at construction
 * decides which type the receiver is cast to. Most kinds go back or finish a screen, and the rest
 * open a file chooser, submit a solution comment after checking it is not blank, or return a
 * picklist selection. A kind paired with a receiver of another type throws ClassCastException on
 * click.
 */
package com.calvodex.sdp.ondemand.requests.templates.view

import android.view.View

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.fentetro.adapter.AttachmentHeaderAdapter
import com.calvodex.sdp.ondemand.attachments.view.FileChooserBottomSheetFragment
import com.calvodex.sdp.ondemand.requests.worklog.view.WorklogTimerActivity
import com.calvodex.sdp.ondemand.solution.view.SolutionCommentBottomSheet
import com.calvodex.sdp.ondemand.task.activity.AddTaskFormAdapter
import com.calvodex.sdp.ondemand.task.bottomsheet.AddTaskPicklistBottomSheet
import com.zoho.apptics.feedback.ui.IZAFeedbackDiagnosticsActivity
import com.zoho.apptics.feedback.ui.IZAImageAnnotationActivity
import com.zoho.apptics.ui.AppticsAnalyticsSettingsActivity

/**
 * Shared click listener; [kind] selects which screen [receiver] is and what the click does.
 */
class ClickRouter(@JvmField val receiver: Any, @JvmField val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        val receiver = this.receiver
        when (kind) {
            // Going through the dispatcher lets registered back callbacks run. Kind 1 calls
            // onBackPressed directly instead.
            0 -> (receiver as RaiseRequestActivity).onBackPressedDispatcher.onBackPressed()
            1 -> (receiver as WorklogTimerActivity).onBackPressed()
            2 -> {
                val sheet = receiver as SolutionCommentBottomSheet
                val editText = sheet.binding!!.commentLayout.editText!!
                // Text that is only whitespace counts as empty, so the error is shown and nothing
                // is sent.
                if (editText.text.toString().trim().isEmpty()) {
                    sheet.binding!!.commentLayout.isErrorEnabled = true
                    sheet.binding!!.commentLayout.error =
                        String.format(sheet.getString(R.string.field_cannot_be_empty_format), sheet.getString(R.string.comment))
                } else if (sheet.solutionCommentId == null && sheet.solutionComment == null) {
                    // No comment being edited: add a new one.
                    sheet.viewModel.addSolutionComment(
                        sheet.solutionId,
                        sheet.binding!!.commentText.text.toString().trim(),
                        sheet.binding!!.publicCheckBox.isChecked
                    )
                } else {
                    // This path is taken whenever an existing comment id or comment is set, and it
                    // sends the trimmed text and the public flag.
                    sheet.viewModel.editSolutionComment(
                        sheet.solutionId,
                        sheet.solutionCommentId!!,
                        sheet.binding!!.commentText.text.toString().trim(),
                        sheet.binding!!.publicCheckBox.isChecked
                    )
                }
            }
            3 -> {
                // The adapter's interaction must expose a fragment manager, and the chooser is
                // shown with no tag.
                val activity = (receiver as AddTaskFormAdapter).interaction
                FileChooserBottomSheetFragment().show(activity.supportFragmentManager, null)
            }
            4 -> {
                val sheet = receiver as AddTaskPicklistBottomSheet
                // With a selection, its keys are copied into a new list. With none, null is passed
                // instead of an empty list, and the sheet is dismissed either way.
                if (sheet.selectionTracker!!.hasSelection()) {
                    val list = ArrayList<Any?>()
                    sheet.selectionTracker!!.selection.toCollection(list)
                    sheet.iTaskPickListInterface.onMultipleUdfSelected(sheet.picklistViewModel.pendingQuery, list)
                    sheet.dismiss()
                } else {
                    sheet.iTaskPickListInterface.onMultipleUdfSelected(sheet.picklistViewModel.pendingQuery, null)
                    sheet.dismiss()
                }
            }
            // Kinds 5 to 7 only close the feedback, annotation or analytics settings screen.
            5 -> (receiver as IZAFeedbackDiagnosticsActivity).finish()
            6 -> (receiver as IZAImageAnnotationActivity).finish()
            7 -> (receiver as AppticsAnalyticsSettingsActivity).finish()
            else -> (receiver as AttachmentHeaderAdapter).attachmentFileChooser.invoke()
        }
    }
}
