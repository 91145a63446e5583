/*
 * Runs as a one-argument function for the splash screen. The argument is ignored in mode 0; in
 * every other mode it must be an AppUpdateInfo, or the cast throws ClassCastException.
 */
package com.calvodex.sdp.ondemand.activities

import android.content.Intent
import android.os.Build
import android.provider.Settings
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.calvodex.sdp.ondemand.R

// Mode 0 opens the internet connectivity panel, any other mode handles in-app update info.
class SplashUiCallback(private val activity: SplashActivity, private val mode: Int) : Function1<Any?, Unit> {
    override fun invoke(data: Any?): Unit {
        when (mode) {
            0 -> {
                // The connectivity settings panel exists from Android 10 onward; on older versions
                // this mode does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val panelIntent = Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY)
                    activity.startActivity(panelIntent)
                }
            }
            else -> {
                val appUpdateInfo = data as AppUpdateInfo
                // An immediate update started earlier is still running, so its flow is resumed,
                // and a null update manager skips the call. The outcome returns to the activity's
                // onActivityResult with this request code.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    activity.appUpdateManager?.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, activity, 6550)
                }

                // This check runs independently of the resume step: a finished download shows an
                // indefinite snackbar whose restart action goes to SplashSnackbarActionListener
                // mode 0.
                if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    val snackBar = Snackbar.make(
                        activity.binding.contentLayout,
                        activity.binding.contentLayout.resources.getText(R.string.inappupdate_complete_message),
                        activity.getSnackbarDuration(Snackbar.LENGTH_INDEFINITE)
                    )
                    snackBar.setAction(
                        snackBar.context.getText(R.string.restart_button_text),
                        SplashSnackbarActionListener(activity, 0)
                    )
                        .show()
                }
            }
        }
    }
}
