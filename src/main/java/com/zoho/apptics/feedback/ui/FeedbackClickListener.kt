/*
 * Handles clicks by switching on the action code given at construction: CLOSE_BTN finishes the
 * activity, while LOG_BTN and every other code launch IZAFeedbackDiagnosticsActivity, differing
 * only in the isLogs extra (true versus false).
 */
package com.zoho.apptics.feedback.ui

import android.content.Intent
import android.view.View

/**
 * Each instance carries one fixed action, so buttons with different actions need separate listener
 * instances.
 */
internal class FeedbackClickListener(
    private val activity: IZAFeedbackActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            CLOSE_BTN -> activity.finish()

            LOG_BTN -> {
                activity.apply {
                    val i = Intent(this, IZAFeedbackDiagnosticsActivity::class.java)
                    i.putExtra("isLogs", true)
                    startActivity(i)
                }
            }

            // Any other action opens the diagnostics screen
            else -> {
                activity.apply {
                    val i = Intent(this, IZAFeedbackDiagnosticsActivity::class.java)
                    i.putExtra("isLogs", false)
                    startActivity(i)
                }

            }
        }
    }

    companion object {
        const val CLOSE_BTN = 0
        const val LOG_BTN = 1
    }
}
