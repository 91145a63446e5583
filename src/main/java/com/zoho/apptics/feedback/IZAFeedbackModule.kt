package com.zoho.apptics.feedback

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import com.zoho.apptics.core.feedback.IZAFeedbackManager

/**
 * Supplies the context, current activity, storage and device info that the feedback code depends
 * on.
 */
interface IZAFeedbackModule {

    val context: Context

    /**
     * Null when no activity is available; the shake handler then shows nothing.
     */
    val activity: Activity?

    val feedbackManager: IZAFeedbackManager

    val deviceMetaInfo: IZADeviceMetaInfo

    val sharedPreferences:SharedPreferences
}
