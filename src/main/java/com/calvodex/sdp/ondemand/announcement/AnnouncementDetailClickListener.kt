/*
 * Handles taps on the announcement detail screen, with one instance per control chosen by an
 * action code. GO_BACK goes back, and every other code opens the attachments screen for this
 * announcement, marked as coming from announcements.
 */
package com.calvodex.sdp.ondemand.announcement

import android.content.Intent
import android.view.View
import com.calvodex.sdp.ondemand.attachments.model.AttachmentFrom
import com.calvodex.sdp.ondemand.attachments.view.AttachmentsActivity

class AnnouncementDetailClickListener(private val activity: AnnouncementDetailActivity, private val action: Int) :
    View.OnClickListener {
    companion object {
        const val GO_BACK = 0
    }

    override fun onClick(view: View?) {
        when (action) {
            GO_BACK -> {
                activity.onBackPressed()
            }

            else -> {
                activity.startActivity(
                    Intent(activity, AttachmentsActivity::class.java).apply {
                        // The id is read from the detail activity's own intent, so a missing extra
                        // makes the non-null assertion throw on tap.
                        putExtra(
                            "announcement_id",
                            activity.intent.getStringExtra("announcement_id")!!
                        )
                        putExtra("attachment_from", AttachmentFrom.ANNOUNCEMENTS.ordinal)
                    }
                )
            }
        }
    }
}
