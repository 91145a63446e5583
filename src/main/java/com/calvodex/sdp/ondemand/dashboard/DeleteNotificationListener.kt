/*
 * Confirm-button handler: it clears the activity's pending-refresh flag, has the view model delete
 * the notification at the given position, then dismisses the dialog.
 */
package com.calvodex.sdp.ondemand.dashboard

import android.content.DialogInterface

class DeleteNotificationListener(
    val activity: NotificationActivity,
    val notificationId: String,
    val position: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.hasPendingRefresh = false
        activity.viewModel.deleteNotification(notificationId, position)
        dialog.dismiss()
    }
}
