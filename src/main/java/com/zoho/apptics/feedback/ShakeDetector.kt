/*
 * Turns accelerometer readings into a shake gesture that opens a feedback prompt. onSensorChanged
 * converts each reading to g-force. It ignores peaks under AppticsFeedback.shakeThreshold and
 * peaks less than 500 ms after the last counted one, and restarts the count after a gap of more
 * than 2000 ms. When the count reaches requiredShakeCount, it shows an AlertDialog over the
 * current activity. No dialog appears when the preference is false, on the feedback screens
 * themselves, or while AppticsFeedback.shakeDialogShown is set. lastShakeTime and shakeCount
 * persist between events in this instance. The shown flag lives on AppticsFeedback.
 */
package com.zoho.apptics.feedback

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import com.calvodex.sdp.ondemand.task.activity.DialogKeyListener
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.LocaleContextWrapper
import com.zoho.apptics.core.utilsLazy
import com.zoho.apptics.feedback.ui.AppticsFeedbackActivity
import com.zoho.apptics.feedback.ui.AppticsFeedbackDiagnosticsActivity
import com.zoho.apptics.feedback.ui.AppticsImageAnnotationActivity
import kotlin.math.sqrt

internal class ShakeDetector : SensorEventListener {

    /**
     * Time in milliseconds of the last counted peak. Starting at 0 means the first peak always
     * passes the 500 ms check and resets the count.
     */
    private var lastShakeTime: Long = 0
    private var shakeCount = 0
    override fun onSensorChanged(event: SensorEvent?) {
        if (event == null) return

        // Destructuring reads indices 0 to 2, so a values array shorter than three throws.
        val (x, y, z) = event.values
        // Dividing by standard gravity turns m/s² into g. At rest, (0, 0, 9.81) gives about 1.0 g.
        // A reading of (0, 0, 24.5) gives about 2.5 g and is compared against the threshold.
        val gX = x / SensorManager.GRAVITY_EARTH
        val gY = y / SensorManager.GRAVITY_EARTH
        val gZ = z / SensorManager.GRAVITY_EARTH
        // g-force, gravity included
        val gForce: Float = sqrt(gX * gX + gY * gY + gZ * gZ)

        if (gForce > AppticsFeedback.shakeThreshold) {
            val logsfile = utilsLazy
            // Trace with counted peaks: a peak at 1000 ms counts as 1. A peak at 1300 is ignored
            // because 1000+500 > 1300. A peak at 1700 counts as 2. A later peak at 4000 resets the
            // count, since 1700+2000 < 4000, and counts as 1.
            val now = System.currentTimeMillis()

            // to ignore consecutive shakes that occur too frequently
            if (lastShakeTime + 500 > now) return

            // reset the counter if the last shake was too long ago
            if (lastShakeTime + 2000 < now) {
                shakeCount = 0
            }

            // Only counted peaks move this time, so ignored peaks do not extend the 500 ms quiet
            // window.
            lastShakeTime = now
            shakeCount++

            if (shakeCount >= AppticsFeedback.requiredShakeCount) {
                // The reset happens before any early return below, so the next prompt always needs
                // a full set of shakes.
                shakeCount = 0

                val prefs = AppticsFeedback.preferences("feedback_settings")
                // A missing key reads as true, so the prompt appears unless false has been stored.
                val dontShowAnymore = prefs.getBoolean("dontShowShakePopUp", true)

                if (dontShowAnymore) {
                    // With no current activity the gesture is dropped, and its count is already
                    // spent.
                    val activity = AppticsModule.currentActivity() ?: return

                    // No prompt is raised on top of the feedback, diagnostics or annotation
                    // screens.
                    if (activity is AppticsFeedbackActivity
                        || activity is AppticsFeedbackDiagnosticsActivity
                        || activity is AppticsImageAnnotationActivity
                    ) return

                    // This keeps a second dialog from stacking while one is marked as shown.
                    if (!AppticsFeedback.shakeDialogShown) {
                        try {
                            // The screenshot is taken before the dialog exists. If it yields null,
                            // no dialog is shown.
                            val file = AppticsFeedback.screenshotFile(activity) ?: return
                            // The localized context supplies only the strings. The builder keeps
                            // the activity so the dialog attaches to its window.
                            val updatedContext = LocaleContextWrapper.getLocalizedContext(activity)
                            val alertDialog = AlertDialog.Builder(activity, AppticsModule.dialogTheme)
                                .setTitle(updatedContext.resources.getString(2131951808))
                                .setPositiveButton(
                                    updatedContext.resources.getString(2131951782),
                                    C.AlertButtonClickListener(activity,9)
                                )
                                .setNegativeButton(
                                    updatedContext.resources.getString(2131951807),
                                     DialogKeyListener(7)
                                )
                                .apply {

                                    val dialogFlags = activity.window.attributes.flags

                                    // The share-screenshot button is added only when the
                                    // activity's window lacks FLAG_SECURE, so secure screens never
                                    // offer sharing.
                                    if ((dialogFlags and WindowManager.LayoutParams.FLAG_SECURE) != WindowManager.LayoutParams.FLAG_SECURE) {
                                        setNeutralButton(
                                            updatedContext.resources.getString(2131951783),
                                            C.ShareScreenshotListener(14, activity, file)
                                        )
                                    }
                                }

                                .create()

                            alertDialog.setOnDismissListener(DialogDismissListener())
                            alertDialog.setOnCancelListener(DialogCancelListener())

                            alertDialog.show()
                            // The flag is set only after show returns. If building or showing
                            // throws, it stays false and a later shake can try again.
                            AppticsFeedback.shakeDialogShown = true

                        } catch (e: Throwable) {
                            // Any failure is logged and swallowed so that the sensor callback
                            // never propagates an exception.
                            DebugLogger.log("AppticsFeedback: \n" + e.stackTraceToString())
                        }
                    }

                }
            }
        }


    }

    /**
     * Accuracy changes do not affect shake detection.
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

    }
}
