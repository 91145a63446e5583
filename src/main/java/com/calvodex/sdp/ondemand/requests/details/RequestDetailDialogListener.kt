package com.calvodex.sdp.ondemand.requests.details

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.Toast
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.activities.SettingsActivity
import com.calvodex.sdp.ondemand.calendarsync.util.CalendarSyncUtil
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.utils.PermissionHandler

/**
 * The dialog's `which` button index is ignored. Only the mode decides what happens.
 */
class RequestDetailDialogListener(private val activity: RequestDetailActivity, private val mode: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (mode) {
            0 -> {
                // The dialog is dismissed whether or not permission is granted.
                if (CalendarSyncUtil.hasCalendarPermission(activity)) {
                    val request = activity.pagerViewModel.pendingState.value
                    // Without a pending request, nothing is synced, but the dialog still closes.
                    if (request != null) {
                        // prepareCalendarSync runs before every add or remove in this listener.
                        CalendarSyncUtil.prepareCalendarSync(activity)
                        activity.pagerViewModel.addEventInCalendar(request)
                    }
                } else {
                    activity.showToast(activity.getString(R.string.calendar_permission_message), Toast.LENGTH_SHORT)
                }
                dialog?.dismiss()
            }
            1 -> {
                if (CalendarSyncUtil.hasCalendarPermission(activity)) {
                    val request = activity.pagerViewModel.pendingState.value
                    request?.let {
                        CalendarSyncUtil.prepareCalendarSync(activity)
                        // The event is removed by request id alone.
                        activity.pagerViewModel.removeEventFromCalendar(request.id)
                    }
                } else {
                    activity.showToast(activity.getString(R.string.calendar_permission_message), Toast.LENGTH_SHORT)
                }
                dialog?.dismiss()
            }
            2 -> {
                // The dialog must be non-null here, because `!!` throws otherwise.
                dialog!!.dismiss()
                // The activity closes only when isDeleteOnPortalMove is true. Otherwise the dialog
                // simply goes away.
                if (PermissionHandler.isDeleteOnPortalMove()) {
                    activity.finish()
                }
            }
            3 -> {
                dialog!!.cancel()
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // A "package" URI with this app's package name points the settings screen at this
                // app's own details page.
                intent.data = Uri.fromParts("package", activity.packageName, null)
                // The result returns to the activity under request code 400.
                activity.startActivityForResult(intent, 400, null)
                Toast.makeText(activity, R.string.grant_permission_from_settings, Toast.LENGTH_LONG)
                    .show()
            }
            4 -> {
                val settingsIntent = Intent(activity, SettingsActivity::class.java)
                settingsIntent.putExtra("redirected_to_settings_page", true)
                // The result is delivered to whatever callback was registered with actionLauncher.
                activity.actionLauncher.launch(settingsIntent)
                dialog?.dismiss()
            }
            5 -> {
                dialog?.dismiss()
                // The second argument is true only when the app-wide request filter name equals
                // "trash".
                activity.pagerViewModel.deleteRequest(
                    activity.pagerViewModel.pendingState.value?.id!!,
                    (AppDelegate.getInstance().requestFilterName == "trash")
                )
            }
            6 -> {
                dialog!!.dismiss()
                activity.pagerViewModel.unFollowRequest(
                    activity.pagerViewModel.pendingState.value?.id!!
                )
            }
            7 -> {
                dialog?.dismiss()
                activity.pagerViewModel.pickupRequest(activity.pagerViewModel.pendingState.value?.id!!)
            }
            8 -> {
                dialog?.dismiss()
                activity.pagerViewModel.reopenRequest(activity.pagerViewModel.pendingState.value?.id!!)
            }
            else -> {
                // Any unlisted mode behaves exactly like mode 8 and reopens the request.
                dialog?.dismiss()
                activity.pagerViewModel.reopenRequest(activity.pagerViewModel.pendingState.value?.id!!)
            }
        }
    }
}
