/*
 * Bundles the context and shake detector with a SensorManager that is set later.
 */
package com.zoho.apptics.feedback

import android.content.Context
import android.hardware.SensorManager

internal class IZAShakeFeedbackManager(
    internal val context: Context,
    val shakeDetector: IZAShakeDetector
) {
    var sensorManager: SensorManager? = null
}
