/*
 * Handles the two click targets of the task comment sheet by kind. Kind 0 opens the rich text
 * editor through the sheet's activity launcher with the current comment text. Any other kind
 * checks the comment field and, if it has text, saves it through the view-model for the sheet's
 * request, change and task ids.
 */
package com.calvodex.sdp.ondemand.task.bottomsheet

import android.view.View
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.richtexteditor.RichTextEditorActivity

class TaskCommentClickListener(
    val sheet: TaskCommentBottomSheet,
    val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            // The editor title depends on taskCommentId: with an id it reads as editing, without
            // one as adding.
            0 ->
                sheet.activityLauncher.launch(
                    RichTextEditorActivity.createIntent(
                        48,
                        sheet.requireContext(),
                        sheet.comments,
                        if (sheet.taskCommentId != null) {
                            sheet.getString(R.string.edit_comment)
                        } else {
                            sheet.getString(R.string.task_add_comment)
                        }
                    )
                )

            else -> {
                // Text that is empty or only whitespace shows an error on the field and sends
                // nothing; the check trims, but the saved text below keeps its spaces.
                if (sheet.binding.tilComment.editText!!.text.toString().trim().isEmpty()) {
                    sheet.binding.tilComment.isErrorEnabled = true
                    sheet.binding.tilComment.error = String.format(
                        sheet.getString(R.string.asset_cannot_be_empty),
                        sheet.getString(R.string.task_comment_txt)
                    )
                } else {
                    // With a comment id the comment is edited; without one a new comment is added.
                    // Both send the text the field holds.
                    sheet.comments = sheet.binding.tilComment.editText!!.text.toString()
                    // comments has just been set from toString(), so the !! on it below cannot
                    // fail here.
                    if (sheet.taskCommentId != null) {
                        sheet.viewModel.editTaskComments(
                            sheet.requestId,
                            sheet.changeId,
                            sheet.taskId,
                            sheet.taskCommentId!!,
                            sheet.comments!!
                        )
                    } else {
                        sheet.viewModel.addTaskComments(
                            sheet.requestId, sheet.changeId, sheet.taskId, sheet.comments!!
                        )
                    }

                }
            }
        }
    }

}
