/*
 * Shows a message as a Snackbar attached to anchorView, choosing its duration from the
 * accessibility settings. Callers must set the anchor before each report, because a report that
 * reaches the end clears it.
 */
package com.calvodex.sdp.ondemand.utils

import android.content.Context
import android.os.Build
import android.view.View
import android.view.accessibility.AccessibilityManager

import com.google.android.material.snackbar.Snackbar

class SnackBarMessage (private val message: String?): MessageReporter {

    var anchorView: View? = null

    override fun report(context: Context) {
            // A null message returns here, before anchorView is cleared, so the anchor stays set.
            val safeMessage = message ?: return
            val activeAnchorView = anchorView
            // Without an anchor, nothing is shown.
            if (activeAnchorView != null) {
                val accessibilityManager   = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                Snackbar
                    .make(
                        /* anchorView = */ activeAnchorView,
                        /* text = */ safeMessage,
                        /* duration = */ if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            // Below Android Q, any enabled accessibility service keeps the bar on
                            // screen until dismissed. Otherwise it is short.
                            if (accessibilityManager.isEnabled) Snackbar.LENGTH_INDEFINITE else Snackbar.LENGTH_SHORT
                        } else {
                            // On Q and later, CompatUtils.getAccessibilityTimeout supplies the
                            // duration.
                            CompatUtils.getAccessibilityTimeout(accessibilityManager)
                        }
                    ).apply {
                        this.anchorView = activeAnchorView
                    }.show()
        }
        // The anchor applies to one report only.
        anchorView = null
    }
}
