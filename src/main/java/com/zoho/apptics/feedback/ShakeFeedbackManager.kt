/*
 * Holds the application context, the shake detector and a sensor manager reference that starts as
 * null.
 */
package com.zoho.apptics.feedback

import android.content.Context
import android.hardware.SensorManager

internal class ShakeFeedbackManager(
    private val appContext: Context,
    private val shakeDetector: ShakeDetector
) {
    private var sensorManager: SensorManager? = null
}
