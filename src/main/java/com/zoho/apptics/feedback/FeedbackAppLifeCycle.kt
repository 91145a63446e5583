/*
 * Counts created minus destroyed activities to decide when to register and unregister the shake
 * detector with the accelerometer. The SensorManager is fetched the first time it is needed and
 * stored on the shared IZAShakeFeedbackManager, so the later unregister call uses the same
 * instance.
 */
package com.zoho.apptics.feedback

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.lifecycle.ActivityLifeCycleEvents
import com.zoho.apptics.core.lifecycle.ActivityLifeCycleListener

/**
 * Registers the shake listener when an activity is created and unregisters it when the last
 * created activity is destroyed.
 */
internal class FeedbackAppLifeCycle(val shakeFeedbackManager: IZAShakeFeedbackManager) :
    ActivityLifeCycleListener {
    /**
     * For example, two created activities then one destroyed leaves 1, so the detector stays
     * registered.
     */
    private var activityCount = 0

    override fun onLifeCycleEvent(event: ActivityLifeCycleEvents, activity: Activity) {
        when(event) {
            ActivityLifeCycleEvents.CREATED -> {
               activityCount++
               val dontShowShakeTip = AppticsFeedback.feedbackModule.getSharedPreferences()
                   .getBoolean("dontShowShakePopUp",true)
                // Registration happens only while the stored dontShowShakePopUp flag is true,
                // which is also its value when it has never been stored.
                if(dontShowShakeTip) {
                    if(shakeFeedbackManager.sensorManager == null) {
                        shakeFeedbackManager.sensorManager = shakeFeedbackManager.context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
                    }
                    shakeFeedbackManager.sensorManager!!.registerListener(
                        shakeFeedbackManager.shakeDetector,
                        shakeFeedbackManager.sensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                        SensorManager.SENSOR_DELAY_NORMAL
                    )
                    DebugLogger.logDebug("AppticsFeedback - Registered SensorManager.")
                }

            }
            ActivityLifeCycleEvents.DESTROYED -> {
               // Clamped at zero so an unmatched DESTROYED event cannot push the count negative
               // and delay the next unregister.
               activityCount = maxOf(0, activityCount - 1)
               if (activityCount == 0) {
                   shakeFeedbackManager.sensorManager?.unregisterListener(shakeFeedbackManager.shakeDetector)
                   DebugLogger.logDebug("AppticsFeedback - Unregistered SensorManager.")
               }
            }
            else -> {}
        }

    }
}
