/*
 * A clickable span that, when tapped, posts its acknowledgment ID to the history view model's
 * acknowledgmentEvent.
 */
package com.calvodex.sdp.ondemand.history.utils

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class AckViewDetailsClickableSpan(
    private val util: AssetHistoryUtil,
    private val acknowledgmentId: String
) : ClickableSpan() {
    override fun onClick(widget: View) {
        util.viewModel.acknowledgmentEvent.value = acknowledgmentId
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // Keeps the inherited link colouring but turns off the underline.
        ds.isUnderlineText = false
    }
}
