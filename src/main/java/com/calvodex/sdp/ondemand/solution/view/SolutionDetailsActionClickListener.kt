/*
 * Dispatches the buttons of the solution details screen by type: 0 opens attachments, 1 and 2
 * toggle like and dislike, 3 goes back, and any other value returns the solution as HTML to the
 * caller. Each branch reads its state from the activity and its viewModel, so the listener keeps
 * no state of its own.
 */
package com.calvodex.sdp.ondemand.solution.view

import android.app.Activity
import android.content.Intent
import android.view.View
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.attachments.model.AttachmentFrom
import com.calvodex.sdp.ondemand.attachments.view.AttachmentsActivity

class SolutionDetailsActionClickListener(
    val activity: SolutionDetailsActivity,
    val type: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            // Opens the solution's attachments
            0 -> {
                val intent = Intent(activity, AttachmentsActivity::class.java)
                    .putExtra("solution_id", activity.solutionId)
                    .putExtra("attachment_from", AttachmentFrom.SOLUTIONS.ordinal)
                activity.activityResultLauncher.launch(intent)
            }

            // Dislike button: removes an existing dislike, otherwise dislikes
            2 -> {
                if (activity.isDislikedByCurrentUser()) {
                    // Undoing a dislike uses the same removeLikeForSolution call as undoing a like
                    // below.
                    activity.viewModel.removeLikeForSolution(activity.solutionId)
                } else {
                    activity.viewModel.disLikeSolution(activity.solutionId)
                }
            }

            // Like button: removes an existing like, otherwise likes
            1 -> {
                if (activity.isLikedByCurrentUser()) {
                    activity.viewModel.removeLikeForSolution(activity.solutionId)
                } else {
                    activity.viewModel.likeSolution(activity.solutionId)
                }
            }

            3 -> {
                // Going through the dispatcher lets any registered back callbacks run before the
                // activity's default handling.
                activity.onBackPressedDispatcher.onBackPressed()
            }

            // Returns the solution as resolution HTML to the caller
            else -> {
                val solutionDetails =
                    activity.viewModel.solutionDetails.value
                if (solutionDetails == null) {
                    // Without loaded details nothing is returned and the screen stays open; the
                    // message is anchored to the mark-as-resolution button.
                    activity.showSnackBar(
                        activity.binding.markAsResolutionFab,
                        "Cannot Mark the solution as Resolution at the moment."
                    )
                } else {
                    val appDelegate = activity.application as AppDelegate
                    val resolutionLink =
                        "${appDelegate.domainUrl}/app/${appDelegate.currentPortalName}/ViewSolution.do?solID=${solutionDetails.id}"

                    val output = StringBuilder()
                    output.append("<div><br /></div>")
                    output.append("<div>${activity.getString(R.string.web_resolution_attribute_title)} : ${solutionDetails.title}<br /></div>")
                    output.append("<div>${activity.getString(R.string.web_resolution_attribute_description)} : <br /></div>")
                    output.append("<div>${solutionDetails.description}<br /></div>")
                    output.append("<div><br /></div>")
                    // Each \\\" in these literals emits a backslash followed by a quote, so the
                    // link's attribute quotes reach the caller already escaped.
                    output.append("<div><span class=\\\"resolutionLink\\\"><a href=\\\"")
                    output.append(resolutionLink)
                    output.append("\\\" title=\\\"Original solution link, click for more information.\\\">")
                    output.append(activity.getString(R.string.web_resolution_description))
                    output.append("</a></span><br /></div>")

                    // The result is set before finish so it is delivered when the activity closes.
                    activity.setResult(
                        Activity.RESULT_OK,
                        Intent().putExtra(
                            "mark_as_resolution_output",
                            output.toString().trimMargin().replace("\n", "")
                        )
                    )
                    activity.finish()
                }
            }
        }
    }
}
