/*
 * Applies updates to the solution details screen: type 0 redraws the like and dislike buttons from
 * the viewModel's user lists, and any other type expects a MessageReporter argument and shows it
 * on the activity. The argument is ignored for type 0.
 */
package com.calvodex.sdp.ondemand.solution.view

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.utils.MessageReporter

class SolutionDetailsUpdateFunction(
    val activity: SolutionDetailsActivity,
    val type: Int,
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (type) {
            // Refreshes the like and dislike counts and icons
            0 -> {
                val (likeText, drawableResId, dislikeDrawableResId) =
                    when {
                        activity.isLikedByCurrentUser() -> Triple(
                            activity.viewModel.likedUsers.size,
                            R.drawable.ic_like_enabled,
                            R.drawable.ic_dislike_disabled
                        )

                        activity.isDislikedByCurrentUser() -> Triple(
                            activity.viewModel.likedUsers.size,
                            R.drawable.ic_like_disabled,
                            R.drawable.ic_dislike_enabled
                        )

                        else -> Triple(
                            activity.viewModel.likedUsers.size,
                            R.drawable.ic_like_disabled,
                            R.drawable.ic_dislike_disabled
                        )
                    }
                with(activity.binding) {
                    btnLike.text = likeText.toString()
                    // Only the start drawable is set; the zeros leave top, end and bottom empty.
                    btnLike.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        drawableResId,
                        0,
                        0,
                        0
                    )
                    // The dislike count is read directly from the viewModel rather than from the
                    // triple.
                    btnDislike.text = activity.viewModel.dislikedUsers.size.toString()
                    btnDislike.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        dislikeDrawableResId,
                        0,
                        0,
                        0
                    )
                }
            }

            else -> {
                // For this type the argument has to be a MessageReporter, otherwise the cast
                // throws.
                val messageReporter = p1 as MessageReporter
                messageReporter.report(activity)
            }
        }
    }
}
