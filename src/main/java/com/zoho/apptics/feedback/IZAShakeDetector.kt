/*
 * Detects shakes from accelerometer readings. Once enough strong movements arrive close together,
 * it captures a screenshot of the current activity and shows a popup offering feedback options.
 * Each reading is converted to total g-force, debounced, and counted against AppticsFeedback's
 * thresholds. The shared AppticsFeedback.isEnabled flag is set once the popup shows, and no
 * further popup appears while it stays true.
 */
package com.zoho.apptics.feedback

import app.actions.DialogClickHandler
import app.actions.DialogClickListener
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import com.calvodex.sdp.ondemand.task.activity.TaskDialogClickListener
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.LocaleContextWrapper
import com.zoho.apptics.feedback.ui.IZAFeedbackActivity
import com.zoho.apptics.feedback.ui.IZAFeedbackDiagnosticsActivity
import com.zoho.apptics.feedback.ui.IZAImageAnnotationActivity
import kotlin.math.sqrt

internal class IZAShakeDetector : SensorEventListener {

    /**
     * Time of the last counted shake; readings within 500 ms after it are ignored and do not move
     * it.
     */
    private var lastShakeTime: Long = 0
    private var shakeCount = 0

    override fun onSensorChanged(event: SensorEvent?) {
        event?.let {
            val x = event.values[0]
            val y = event.values[1]
            val z = event.values[2]
            val gX = x / SensorManager.GRAVITY_EARTH
            val gY = y / SensorManager.GRAVITY_EARTH
            val gZ = z / SensorManager.GRAVITY_EARTH
            // Magnitude of acceleration in units of gravity: a device at rest reading (0, 0, 9.81)
            // gives about 1.0.
            val gForce = sqrt(gX * gX + gY * gY + gZ * gZ)
            if (AppticsFeedback.run { gForce > shakeThresholdGForce }) {
                // The do-while(false) runs only once; it lets break leave the block early while
                // the count is still below the threshold.
                do {
                    val now = System.currentTimeMillis()
                    if (lastShakeTime + 500 > now) return@let
                    // A gap of more than 2000 ms starts a new series. For example, counted shakes
                    // at 0, 600 and 1200 ms give a count of 3, while a shake at 3500 ms starts
                    // over at 1.
                    if (lastShakeTime + 2000 < now) shakeCount = 0
                    lastShakeTime = now
                    shakeCount++
                    if (shakeCount < AppticsFeedback.run { shakeCountThreshold }) break
                    // Reset before the popup is shown, so the next popup needs a full new series
                    // of shakes.
                    shakeCount = 0
                    val dontShowShakeTip =
                        AppticsFeedback.feedbackModule.getSharedPreferences().getBoolean("dontShowShakePopUp",true)
                    if (dontShowShakeTip) {
                        val activity = AppticsFeedback.feedbackModule.getActivity() ?: return@let
                        // Skips the feedback screens themselves, and any time isEnabled already
                        // marks a popup as active.
                        if (activity !is IZAFeedbackActivity && activity !is IZAFeedbackDiagnosticsActivity && activity !is IZAImageAnnotationActivity && !AppticsFeedback.isEnabled) {
                            invokeSafely {
                                // No popup is shown if the screenshot cannot be captured.
                                val file =
                                    AppticsFeedback.captureScreenshot(activity)
                                        ?: return@invokeSafely

                                // Strings are read through a locale-wrapped context so the popup
                                // text follows the locale applied by LocaleContextWrapper.
                                val localeContext = LocaleContextWrapper.wrap(activity)
                                val builder = AlertDialog.Builder(activity, AppticsModule.themeResId)
                                builder.setTitle(localeContext.resources.getString(com.zoho.apptics.feedback.R.string.feedback_shake_popup_title))
                                val okText = localeContext.resources.getString(com.zoho.apptics.feedback.R.string.apptics_feedback_ok)
                                builder.setPositiveButton(okText, DialogClickHandler(activity,12))
                                builder.setNeutralButton(localeContext.resources.getString(com.zoho.apptics.feedback.R.string.feedback_shake_popup_dontShow),
                                    TaskDialogClickListener(9)
                                )
                                // Only offered when the window allows screen capture
                                if((activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE) != WindowManager.LayoutParams.FLAG_SECURE) {
                                    builder.setNegativeButton(localeContext.resources.getString(
                                        com.zoho.apptics.feedback.R.string.apptics_feedback_cancel),
                                        DialogClickListener(15,activity,file))
                                }
                                val shakePopup = builder.create()
                                shakePopup.setOnDismissListener(FeedbackDismissListener())
                                shakePopup.setOnCancelListener(FeedbackCancelListener())
                                shakePopup.show()
                                AppticsFeedback.isEnabled = true
                            }
                        }
                    }
                } while (false)
            }
        }

    }

    override fun onAccuracyChanged(p0: Sensor?, p1: Int) {
    }
}
