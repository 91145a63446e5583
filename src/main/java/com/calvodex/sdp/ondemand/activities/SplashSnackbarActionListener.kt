package com.calvodex.sdp.ondemand.activities

import android.view.View

/**
 * The restart action of the snackbar shown once an in-app update has been downloaded: completing
 * the update installs it and restarts the app. [action] tells the call site apart, as with the
 * other numbered listeners.
 */
class SplashSnackbarActionListener(private val activity: SplashActivity, private val action: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        activity.appUpdateManager?.completeUpdate()
    }
}
