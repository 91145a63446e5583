/*
 * Handles long clicks by showing or passing on text, with mode choosing the branch and how host
 * and data are cast. Each branch returns true, which marks the long click as consumed. A mode
 * paired with the wrong host or data type throws ClassCastException.
 */
package app.ui.longclick

import android.view.View
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.announcement.AnnouncementDetailActivity
import com.calvodex.sdp.ondemand.announcement.AnnouncementDetailResponse
import com.calvodex.sdp.ondemand.change.detail.stages.ChangeTemplateFieldItemsAdapter
import com.calvodex.sdp.ondemand.change.model.ChangeTemplateFieldItem
import com.calvodex.sdp.ondemand.conversation.adapter.ConversationListAdapter
import com.calvodex.sdp.ondemand.task.activity.TaskDetailActivity
import com.calvodex.sdp.ondemand.utils.SDPUtil
import org.reactivestreams.OutlinedCalls

internal class CopyOnLongClickListener(
    private val mode: Int,
    private val host: Any,
    private val data: Any,
) : View.OnLongClickListener {
    /**
     * Modes 0 to 3 have their own branches. Every other value, including negatives, takes the
     * conversation copy branch.
     */
    override fun onLongClick(view: View): Boolean = when (mode) {
        0 -> {
            // Mode 0 ignores host and uses the clicked view's context for the dialog.
            SDPUtil.showHtmlDialog(
                view.context,
                data as String
            )
            true
        }
        1 -> {
            SDPUtil.showHtmlDialog(host as AnnouncementDetailActivity, (data as AnnouncementDetailResponse.Announcement).description)
            true
        }
        // If the adapter's listener is null, nothing is shown, yet true is still returned.
        2 -> {
            // Fallback text used when the field has no value.
            val defaultValue = OutlinedCalls.getString(view, R.string.no_subject_title, "getString(...)")
            (host as ChangeTemplateFieldItemsAdapter).listener?.showMessage(
                (data as ChangeTemplateFieldItem).fieldValue ?: defaultValue
            )
            true
        }
        3 -> {
            SDPUtil.showHtmlDialog((host as TaskDetailActivity), data as String)
            true
        }
        else -> {
            (host as ConversationListAdapter.IOnConversationClicked).onCopyContent((data as StringBuilder).toString())
            // In this branch data must be a StringBuilder, and its current contents are passed on
            // as a String.
            true
        }
    }
}
