/*
 * Dispatches clicks on the settings screen by an action code fixed when the listener is built,
 * running each branch inside the activity's scope. Codes 0–2 follow one pattern. If calendar
 * permission is already held they go straight to their action; otherwise they request read and
 * write calendar permission through a launcher specific to that code. They use requestPermission
 * first when the system says a rationale is due for both permissions. Codes 0 and 1 also stop with
 * a message when offline. The remaining codes share or rate the app, open pickers and info
 * screens, log out or go back, and any unlisted code opens the about sheet.
 */
package com.calvodex.sdp.ondemand.activities

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.app.ShareCompat
import androidx.core.net.toUri
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.calendarsync.util.CalendarSyncUtil
import com.calvodex.sdp.ondemand.requests.listing.RequestListDynamicFieldSelectionFragment
import com.zoho.apptics.common.AppticsUser
import com.zoho.apptics.feedback.AppticsFeedback

class SettingsClickListener(private val activity: SettingsActivity, private val action: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        activity.apply {
            when (action) {
                0 -> {
                    // The network check comes first, so an offline tap never reaches the
                    // permission request.
                    if (isNetworkAvailable().not()) {
                        showMessage(getString(R.string.no_internet_connection), 0)
                        return
                    }
                    if (CalendarSyncUtil.hasCalendarPermission(this)) {
                        startCalendarSync()
                        return
                    }
                    // Show the rationale first when both calendar permissions call for it
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CALENDAR) &&
                        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_CALENDAR)
                    ) {
                        requestPermission(syncSettingsPermissionsLauncher)
                    } else {
                        // When no rationale is due for both permissions (for example on a first
                        // request), the system prompt is launched at once.
                        syncSettingsPermissionsLauncher.launch(
                            arrayOf(
                                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR
                            )
                        )
                    }
                }

                // Code 1 runs a sync of events rather than starting sync. When permission is
                // missing, it asks through the reminder-time launcher, so the answer reaches a
                // different callback than code 0.
                1 -> {
                    if (isNetworkAvailable().not()) {
                        showMessage(getString(R.string.no_internet_connection), 0)
                        return
                    }
                    if (CalendarSyncUtil.hasCalendarPermission(this)) {
                        calendarSyncViewModel.syncCalendarEvents()
                        return
                    }
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CALENDAR) &&
                        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_CALENDAR)
                    ) {
                        requestPermission(reminderTimePermissionsLauncher)
                    } else {
                        reminderTimePermissionsLauncher.launch(
                            arrayOf(
                                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR
                            )
                        )
                    }
                }

                // Code 2 has no network check. With permission it opens the sync settings dialog;
                // without it, it asks through the sync-events launcher.
                2 -> {
                    if (CalendarSyncUtil.hasCalendarPermission(this)) {
                        showSyncSettingsDialog()
                        return
                    }
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CALENDAR) &&
                        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_CALENDAR)
                    ) {
                        requestPermission(syncEventsPermissionsLauncher)
                    } else {
                        syncEventsPermissionsLauncher.launch(
                            arrayOf(
                                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR
                            )
                        )
                    }
                }

                3 -> {
                    // Opens the system share chooser with the rating link as plain text.
                    val builder = ShareCompat.IntentBuilder(this)
                    builder.run {
                        setType("text/plain")
                        setChooserTitle(R.string.share)
                        setText(getString(R.string.app_rate_link_url))
                        startActivity(createChooserIntent())
                    }
                }

                4 -> {
                    // The same link string is used for sharing and for rating.
                    val uri: Uri = getString(R.string.app_rate_link_url).toUri()
                    try {
                        val rateIntent =
                            Intent(Intent.ACTION_VIEW, uri).apply {
                                // This restricts the intent to the store app. If that app is
                                // missing, startActivity throws ActivityNotFoundException and a
                                // toast is shown instead.
                                setPackage("com.android.vending")
                            }
                        startActivity(rateIntent)
                    } catch (exception: ActivityNotFoundException) {
                        Toast.makeText(this, R.string.google_play_error, Toast.LENGTH_SHORT).show()
                    }
                }

                5 -> {
                    // A new bottom sheet is created on each click and shown under its class name
                    // as the tag.
                    val dynamicFieldBottomSheet =
                        RequestListDynamicFieldSelectionFragment()
                    dynamicFieldBottomSheet.show(
                        supportFragmentManager, "RequestListDynamicFieldSelectionFragment"
                    )
                }

                6 -> {
                    val userInfo = AppDelegate.instance.userDetails
                    // The user is registered with Apptics only for a non-empty email; the feedback
                    // screen opens either way.
                    val emailId = userInfo?.emailId
                    if (!emailId.isNullOrEmpty()) {
                        AppticsUser.setUser(emailId)
                    }
                    AppticsFeedback.startFeedbackActivity(this, "0")
                }

                7 -> {
                    val intent = Intent(this, PrivacyPolicyActivity::class.java)
                    startActivity(intent)
                }

                8 -> {
                    OssLicensesMenuActivity.setActivityTitle(getString(R.string.license))
                    startActivity(Intent(this, OssLicensesMenuActivity::class.java))
                }

                9 -> {
                    showLogoutDialog(getString(R.string.confirm_logout_msg), false)
                }

                10 -> {
                    // Goes through the back dispatcher, so any registered back callbacks run as on
                    // a system back press.
                    onBackPressedDispatcher.onBackPressed()
                }

                else -> {
                    val fragmentTag = "about_dialog"
                    // Looking up the tag first stops repeated taps from stacking a second about
                    // sheet. A fragment that is found but not added does not block a new one.
                    val existingFragment = supportFragmentManager.findFragmentByTag(fragmentTag)
                    if (existingFragment != null && existingFragment.isAdded) {
                        return
                    }
                    val aboutDialog = AboutBottomSheetDialogFragment()
                    aboutDialog.show(supportFragmentManager, fragmentTag)
                }
            }
        }
    }
}
