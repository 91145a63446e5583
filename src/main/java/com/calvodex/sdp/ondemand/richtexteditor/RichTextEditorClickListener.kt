/*
 * Routes the editor screen's buttons by mode. Mode 0 runs the activity's back handling. Any other
 * mode hides the keyboard and fetches the editor's HTML into a RichTextEditorCallback in mode 1,
 * which validates the HTML and returns it as the result.
 */
package com.calvodex.sdp.ondemand.richtexteditor

import android.view.View
import com.calvodex.sdp.ondemand.utils.hideKeyboard
import com.fensaza.views.richtext.MEMRichTextEditorFragment

class RichTextEditorClickListener(
    private val activity: RichTextEditorActivity,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                activity.onBackPressedDispatcher.onBackPressed()
            }
            else -> {
                activity.binding.doneButton.hideKeyboard()
                // Does nothing if the container holds no editor fragment.
                val fragment = activity.supportFragmentManager.findFragmentById(activity.binding.fragmentContainer.id)
                if (fragment is MEMRichTextEditorFragment) {
                    fragment.fetchHtmlFromWebEngine(
                        RichTextEditorCallback(
                            activity = activity,
                            mode = 1
                        )
                    )
                }
            }
        }
    }
}
