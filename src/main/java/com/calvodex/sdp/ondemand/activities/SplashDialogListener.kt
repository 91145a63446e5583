/*
 * Handles a splash screen dialog button. The feedback path runs its setup on every click, just
 * before launching the screen.
 */
package com.calvodex.sdp.ondemand.activities

import android.content.DialogInterface
import com.calvodex.sdp.ondemand.AppDelegate
import com.zoho.apptics.common.Apptics
import com.zoho.apptics.common.AppticsUser
import com.zoho.apptics.feedback.AppticsFeedback

// Mode 0 closes the splash screen, any other mode opens the feedback screen.
class SplashDialogListener(private val activity: SplashActivity, private val mode: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when(mode){

            0 -> {
                activity.finish()
            }
            else -> {
                val emailId = AppDelegate.getInstance().userDetails?.emailId
                // A null or empty email leaves the feedback user unset instead of passing an empty
                // id.
                if (!emailId.isNullOrEmpty()) {
                    AppticsUser.setUser(emailId)
                }
                // Feedback is enabled and the SDK is initialized with the application before the
                // feedback activity starts.
                AppticsFeedback.isEnabled = true
                Apptics.initialize(activity.application)
                AppticsFeedback.startFeedbackActivity(activity, "0")
            }
        }
    }
}
