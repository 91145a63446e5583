/*
 * Handles taps for the given RequestResolutionActivity. Index 0 goes back, and any other index
 * opens the rich text editor on the current resolution, with the result returned through the
 * activity's secondResultLauncher.
 */
package com.calvodex.sdp.ondemand.requests.resolution

import android.view.View
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.richtexteditor.RichTextEditorActivity

class ResolutionClickListener(private val target: RequestResolutionActivity, private val index: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The index is fixed at construction, so each listener always does the same one action.
        when (index) {
            0 -> target.onBackPressed()
            else -> {
                val htmlString = target.requestResolution
                target.secondResultLauncher.launch(
                    RichTextEditorActivity.createIntent(
                        32,
                        target,
                        htmlString,
                        target.getString(R.string.resolution)
                    )
                )
            }
        }
    }
}
