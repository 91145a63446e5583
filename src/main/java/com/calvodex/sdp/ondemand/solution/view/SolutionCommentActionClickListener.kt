/*
 * Handles the two actions on a solution comment row, picked by type: 0 opens the comment dialog
 * prefilled for editing, and any other value asks for confirmation before deleting. Both branches
 * use the holder's clickListener as the context, so it has to be a Context that can host dialogs
 * and resolve strings.
 */
package com.calvodex.sdp.ondemand.solution.view

import android.view.View
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.activities.DismissDialogListener
import com.calvodex.sdp.ondemand.solution.model.SolutionCommentsListResponse

class SolutionCommentActionClickListener(
    val holder: SolutionCommentsListAdapter.SolutionCommentViewHolder,
    val comment: SolutionCommentsListResponse.Comment,
    val type: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            // Edit the comment
            0 -> {
                with(holder.clickListener) {
                    // Passes the comment's solution id, its own id, its text and its public flag,
                    // so the dialog works on this exact comment.
                    showCommentDialog(
                        solutionId = comment.solution.id,
                        commentId = comment.id,
                        comment = comment.comment,
                        comment.isPublic
                    )
                }
            }

            // Ask for confirmation before deleting the comment
            else -> {
                with(MaterialAlertDialogBuilder(holder.clickListener, R.style.dialog_theme)) {
                    setTitle(holder.clickListener.getString(R.string.delete_solution_comment))
                    setMessage(holder.clickListener.getString(R.string.confirm_delete_solution_comment))
                    // Deletion only starts when the user confirms; the listener gets the context
                    // plus both ids to identify the comment.
                    setPositiveButton(
                        "Yes",
                        SolutionCommentDeleteListener(
                            holder.clickListener,
                            comment.solution.id,
                            comment.id
                        )
                    )
                    setNegativeButton(
                        "No",
                        DismissDialogListener(27)
                    )
                    show()
                }
            }
        }
    }
}
