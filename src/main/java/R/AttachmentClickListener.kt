/*
 * One click listener serves three unrelated screens: each constructor stores its objects in the
 * untyped `target` and `payload` fields and fixes `callSite`, and `onClick` branches on that code
 * and casts both fields back to the types that constructor stored. The three cases are removing a
 * reply/forward attachment, choosing an app theme and opening a feedback image for annotation.
 * Fields are set once and never change, so a listener always repeats the action it was built for.
 * Its `position` is captured at creation and is not refreshed if the list it refers to changes
 * later.
 */
package R

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.activities.SettingsActivity
import com.calvodex.sdp.ondemand.requests.replyforward.adapter.ReplyForwardAttachmentsAdapter
import com.calvodex.sdp.ondemand.requests.replyforward.view.RequestReplyForwardActivity
import com.zoho.apptics.feedback.data.IZAFeedbackAttachment
import com.zoho.apptics.feedback.ui.IZAFeedbackActivity
import com.zoho.apptics.feedback.ui.IZAImageAnnotationActivity

class AttachmentClickListener : View.OnClickListener {

    /**
     * Holds the attachments adapter, the theme's `LinearLayout` or the feedback activity,
     * depending on the constructor used.
     */
    val target: Any?
    val position: Int
    /**
     * Holds the reply/forward activity, the settings activity or the feedback attachment;
     * `onClick` casts it without checking.
     */
    val payload: Any?

    // 0: remove a reply/forward attachment, 1: switch the app theme, 2: open a feedback attachment for annotation
    val callSite: Int

    /**
     * Builds a listener for the remove-attachment case.
     */
    constructor(
        adapter: ReplyForwardAttachmentsAdapter,
        position: Int,
        activity: RequestReplyForwardActivity
    ) {
        this.target = adapter
        this.position = position
        this.payload = activity
        this.callSite = 0
    }

    override fun onClick(view: View) {
        when (callSite) {
            0 -> {
                val adapter = target as ReplyForwardAttachmentsAdapter
                // The same index is removed from the adapter's list and from the view model's
                // list, so both lists must stay index-aligned; a stale `position` past the end
                // throws `IndexOutOfBoundsException`.
                adapter.attachments.removeAt(position)
                val activity = payload as RequestReplyForwardActivity
                activity.viewModel.attachments.removeAt(position)
                val attachments = activity.viewModel.attachments
                // The adapter is then refilled from the view model's list, so the view model is
                // the source the screen finally shows.
                activity.attachmentsAdapter.replaceAttachments(attachments)
            }

            1 -> {
                // Tapping the theme that is already selected does nothing, which avoids a needless
                // restart of the screen.
                if (AppDelegate.instance.preferenceManager.prefAppThemeSelected != position) {
                    val appDelegateHelper = AppDelegate.instance
                    val layout = target as LinearLayout
                    val id = layout.id
                    appDelegateHelper.preferenceManager.prefAppThemeSelected = position
                    // The tapped layout's view id is stored as the theme id next to the chosen
                    // position.
                    appDelegateHelper.preferenceManager.prefThemeId = id
                    // Restart the settings screen so the new theme is applied
                    val activity = payload as SettingsActivity
                    activity.startActivity(Intent(activity, SettingsActivity::class.java))
                    // Zero enter and exit animations make the restart look like an in-place
                    // refresh.
                    activity.overridePendingTransition(0, 0)
                    activity.finish()
                }
            }

            else -> {
                val feedbackActivity = target as IZAFeedbackActivity
                val attachment = payload as IZAFeedbackAttachment
                val intent = Intent(feedbackActivity, IZAImageAnnotationActivity::class.java)
                    .setData(attachment.localUri)
                    .putExtra("attachmentPosition", position)
                    .putExtra("fileName", attachment.name)
                // The annotation result comes back to the feedback activity with request code 501,
                // carrying the `attachmentPosition` and `fileName` extras set above.
                feedbackActivity.startActivityForResult(intent, 501)
            }
        }
    }

    /**
     * Builds a listener for the feedback-annotation case.
     */
    internal constructor(
        feedbackActivity: IZAFeedbackActivity,
        attachment: IZAFeedbackAttachment,
        position: Int
    ) {
        this.target = feedbackActivity
        this.position = position
        this.payload = attachment
        this.callSite = 2
    }

    /**
     * Builds a listener for the theme case; unlike the others, it takes `position` first.
     */
    constructor(
        position: Int,
        layout: LinearLayout,
        activity: SettingsActivity
    ) {
        this.target = layout
        this.position = position
        this.payload = activity
        this.callSite = 1
    }
}
