/*
 * Shows a non-null message as a short Toast. A null message shows nothing.
 */
package com.calvodex.sdp.ondemand.utils

import android.content.Context
import android.widget.Toast

class ToastMessage (private val message: String?): MessageReporter {
    override fun report(context: Context) {
        val safeMessage = message ?: return
        Toast.makeText(context, safeMessage, Toast.LENGTH_SHORT).show()
    }
}
