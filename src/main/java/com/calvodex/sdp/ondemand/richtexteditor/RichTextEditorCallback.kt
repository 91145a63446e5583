/*
 * Handles HTML fetched from the rich text editor in one of three ways, chosen by mode. It can
 * insert the HTML as an image through an editor script, return it to the caller as the activity
 * result, or check for unsaved changes before closing. The activity and mode are fixed at
 * construction, and each invocation runs exactly one branch.
 */
package com.calvodex.sdp.ondemand.richtexteditor

import app.actions.DialogClickHandler
import android.app.Activity
import android.content.Intent
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.activities.DismissDialogListener
import com.fensaza.views.richtext.MEMRichTextEditorFragment

class RichTextEditorCallback(
    private val activity: RichTextEditorActivity,
    private val mode: Int
) : (String) -> Unit {
    override fun invoke(contentHtml: String) {
        when (mode) {
            0 -> {
                // Nothing happens when the container holds no editor fragment.
                val fragment = activity.supportFragmentManager.findFragmentById(activity.binding.fragmentContainer.id)
                if (fragment is MEMRichTextEditorFragment) {
                    fragment.executeEditorScript(
                        "richeditor.insertImage",
                        contentHtml
                    )
                }
            }
            1 -> {
                // A mandatory field rejects HTML that is empty or only whitespace and leaves the
                // activity open.
                if (activity.isMandatory && contentHtml.isBlank()) {
                    activity.showMessage(activity.getString(R.string.ermsg_mandatory_field), 0)
                    return
                }
                val returnIntent = Intent().apply {
                    // Copies the launching intent's extras, so the caller gets its own inputs back
                    // alongside the HTML.
                    putExtras(activity.intent)
                    putExtra("result_html_string", contentHtml)
                }
                activity.setResult(Activity.RESULT_OK, returnIntent)
                activity.finish()
            }
            else -> {
                // Asks for confirmation before closing when the content differs from the input
                val inputString = (activity.intent.getStringExtra("input_string") ?: "").replace("\\", "")
                // Normalizes the original input before comparing: backslashes are removed and
                // image sources starting with /app get the domain prefix, so <img
                // src="/app/a.png"> becomes <img src="DOMAIN/app/a.png">.
                val initialHtml = inputString.replace(
                    "<img src=\"/app",
                    "<img src=\"" + AppDelegate.getInstance().getDomainUrl() + "/app"
                )
                if (initialHtml != contentHtml) {
                    val builder = MaterialAlertDialogBuilder(activity, R.style.AppMaterialAlertDialogTheme)
                    builder.setTitle(R.string.are_you_sure)
                    builder.setMessage(R.string.discard_draft_message)
                    builder.setPositiveButton(R.string.yes, DialogClickHandler(activity, 11))
                    builder.setNegativeButton(R.string.cancel, DismissDialogListener(26))
                    builder.show()
                } else {
                    activity.finish()
                }
            }
        }
    }
}
