/*
 * Dialog button handler that asks the activity's view model to delete one comment of one solution
 * and then dismisses the dialog; which button was pressed is ignored.
 */
package com.calvodex.sdp.ondemand.solution.view

import android.content.DialogInterface

class SolutionCommentDeleteListener(private val activity: SolutionCommentActivity, private val solutionId: String, private val commentId: String) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.viewModel.deleteSolutionComment(solutionId, commentId)
        dialog.dismiss()
    }
}
